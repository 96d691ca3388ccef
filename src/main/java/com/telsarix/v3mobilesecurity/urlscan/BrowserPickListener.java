/*
 * Handles a tap in the browser chooser: it makes the tapped row the single checked item, refreshes
 * the list, stores that browser's package and class name under the keys findThirdPartyBrowser
 * reads, and closes the dialog.
 */
package com.telsarix.v3mobilesecurity.urlscan;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.telsarix.mobilecommon.Util.preference.PreferenceStore;

import java.util.ArrayList;
import java.util.Iterator;

final class BrowserPickListener implements AdapterView.OnItemClickListener {
	final ArrayList items;
	final BrowserListAdapter adapter;
	final Context context;
	final android.support.v7.app.AlertDialog dialog;

	BrowserPickListener( final ArrayList items, final BrowserListAdapter adapter, final Context context, final android.support.v7.app.AlertDialog dialog )
	{
		this.items = items;
		this.adapter = adapter;
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick( final AdapterView<?> parent, final View view, final int position, final long id )
	{
		// Only one browser can be checked at a time
		if( !((BrowserItem) this.items.get( position )).checked )
		{
			// Clearing every flag before checking the tapped row leaves exactly one row checked;
			// tapping the row that is already checked skips this step.
			final Iterator iterator = this.items.iterator();

			while( iterator.hasNext() )
			{
				final BrowserItem item = (BrowserItem) iterator.next();
				item.checked = false;
			}

			( (BrowserItem) this.items.get( position )).checked = true;
		}

		this.adapter.notifyDataSetChanged();
		final PreferenceStore prefs = new PreferenceStore( this.context );
		prefs.putString( "KEY_3RD_BROWSER_PKGNAME", ( (BrowserItem) this.items.get( position )).packageName );
		prefs.putString( "KEY_3RD_BROWSER_CLASSNAME", ( (BrowserItem) this.items.get( position )).className );
		// Dismissing fires the dialog's OnDismissListener, which showBrowserChooser set from its
		// caller.
		this.dialog.dismiss();
	}
}
