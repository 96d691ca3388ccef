/*
 * Shows one row per category from the adviser_category_id resource with the number of analysed
 * apps in each, and opens a detail screen for the chosen category. onCreate builds the views and
 * an adapter with zero counts, then starts an AnalysisAsyncTask whose callback fades out the
 * progress bar and refills the counts from AppAnalysis. onStart also refreshes the counts and
 * total app number from whatever AppAnalysis holds. Category names map to rule names through
 * CategorySet, and the rule name keys both the count map and the detail screen's intent extra.
 */
package com.telsarix.v3mobilesecurity.personaladviser;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarix.v3mobilesecurity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 카테고리 List Activity
 * App 리스트를 카테고리별로 보여주는 Activity
 *
 */
public class CategoryListActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ListView mListView;
	
    CategoryListAdapter mAdapter;
	
	/**
	 * Category name to rule name, built in initView; getCategoryListItem reads it, so it must be
	 * set first.
	 */
	private HashMap<String, String> mCategorySet;
	/**
	 * Rule name to its list of apps from AppAnalysis; while null every category count is 0.
	 */
	HashMap<String, ArrayList<String>> mCategoryMap;
	
	ProgressBar mProgress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categorylist);
		
        initView();
		// Order matters: startAnalysis hands mProgress to the task and the callback uses mAdapter,
		// so initView must run first.
		startAnalysis();
	}
		
	/**
	 * 앱 분석 후 콜백
	 */
    private OnAnalysisCallback mAnalysisFinished = new OnAnalysisCallback() {
    	
		@Override
		public void onAnalysisFinished(int errCode, int digestError) {
			
			// Fades over 800 ms; fill-after keeps the bar invisible once the animation ends.
			mProgress.startAnimation(hide(800));
			
			mCategoryMap = AppAnalysis.getInstance(CategoryListActivity.this).getCategoryInfo();
			
			// A nonzero parse error is shown in a toast, but the list is still refreshed with
			// whatever category data exists; digestError is not used here.
			if(errCode != 0)
				Toast.makeText(getApplicationContext(), "Parse Error : " + errCode, Toast.LENGTH_SHORT).show();

			mAdapter.replaceItems(getCategoryListItem());
			mAdapter.notifyDataSetChanged();
	        
	        AppAnalysis.needToUpdate = false;
		}

		@Override
		public void onAnalysisProgress(int progress) {
			TextView totalAppCnt = (TextView)findViewById(R.id.total_app);
			// Shows the running app count from the task in the total field, which updateView later
			// sets from the full map.
			totalAppCnt.setText(""+progress);
		}
	};
	
    /**
     * 어댑터의 아이템 정보를 조합한다.
     * @return 조합한 아이템 
     */
    final ArrayList<CategoryListItems> getCategoryListItem() {
    	
    	// Builds one item per category in resource order, taking the size of the rule name's app
    	// list as the count. Example: a rule name mapped to 5 apps gives a row of 5; a null map or
    	// a missing entry gives 0.
    	ArrayList<CategoryListItems> items = new ArrayList<CategoryListItems>();
    	
		String[] categories = getResources().getStringArray( R.array.adviser_category_id );
		
		int size = categories.length;
		
		for(int i=0; i<size; ++i)
		{
			String cat_name = categories[i];
			String rule_name = mCategorySet.get(cat_name);
			// 조합한 아이템을 ArrayList에 추가
			if(mCategoryMap == null) {
				items.add(new CategoryListItems(cat_name, 0));
				continue;
			}
			
			 ArrayList<String> apps = mCategoryMap.get(rule_name);
			
			if(apps == null) {
				items.add(new CategoryListItems(cat_name, 0));
				continue;
			}
			items.add(new CategoryListItems(cat_name, mCategoryMap.get(rule_name).size()));
		}
		
		return items;
	}
	
	/**
	 * 가시성을 조정하는 애니메이션 정의
	 * @param duration 재생할 시간 (밀리세컨드)
	 * @return duration 에 따른 애니메이션
	 */
	final Animation hide(final int duration)
	{
		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(duration);
		
		fadeOut.setFillAfter(true);
		return fadeOut;
	}
    
	/**
	 * Title 설정
	 */
	private void initToolbar(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if ( ab != null ){
        	ab.setTitle(R.string.ADV_TOP_TTL01);
            // Shows the up arrow; onOptionsItemSelected turns its press into onBackPressed.
            ab.setDisplayHomeAsUpEnabled( true );
        }
    }
	
	/**
	 * Activity 초기화 
	 */
	private void initView(){
		
		initToolbar();
		
		mProgress = (ProgressBar)findViewById(R.id.progressbar);
		
        mCategorySet = CategorySet.get( this );
        mListView = (ListView)findViewById(R.id.category_list);
        mListView.setOnItemClickListener( this );
        
        // mCategoryMap is still null during onCreate, so every row starts at 0.
        mAdapter = new CategoryListAdapter(getApplicationContext(), getCategoryListItem());
        mListView.setAdapter(mAdapter);
	}

	/**
	 * 데이터 갱신에 따른 View 업데이트
	 */
	private void updateView() {
		
		// 전체 App 갯수를 갱신한다.
		int appCnt = AppAnalysis.getInstance(this).getAppplicationInfo().size();
		// 분석결과 = 카테고리 정보를 호출
		mCategoryMap = AppAnalysis.getInstance(this).getCategoryInfo();

		// ListAdapter Item replace 및 갱신
		mAdapter.replaceItems(getCategoryListItem());
		// Needed after replaceItems so the ListView rebinds rows with the new counts.
		mAdapter.notifyDataSetChanged();
		
		TextView totalAppCnt = (TextView)findViewById(R.id.total_app);
		totalAppCnt.setText(""+appCnt);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish so leaving slides right, the reverse of the slide used when
		// opening the detail screen.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
	
	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
	}
	
	@Override
	public void onClick(View v) {
		// Any click sent to this listener closes the screen.
		finish();
	}

	/**
	 *  카테고리 리스트 어댑터 
	 */
	class CategoryListAdapter extends BaseAdapter{

		ArrayList<CategoryListItems> mItemArray = new ArrayList<CategoryListItems>();
		LayoutInflater mInflater;

		public CategoryListAdapter(Context context, ArrayList<CategoryListItems> items) {

			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mItemArray.addAll(items);
		}

		@Override
		public int getCount() {

			return mItemArray.size();
		}

		@Override
		public Object getItem(int position) {
			
			return mItemArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CategoryListItems item = null;
			
			if ( convertView == null ){
				convertView = mInflater.inflate( R.layout.item_categorylist, parent, false );
			}

			TextView categoryName = (TextView)convertView.findViewById(R.id.name);
			categoryName.setText( mItemArray.get( position ).ca_name );

			ImageView categorySymbol = (ImageView)convertView.findViewById(R.id.icon);
			// The image array is indexed by list position, so it must be in the same order as
			// adviser_category_id.
			TypedArray arr = getResources().obtainTypedArray(R.array.adviser_category_img_id);
	        categorySymbol.setImageDrawable(arr.getDrawable(position));

			TextView appCount = (TextView)convertView.findViewById(R.id.count);
			appCount.setText( ""+mItemArray.get( position ).count );
			
			item = mItemArray.get( position );
			
			// Tagging the row with its item lets onItemClick read the category name from the
			// clicked view.
			convertView.setTag( item );
			return convertView;
		}

		/**
		 * ArrayList<CategoryListItems> 객체로 교체한다.
		 * @param items ArrayList<CategoryListItems> 객체
		 */
		public void replaceItems( ArrayList<CategoryListItems> items )	{
			mItemArray.clear();
			// Copies the items into the adapter's own list; callers must call notifyDataSetChanged
			// afterwards.
			mItemArray.addAll( items );
		}
	}	
	
	/**
	 * 카테고리 리스트 아이템 
	 */
	class CategoryListItems {
		
		String ca_name;
		int count;
		
		public CategoryListItems(String ca_name, int count){
			this.ca_name = ca_name;
			this.count = count;
		}
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        // Returns true for every item, marking it handled even when it is not the home button.
        return true;
    }
	
	@Override
    public void onStart() {
		super.onStart();

		// Runs on each start, including right after onCreate and on each return from the detail
		// screen, refreshing from whatever AppAnalysis holds.
		updateView();
	}
	
	/**
	 * 분석 AsyncTask 시작
	 */
	public void startAnalysis() {
		AnalysisAsyncTask task = new AnalysisAsyncTask(this);
		task.setOnAnalysisFinished(mAnalysisFinished);
		task.setProgressBar(mProgress);
		// The callback and progress bar are set before execute, since the task reports through
		// them.
		task.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> l, View view, int pos, long id) {

		CategoryListItems listItems = (CategoryListItems)view.getTag();
		
		// Maps the displayed name back to its rule name; an unknown name returns without opening
		// anything.
		String rule_name = CategorySet.getRuleNameFromCategoryName( this, listItems.ca_name );
		
		if ( rule_name == null )
			return;
		
		Intent intent = new Intent(getApplicationContext(), CategoryDetailActivity.class );
		
		intent.putExtra( PersonalAdviserConst.SelectedCategory, rule_name  );
		
		// The detail screen is opened for a result with REQ_ACT_SATUS; onActivityResult only
		// passes results to the superclass.
		startActivityForResult(intent, PersonalAdviserConst.REQ_ACT_SATUS);
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}
}
