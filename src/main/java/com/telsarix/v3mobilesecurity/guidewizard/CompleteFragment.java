/*
 * Inflates the completion page layout, which GWizardActivity shows as its third step, passing no
 * parent so no container layout parameters are applied.
 */
package com.telsarix.v3mobilesecurity.guidewizard;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telsarix.v3mobilesecurity.R;

public class CompleteFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_complete, null);
	}
}
