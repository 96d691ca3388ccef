package com.telsarix.v3mobilesecurity.antitheft;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarix.v3mobilesecurity.R;

import java.util.ArrayList;

/**
 * Lists the SMS commands with what each one does. at_desc_title and at_desc_content are paired by
 * index. Nothing is returned, so ATMainActivity sees RESULT_CANCELED for its request 0.
 */
public class ATDescriptionActivity extends AppCompatActivity {

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setTitle(getString(R.string.THEFT_MAIN_1_TXT11));
		}
	}

	private ArrayList<DescriptionArgs> buildItems() {
		String[] titles = getResources().getStringArray(R.array.at_desc_title);
		String[] contents = getResources().getStringArray(R.array.at_desc_content);

		ArrayList<DescriptionArgs> items = new ArrayList<DescriptionArgs>(titles.length);
		for (int i = 0; i < titles.length; i++) {
			items.add(new DescriptionArgs(this, titles[i], contents[i]));
		}
		return items;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_at_description);
		setupToolbar();

		ListView list = (ListView) findViewById(R.id.desc_list);
		list.setAdapter(new ArrayAdapter<DescriptionArgs>(this, R.layout.item_at_description, buildItems()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				if (view == null) {
					view = LayoutInflater.from(getContext()).inflate(R.layout.item_at_description, parent, false);
				}
				DescriptionArgs item = getItem(position);
				((TextView) view.findViewById(R.id.title)).setText(item.title);
				((TextView) view.findViewById(R.id.text)).setText(item.text);
				return view;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
}
