/*
 * Dismisses the dialog and does nothing else; showUseNotDialog uses it for the cancel button.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.DialogInterface;

final class DismissOnlyClickListenerTwo implements DialogInterface.OnClickListener {
	@Override
	public void onClick( final DialogInterface dialog, final int which )
	{
		dialog.dismiss();
	}
}
