/*
 * Support-library fragment base that gives subclasses toast, progress-dialog and navigation
 * helpers. All of them act through getActivity(), so they need the fragment to be attached.
 */
package com.dranerel.chebaowang.framework.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.dranerel.chebaowang.business.MainActivity;

/**
 * Base of the app's fragments, with the toast, progress and navigation helpers of BaseActivity and
 * MenuLayout.
 */
public class BaseFragment extends Fragment {

	/**
	 * Holds only the most recent dialog, so hideProgress dismisses the one from the last
	 * showProgress call.
	 */
	private ProgressDialog progressDialog;

	public void showToast(String tipString) {
		Toast.makeText(getActivity(), tipString, Toast.LENGTH_LONG).show();
	}

	public void showProgress(String tipString) {
		// An indeterminate dialog that the user can cancel with back, so it may already be gone
		// when hideProgress runs.
		progressDialog = ProgressDialog.show(getActivity(), "", tipString, true, true);
	}

	/**
	 * Does nothing if showProgress was never called.
	 */
	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Opens the main screen on the section named by tag: home, shoppingcar, mycar or more.
	 */
	public void gotoMainActivity(String tag) {
		// The section name goes to MainActivity as the "tag" extra.
		startActivity(new Intent(getActivity(), MainActivity.class).putExtra("tag", tag));
	}

	public void gotoActivity(Class<?> targetActivity) {
		startActivity(new Intent(getActivity(), targetActivity));
	}
}
