package com.telsarix.v3mobilesecurity.personaladviser;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarix.mobilecommon.Util.packages.PackageUtils;
import com.telsarix.v3mobilesecurity.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 카테고리 상세 Activity
 * 선택한 카테고리에 해당하는 App 리스트를 보여준다.
 * Row tap shows the app's details, the info button opens the system app info screen and the
 * delete button the system uninstall screen.
 */
public class CategoryDetailActivity extends AppCompatActivity implements CategoryDetailAdapter.OnCategoryItemClickListener {

	private String mRuleName;
	private ArrayList<String> mPackages;
	private CategoryDetailAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categorydetail);

		// The rule name comes from CategoryListActivity.onItemClick.
		mRuleName = getIntent().getStringExtra(PersonalAdviserConst.SelectedCategory);

		initToolbar();

		TextView description = (TextView)findViewById(R.id.description);
		description.setText(CategorySet.getCategoryDescFromRuleName(this, mRuleName));

		mPackages = new ArrayList<String>();
		ArrayList<String> apps = AppAnalysis.getInstance(this).getCategoryInfo().get(mRuleName);
		// A category without matched apps shows an empty list.
		if (apps != null)
			mPackages.addAll(apps);

		mAdapter = new CategoryDetailAdapter(this, mPackages);
		mAdapter.setOnCategoryItemClickListener(this);

		ListView list = (ListView)findViewById(R.id.app_list);
		list.setAdapter(mAdapter);
	}

	/**
	 * Title 설정 : 카테고리 이름
	 */
	private void initToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setTitle(CategorySet.getCategoryNameFromRuleName(this, mRuleName));
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Apps uninstalled from the delete button are dropped when the user comes back.
		boolean removed = false;
		Iterator<String> it = mPackages.iterator();
		while (it.hasNext()) {
			if (PackageUtils.getAppLabelForPackage(this, it.next()) == null) {
				it.remove();
				removed = true;
			}
		}

		if (removed) {
			mAdapter.updateArray(mPackages);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}

		return true;
	}

	/**
	 * 앱 상세 정보 표시 : 아이콘, 이름, 버전, 크기, 해당 카테고리
	 * @param pkgName 앱 패키지명
	 */
	private void showAppDetail(String pkgName) {
		View view = LayoutInflater.from(this).inflate(R.layout.activity_appdetail, null);
		PackageManager pm = getPackageManager();

		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
			((TextView)view.findViewById(R.id.app_name)).setText(appInfo.loadLabel(pm));
			((ImageView)view.findViewById(R.id.icon)).setImageDrawable(pm.getApplicationIcon(pkgName));
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}

		final TextView sizeText = (TextView)view.findViewById(R.id.size);
		ApplicationInfoMgr infoMgr = new ApplicationInfoMgr(this, new ApplicationInfoMgr.ApplicationInfoCallback() {
			@Override
			public void onApplicationInfoCallback(final ApplicationInfoMgr.AppInfo appInfo) {
				// The size arrives on a binder thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sizeText.setText(Formatter.formatFileSize(CategoryDetailActivity.this, appInfo.getPkgSize()));
					}
				});
			}
		});

		String version = infoMgr.getPackageVersion(pkgName);
		if (version != null)
			((TextView)view.findViewById(R.id.version)).setText(String.format(getString(R.string.SET_ABOUT_TXT011), version));

		// The size is filled in when it arrives; it stays empty if it cannot be read.
		infoMgr.getPackageInfo(pkgName);

		// The rule names the app matched, shown as category names.
		ArrayList<String> rules = AppAnalysis.getInstance(this).getAppplicationInfo().get(pkgName);
		if (rules != null) {
			StringBuilder categories = new StringBuilder();
			for (String rule : rules) {
				String name = CategorySet.getCategoryNameFromRuleName(this, rule);
				if (name == null)
					continue;
				if (categories.length() > 0)
					categories.append('\n');
				categories.append(name);
			}
			((TextView)view.findViewById(R.id.category)).setText(categories);
		}

		new AlertDialog.Builder(this)
				.setView(view)
				.setPositiveButton(R.string.COM_BTN_CLOSE, null)
				.show();
	}

	@Override
	public void onCategoryItemClickListener(View v) {
		CategoryDetailAdapter.DataTag tag = (CategoryDetailAdapter.DataTag)v.getTag();
		showAppDetail(mPackages.get(tag.position));
	}

	@Override
	public void onCategoryInfoClickListener(View v) {
		String pkgName = mPackages.get((Integer)v.getTag());

		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkgName, null));
		startActivity(intent);
	}

	@Override
	public void onCategoryDelClickListener(View v) {
		String pkgName = mPackages.get((Integer)v.getTag());

		// onResume removes the app from the list once it is gone.
		PackageUtils.uninstallPackage(this, pkgName);
	}
}
