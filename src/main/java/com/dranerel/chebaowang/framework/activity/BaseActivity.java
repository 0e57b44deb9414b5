/*
 * Base screen class that activities can extend to get a shared AQuery helper, a title bar with an
 * optional back button, long toasts and one progress dialog at a time. Subclasses must call
 * super.onCreate before using aq or context. They must also set a layout containing leftButton and
 * title before calling showBackButton or showTitle.
 */
package com.dranerel.chebaowang.framework.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.dranerel.chebaowang.R;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected AQuery aq;
    protected Context context;
    /**
     * Holds the dialog from the latest showProgress call, and hideProgress dismisses that
     * instance.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        aq = new AQuery(this);
    }

    public void showBackButton() {
        Button backButton = (Button) findViewById(R.id.leftButton);
        backButton.setVisibility(View.VISIBLE);
        // The activity itself handles the click, and onClick maps leftButton to finish().
        backButton.setOnClickListener(this);
    }

    public void showTitle(String title) {
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(title);
        titleTextView.setVisibility(View.VISIBLE);
    }

    public void showToast(String tipString) {
        Toast.makeText(this, tipString, Toast.LENGTH_LONG).show();
    }

    public void myLog(String tagString, String logString) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftButton:
                finish();
                break;
            default:
                break;
        }
    }

    public void showProgress(String tipString) {
        // Shown with an empty title, indeterminate and cancelable, so the user can close it with
        // the back key.
        progressDialog = ProgressDialog.show(this, "", tipString, true, true);
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
