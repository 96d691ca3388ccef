/*
 * Warning screen fragment that lists CardItem entries through a WarningListAdapter bound in
 * onCreateView. refreshCards sorts the adapter's items with LogItemComparator, writes the count
 * into the status text and notifies the adapter, while clearCards empties the items. Both lock on
 * rootView, so they need onCreateView to have run and onDestroyView not yet, because synchronizing
 * on null throws NullPointerException. Premium handling stores the days value from AuthDates in
 * callBlockedCount for the level 62 banner text.
 */
package com.telsarix.v3mobilesecurity.main;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.auth.AuthDates;
import com.telsarix.v3mobilesecurity.dbwrapper.CardItem;

import java.util.Collections;
import java.util.Comparator;

public class FragmentWarning extends Fragment {	
	
	public View rootView = null;
	public WarningListAdapter adapter = null;
	private TextView statusText = null;
	private ListView cardList = null;
	private Banner banner;
	
	private int premiumLevel = 0;
	private int callBlockedCount = 0;
	
	/**
	 * One comparator instance shared by all instances; refreshCards sorts the items in place with
	 * it.
	 */
	private static final Comparator<CardItem> BY_SORT_ORDER = new LogItemComparator();
	
	/**
	 * Does not notify the adapter; refreshCards is the method that does.
	 */
	public void clearCards() {
		synchronized( rootView ) {
			adapter.items.clear();
		}
	}		
	
	/**
	 * For levels 52, 62, 70 and 71 the days value from AuthDates replaces callBlockedCount; any
	 * other level only stores premiumLevel.
	 */
	public void setPremiumState(Context context, int premiumLevel) {
		
		this.premiumLevel = premiumLevel;
		
		switch ( premiumLevel ) {
		
			case 52:
				banner.setPremium( true );
				callBlockedCount = AuthDates.getDaysUntilExpiry(context);
				banner.setVisibility(View.GONE);
			break;
		
			case 62:
				callBlockedCount = AuthDates.getDaysUntilExpiry(context);	
					
				String text = String.format(context.getResources().getString(R.string.PREM_FLAG_DES01), callBlockedCount);
					
				((TextView) banner.findViewById(R.id.tvSub)).setText(text);
				
				banner.setVisibility(View.VISIBLE);
				banner.setPremium( false );
				break;
			
		case 70:
		case 71: 
			callBlockedCount = AuthDates.getDaysUntilExpiry(context);
			((TextView)banner.findViewById(R.id.tvSub)).setText(context.getResources().getString(R.string.PREM_FLAG_DES03) );
			
			banner.setVisibility(View.VISIBLE);
			
			banner.setPremium( false );
			break;
			
			default:break;
		}	
	}
	
	public void setBannerClickListener(View.OnClickListener listener) {
		banner.setOnClickListener(listener);
	}
	
	/**
	 * Returns the item count after sorting, so 4 items give 4 both in the MAIN_ALRT_MSG01 status
	 * text and in the return value; the sort and the count happen under the same lock that
	 * clearCards uses.
	 */
	public int refreshCards() {
		synchronized( rootView ) {
			// Sort log items.
			Collections.sort(adapter.items, BY_SORT_ORDER);
			// Refresh list.
			final String statusTextString = String.format(getResources().getString(R.string.MAIN_ALRT_MSG01), adapter.items.size());	
			statusText.setText(statusTextString);
			adapter.notifyDataSetChanged();
			return adapter.items.size();
		}
	}

	/**
	 * Empties the card list before redrawing the banner from the stored premium level and
	 * callBlockedCount, so cards have to be added again and refreshCards called to show them;
	 * banner visibility stays as setPremiumState set it.
	 */
	public void refreshBanner() {
		clearCards();		
		banner.bindTitle();
		
		switch ( premiumLevel ) {
			case 52:
				banner.setPremium( true );
				break;
			
			case 62: 
				String text = String.format(getResources().getString(R.string.PREM_FLAG_DES01), callBlockedCount);
				
				((TextView) banner.findViewById(R.id.tvSub)).setText(text);		
				
				banner.setPremium( false );
			break;
			
			case 70:
			case 71:
				((TextView) banner.findViewById(R.id.tvSub)).setText(getResources().getString(R.string.PREM_FLAG_DES03) );
				banner.setPremium( false );
					
			break;
			
			default:break;
		}
	}		
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The adapter is created only after inflation succeeds, so when InflateException is
		// swallowed the adapter, banner and list keep their earlier values.
		try {
				
			rootView = inflater.inflate(R.layout.layout_main_warning, null);
			adapter = new WarningListAdapter( this, getActivity() );			
			
			banner = (Banner) rootView.findViewById(R.id.rlBanner);			
			cardList = (ListView) rootView.findViewById(R.id.lvCards);
			cardList.setAdapter(adapter);
			statusText = (TextView) rootView.findViewById(R.id.tvStatus);	
			
		}catch (InflateException e) {}
		
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();		
		// Detaches the root view from its parent and nulls it; clearCards and refreshCards lock on
		// rootView, so they must not run after this.
		if(rootView != null) {
			ViewGroup parent = (ViewGroup)rootView.getParent();
			if(parent != null)
				parent.removeView(rootView);
			rootView = null;
		}
	}
}
