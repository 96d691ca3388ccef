/*
 * Keypad button for the pincode screen built from the btn_pincode_effect layout: a keys text label
 * with an effect_ring image. The label comes from the view's tag, and only a tagged button handles
 * touch. On touch down the ring shows and the label turns to color B; on release or cancel the
 * ring hides and the color returns to K, and only a release calls the listener set by
 * setPincodeNumBtnListner.
 */
package com.telsarix.v3mobilesecurity.pincode;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

/**
 *
 * 핀코드 입력창에 나오는 버튼을 위한 이펙트가 필요하여 만드는 클래스 

 *
 */
public class PincodeNumBtnView extends LinearLayout implements View.OnTouchListener{
	private OnClickListener clickListener = null;
	
	@Override
	public void setEnabled(boolean enabled) {
		TextView keys = (TextView) findViewById(R.id.keys);

		if (enabled) {
			Resources res = getResources();
			keys.setTextColor(res.getColor(R.color.K));
		} else { // disable
			Resources res = getResources();
			keys.setTextColor(res.getColor(R.color.G));
		}
		
		ImageView effect = (ImageView) findViewById(R.id.effect_ring);
		// The ring is hidden in both states, so a press effect still showing is cleared when the
		// enabled state changes.
		effect.setVisibility(View.INVISIBLE);
		
		super.setEnabled(enabled);
	}
	
	/**
	 *@param context Activity
	 */
	public PincodeNumBtnView(Context context) {
		super(context);
		setupView(context);
	}
	
	/**
	 *@param context Activity
	 *@param attrs control에서 사용되는 attribute설정값
	 */
	public PincodeNumBtnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}
	
	public PincodeNumBtnView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupView(context);
	}

	/**
	 * 기본 UI를 설정해준다, 현재는 TAG로 받아서 Text를 설정해 주고 있다.
	 *
	 *@param context 생성된 위치
	 */
	private void setupView(Context context) {
		inflate(context, R.layout.btn_pincode_effect, this);

		// The tag comes from the XML attributes handled by the superclass constructor, so with the
		// single-argument constructor it is null and the button never gets the touch listener or
		// becomes clickable.
		String keyword = (String) getTag();
		TextView keyView = (TextView) findViewById(R.id.keys);

		if (keyword != null && keyView != null) {
			keyView.setText(keyword);

			setOnTouchListener(this);
			setClickable(true);
		}
	}

	/**
	 * 터치에 따라 이펙트 이미지와 글자색을 변경하도록 해주기 위해 설정한다.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		ImageView effectView = (ImageView) findViewById(R.id.effect_ring);
		TextView keysView = (TextView) findViewById(R.id.keys);

		int action = event.getAction();

		if (action == MotionEvent.ACTION_DOWN) {
			if (effectView != null) {
				effectView.setVisibility(View.VISIBLE);
			}
			
			keysView.setTextColor(getContext().getResources().getColor(R.color.B));
			
		} else if (action == MotionEvent.ACTION_UP) {
			if (effectView != null) {
				effectView.setVisibility(View.INVISIBLE);
			}
			keysView.setTextColor(getContext().getResources().getColor(R.color.K));

			// Fires on every release of a touch that began on this button, including one that ends
			// outside it.
			if (clickListener != null) {
				clickListener.onClick(view);
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			if (effectView != null) {
				effectView.setVisibility(View.INVISIBLE);
			}
			keysView.setTextColor(getContext().getResources().getColor(R.color.K));
		}

		// Returning false leaves the event to the normal touch handling, so this listener adds
		// only the visual effect and the listener call.
		return false;
	}

	public void setPincodeNumBtnListner(OnClickListener l) {
		clickListener = l;
	}
}
