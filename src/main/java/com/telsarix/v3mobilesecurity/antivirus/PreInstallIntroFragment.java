/*
 * Shows the first preinstall guide page by inflating its layout with no parent and no further
 * setup.
 */
package com.telsarix.v3mobilesecurity.antivirus;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsarix.v3mobilesecurity.R;

public class PreInstallIntroFragment extends Fragment {
	
	/* (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing null as parent means the container is not used to resolve the root's layout
		// parameters.
		View view = inflater.inflate(R.layout.fragment_preinstall_01, null);

		return view;
	}
}
