/*
 * Shows a preinstall guide page with one example image, using the KR drawable when the device
 * language is Korean and the EN drawable otherwise.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telsarix.v3mobilesecurity.R;

import java.util.Locale;

public class PreInstallDefaultFragment extends Fragment {

	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated with no parent, so the container is not used for the root's layout
		// parameters.
		View view = inflater.inflate(R.layout.fragment_preinstall_02, null);


		String locale = Locale.getDefault().getLanguage();
		// The comparison is against the language code alone, so any Korean region still selects
		// the KR image.
		if (locale.equals(Locale.KOREAN.getLanguage())) {
			((ImageView) view.findViewById(R.id.ivExample)).setImageResource(R.drawable.android_set_default_kr);
		} else {
			((ImageView) view.findViewById(R.id.ivExample)).setImageResource(R.drawable.android_set_default_en);
		}

		return view;
	}

}
