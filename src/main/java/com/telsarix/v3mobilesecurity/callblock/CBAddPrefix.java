package com.telsarix.v3mobilesecurity.callblock;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.telsarix.v3mobilesecurity.R;
import com.telsarix.v3mobilesecurity.dbhandler.SecurityDbManager;
import com.telsarix.v3mobilesecurity.dbwrapper.BlockedNumber;

import java.util.ArrayList;

/**
 * Adds one prefix (DB type 3). CBPrefixListActivity opens it only while fewer than 10 prefixes are
 * stored and reloads its list on resume.
 */
public class CBAddPrefix extends AppCompatActivity implements View.OnClickListener, NumberInputListener {

	private EditText prefixInput = null;
	private View addButton = null;

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getString(R.string.BLOCK_TTL03));
		}
	}

	private void addPrefix(String prefix) {
		SecurityDbManager security = new SecurityDbManager(this);
		ArrayList<?> found = security.queryByType(3, 0, prefix);
		if (found != null && !found.isEmpty()) {
			Toast.makeText(this, R.string.BLOCK_DINPUT_TOAST01, Toast.LENGTH_SHORT).show();
			return;
		}

		// The prefix table keeps no reason, so 0 is passed.
		if (security.saveByType(3, new BlockedNumber(prefix, 0)) == 0) {
			finish();
		} else {
			Toast.makeText(this, R.string.BLOCK_MSG03, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_callblock_prefix);
		setupToolbar();

		prefixInput = (EditText) findViewById(R.id.edit_prefix);
		prefixInput.setKeyListener(NumberInputWatcher.createDigitsKeyListener());
		prefixInput.addTextChangedListener(new NumberInputWatcher(this));

		addButton = findViewById(R.id.btn_add);
		addButton.setOnClickListener(this);
		addButton.setEnabled(false);
	}

	@Override
	public void onInputChanged(String number) {
		addButton.setEnabled(true);
	}

	@Override
	public void onInputCleared() {
		addButton.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_add) {
			addPrefix(prefixInput.getText().toString());
		}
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
