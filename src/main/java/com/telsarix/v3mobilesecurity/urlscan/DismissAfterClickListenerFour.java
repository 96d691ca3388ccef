/*
 * Runs an optional wrapped click listener and then dismisses the dialog; a null delegate means
 * only the dismissal happens. showUrlPopup uses it for the positive button.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.DialogInterface;

final class DismissAfterClickListenerFour implements DialogInterface.OnClickListener {
	final DialogInterface.OnClickListener listener;

	DismissAfterClickListenerFour( final DialogInterface.OnClickListener listener )
	{
		this.listener = listener;
	}

	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{
		if( this.listener != null )
		{
			this.listener.onClick( dialog, which );
		}

		dialog.dismiss();
	}
}
