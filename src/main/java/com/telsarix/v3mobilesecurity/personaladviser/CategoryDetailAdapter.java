/*
 * Backs a list of installed package names with rows that show each app's label, icon and a count
 * from the shared analysis map, and lets the user swipe a row left to reveal two buttons under it.
 * getView binds each row and resets its sliding top layout. onTouch tracks the drag in the
 * originX, moveX and totalMoved fields, which all rows share and which are reset on every up or
 * cancel. At most one row is held open through expandedView, and opening another row, tapping or
 * pressing a button slides it back; clicks and taps go to the registered
 * OnCategoryItemClickListener.
 */
package com.telsarix.v3mobilesecurity.personaladviser;

import android.animation.Animator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryDetailAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener{

	/**
	 * The adapter's own copy of the package names, which updateArray clears and refills, so the
	 * caller's list is not shared.
	 */
	private ArrayList<String> mPkgArray;
	private LayoutInflater mInflater;
	private PackageManager mPkgMgr;
    
    /**
     * Package name to a list of strings from AppAnalysis; getView shows the list size minus one as
     * the access count, so one entry is never counted.
     */
    private HashMap<String, ArrayList<String>> mAppInfoMap;
	
	private Context context;
	
	/**
	 * A drag starts only once the finger is at least this many pixels left of the touch-down
	 * point.
	 */
	private final float MINIMUM_MOVEMENT = 10f;
	/**
	 * Total leftward drag, in pixels, needed on release to leave a row open instead of snapping it
	 * back.
	 */
	private final float THRESHOLD_MOVEMENT = 100f;
	
	private float originX = 0f;
	private float moveX = 0f;
	private float totalMoved = 0f;
	/**
	 * Open offset of a swiped row: 126dp converted to pixels in the constructor, so the row slides
	 * the same physical width at any screen density.
	 */
	private float underBtnPix = 0;
	
	/**
	 * The single row top layout currently slid open, or null; its DataTag.expanded is true while
	 * it is open.
	 */
	private View expandedView = null;
	/**
	 * Row last bound at position 0, used by showGuideAnimation; it stays null until getView is
	 * called for position 0.
	 */
	private View firstView = null;
	
	private OnCategoryItemClickListener mListener = null;
	
	/**
	 * CategoryDetailAdapter 생성자
	 * -Context, ArrayList<String> 으로 초기화한다.
	 * 
	 * @param context Context
	 * @param packageName  ArrayList<String>
	 */
	public CategoryDetailAdapter(Context context, ArrayList<String> packageName){

		this.context = context;
		
		mPkgMgr = context.getPackageManager();
		
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
    	mPkgArray = new ArrayList<String>(packageName);
    	
    	mAppInfoMap = AppAnalysis.getInstance(context).getAppplicationInfo();
    	
    	underBtnPix = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 126, context.getResources().getDisplayMetrics());
	}
	
	@Override
	public int getCount() {
		return mPkgArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mPkgArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflate only when there is no recycled row; the ViewHolder tag spares the three
		// findViewById lookups on reuse.
		if(convertView == null){
			
			convertView = mInflater.inflate(R.layout.item_categorydetail, parent, false);

			ImageView icon = (ImageView)convertView.findViewById(R.id.icon);
			TextView appName = (TextView)convertView.findViewById(R.id.app_name);
			TextView info = (TextView)convertView.findViewById(R.id.info);

			convertView.setTag(new ViewHolder(icon, appName, info));
		}
		
		ViewHolder holder = (ViewHolder)convertView.getTag();
		
		ImageView icon = holder.icon;
		TextView appName = holder.appName;
		TextView info = holder.info;
		
		String pkgName = mPkgArray.get(position);
		// Cleared first so a recycled row does not keep the previous app's count when this app has
		// none.
		info.setText("");
		
		try {	
			
			// If the package is not installed this throws, and the catch shows the raw package
			// name with the default activity icon.
			ApplicationInfo appInfo = mPkgMgr.getApplicationInfo(pkgName, 0);
			appName.setText(appInfo.loadLabel(mPkgMgr));
			icon.setImageDrawable(mPkgMgr.getApplicationIcon(pkgName));
			
			ArrayList<String> permissionsList= mAppInfoMap.get(pkgName);
			if(permissionsList!=null){
				// Example: a list of 4 entries shows 3; a list of 1 or 0 entries, or no entry at
				// all, leaves the info text empty.
				int accessNum = permissionsList.size()-1;
				if(accessNum>0)
					info.setText(String.format(context.getString(R.string.ADV_CATE_TXT02),accessNum));
			}
			
			
		} catch (PackageManager.NameNotFoundException nNFE) {
			appName.setText(pkgName);
			icon.setImageDrawable(mPkgMgr.getDefaultActivityIcon());
		}

		ImageView delBtn = (ImageView)convertView.findViewById(R.id.btn_info);
		delBtn.setOnClickListener(this);
		// Each button carries its row position as its tag so the listener can tell which app was
		// pressed.
		delBtn.setTag(position);
		
		ImageView infoBtn = (ImageView)convertView.findViewById(R.id.btn_del);
		infoBtn.setOnClickListener(this);
		infoBtn.setTag(position);

		View topLayout = convertView.findViewById(R.id.top_layout);
		topLayout.setOnTouchListener(this);
		// A recycled row may be open or mid-slide, so any running animation is cancelled, the
		// offset reset, and a fresh DataTag marks it closed.
		topLayout.animate().cancel();
		topLayout.setTranslationX(0f);
		topLayout.setTag(new DataTag(position, false));
		
		if(position == 0)
			firstView = convertView;
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Both buttons forward the press first and then slide any open row closed, clearing its
		// expanded flag.
		switch(v.getId()){
		case R.id.btn_info:
			mListener.onCategoryInfoClickListener(v);
			if(expandedView != null){
				expandedView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).translationX(0f).setDuration(200);
				DataTag dtag = (DataTag)expandedView.getTag();
				dtag.expanded = false;
				expandedView.setTag(dtag);
			}
			break;
		case R.id.btn_del:
			mListener.onCategoryDelClickListener(v);
			if(expandedView != null){
				expandedView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).translationX(0f).setDuration(200);
				DataTag dtag = (DataTag)expandedView.getTag();
				dtag.expanded = false;
				expandedView.setTag(dtag);
			}
			break;
		}
	}

	/**
	 * Moves the touched row with the finger while it goes left, then on release decides between a
	 * tap, opening the row or snapping it back. Returns false, so the event is not consumed here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		float movedDelta = 0f;
		int action = event.getAction();
		
		switch(action){
		case MotionEvent.ACTION_DOWN:
			originX = event.getX();
			moveX = originX;
			break;
		// moveX equals originX until the first qualifying move, so MINIMUM_MOVEMENT only gates the
		// start of a drag. Example: down at x=300, a move to 295 is ignored, a move to 288 starts
		// the drag with a delta of 12.
		case MotionEvent.ACTION_MOVE:
			// MINIMUM_MOVEMENT 보다 작게 움직이는 경우는 무시...
			if(moveX != originX || originX - event.getX() >= MINIMUM_MOVEMENT){

				// 움직인 거리..
				movedDelta = moveX - event.getX();

				// 왼쪽으로...만 이동하는 경우만 처리
				if(originX > event.getX() && moveX > event.getX()){

					// 현재까지 이동한 거리... 
					totalMoved += movedDelta;

					// Shifts the row by the same delta the finger moved; moves back to the right
					// are not applied, because each new x must be left of the previous one.
					v.setX(v.getX()-movedDelta);
					moveX = event.getX();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			DataTag dtag = (DataTag)v.getTag();

			// No drag started, so this is a tap: a closed row reports an item click on ACTION_UP
			// when a listener is set, an open row slides closed, and in the remaining cases
			// (cancel or no listener) any other open row slides closed.
			if(originX == moveX){
				if(!dtag.expanded && mListener != null && action == MotionEvent.ACTION_UP){
					mListener.onCategoryItemClickListener(v);
				}else if(dtag.expanded){
					v.animate().setInterpolator(new AccelerateDecelerateInterpolator()).translationX(0f).setDuration(200);
					dtag.expanded = false;
					v.setTag(dtag);
				}else if(expandedView != null){
					expandedView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).translationX(0f).setDuration(200);
					DataTag dtag2 = (DataTag)expandedView.getTag();
					dtag2.expanded = false;
					expandedView.setTag(dtag2);
				}
			}else if(totalMoved > THRESHOLD_MOVEMENT  && !dtag.expanded){

				// Long drag on a closed row: close the previously open row first, then slide this
				// one to -underBtnPix and record it. Example: moves of 60 and 50 pixels total 110,
				// above 100, so the row opens.
				if(expandedView != null){
					expandedView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).translationX(0f).setDuration(200);
					DataTag dtag2 = (DataTag)expandedView.getTag();
					dtag2.expanded = false;
					expandedView.setTag(dtag2);
				}

				v.animate().setInterpolator(new AccelerateDecelerateInterpolator()).translationX(-underBtnPix).setDuration(200);
				dtag.expanded = true;
				expandedView = v;
				v.setTag(dtag);
			}else{
				// Short drag, or a drag on a row already open: snap back to 0 and mark it closed.
				v.animate().setInterpolator(new AccelerateDecelerateInterpolator()).translationX(0f).setDuration(200);
				dtag.expanded = false;
				v.setTag(dtag);
			}

			// These fields serve every row, so they are reset for the next touch to start clean.
			originX = 0f;
			moveX = 0f;
			totalMoved = 0f;
			
			break;
		}
		return false;
	}

	/**
	 * Item 클릭 리스너 등록 
	 * 
	 * @param listener OnCategoryItemClickListener
	 */
	public void setOnCategoryItemClickListener(OnCategoryItemClickListener listener){
		mListener = listener;
	}
	
	/**
	 * Listener Interface
	 * Item 클릭 시 이벤트 리스너 Interface
	 *
	 */
	public interface OnCategoryItemClickListener{
		/**
		 * Item 클릭시 호출된다.
		 * 
		 * @param v View
		 */
		public void onCategoryItemClickListener(View v);
		/**
		 * Item 클릭시 뜨는 Info버튼 클릭시 호출된다.
		 * 
		 * @param v View
		 */
		public void onCategoryInfoClickListener(View v);
		/**
		 * Item 클릭시 뜨는 삭제버튼 클릭시 호출된다.
		 * 
		 * @param v View
		 */
		public void onCategoryDelClickListener(View v);
	}
	
	/**
	 * 삭제 가이드 애니메이션 
	 * 
	 */
	public void showGuideAnimation(){
		// Slides the first row open after 200 ms, and when that ends slides it back over 400 ms
		// and drops the listener so the return slide does not start another round.
		if(firstView != null){
			final View topLayout = firstView.findViewById(R.id.top_layout);
			topLayout.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setStartDelay(200).translationX(-underBtnPix).setDuration(400).setListener(new Animator.AnimatorListener(){
				@Override
				public void onAnimationCancel(Animator animation) {}
				@Override
				public void onAnimationEnd(Animator animation) {
					topLayout.animate().setInterpolator(new AccelerateDecelerateInterpolator()).translationX(0f).setDuration(400);
					topLayout.animate().setListener(null);
				}
				@Override
				public void onAnimationRepeat(Animator animation) {}
				@Override
				public void onAnimationStart(Animator animation) {}
			});
		}
	}
	
	/**
	 * 리스트 갱신
	 * ArrayList<String> 객체를 넘겨주면 해당 리스트로 갱신한다.
	 * 
	 * @param packageName ArrayList<String>
	 */
	public void updateArray(ArrayList<String> packageName){
		// Clears even when the argument is null, so null empties the list; callers still need
		// notifyDataSetChanged to redraw.
		mPkgArray.clear();
		if(packageName != null){
			mPkgArray.addAll(packageName);
		}
	}
	
	/**
	 * Tag on each row's top layout: its position and whether it is currently slid open.
	 */
	class DataTag{
		public int position = 0;
		public boolean expanded = false;
		
		DataTag(int position, boolean expanded){
			this.position = position;
			this.expanded = expanded;
		}
	}
	
	/**
	 * Holds an inflated row's icon, name and info views so getView does not look them up again on
	 * reuse.
	 */
	class ViewHolder{
		
		ImageView icon;
		TextView appName;
		TextView info;
		
		ViewHolder(ImageView icon, TextView appName, TextView info){
			
			this.icon = icon;
			this.appName = appName;
			this.info = info;
		}
	}
	
	
}
