/*
 * Custom RelativeLayout that inflates its item layout into itself and sets its title text from
 * every constructor, so it works whether it is created in code or inflated from XML.
 */
package com.telsarix.v3mobilesecurity.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

public class Banner extends RelativeLayout {
	
	private Context context = null;

	public Banner(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public Banner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	
	
	public void init() {
		
		// Inflating with this view as root attaches the layout's views as children, which
		// bindTitle then looks up by id.
		inflate(context, R.layout.item_banner, this);
		
		bindTitle();
	}
	
	
	public void bindTitle() {
		TextView tvTitle = (TextView) findViewById(R.id.tvPremiumMain);
		tvTitle.setText(R.string.PREM_FLAG_DES04);
	}
	
	public void setPremium(boolean isPremium) {
		// The premium state does not change the banner.
	}
	
}
