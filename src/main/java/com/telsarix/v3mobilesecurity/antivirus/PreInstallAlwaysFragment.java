/*
 * Shows one preinstall guide page with an example image picked from four drawables by platform
 * level and device language.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telsarix.v3mobilesecurity.R;

import java.util.Locale;

public class PreInstallAlwaysFragment extends Fragment {
	
	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The null parent means the container is not used to resolve the root's layout parameters.
		View view = inflater.inflate(R.layout.fragment_preinstall_03, null);

		int sdk = Build.VERSION.SDK_INT;
		int drawKR = R.drawable.android_set_always_kr;
		int drawEN = R.drawable.android_set_always_en;

		// SDK_INT above 20 means API 21 or later, which switches both images to the alternate
		// pair; for example, API 19 keeps the defaults set just above.
		if (sdk > 20) {
			drawKR = R.drawable.android_set_always_lolli_kr;
			drawEN = R.drawable.android_set_always_lolli_en;
		}
		String locale = Locale.getDefault().getLanguage();
		// Only Korean gets the KR image, and every other language gets the EN one.
		if (locale.equals(Locale.KOREAN.getLanguage())) {
			((ImageView) view.findViewById(R.id.ivExample)).setImageResource(drawKR);
		} else {
			((ImageView) view.findViewById(R.id.ivExample)).setImageResource(drawEN);
		}

		return view;
	}
}
