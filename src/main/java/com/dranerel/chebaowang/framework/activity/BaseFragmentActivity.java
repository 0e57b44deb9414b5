/*
 * Base activity offering string keys for the app's feature sections and a helper that opens
 * another activity by class with no extras. The constants are plain tags that nothing in this
 * class reads, so callers decide where they are passed.
 */
package com.dranerel.chebaowang.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {

    public static final String CALCULATOR = "calculator";
    public static final String STORE = "store";
    public static final String MAINTENANCE = "maintenance";
    public static final String CHECK = "check";
    public static final String MYCAR = "mycar";
    public static final String DAILYSALE = "dailysale";
    public static final String CHAUFFEURDRIVE = "chauffeurdrive";
    public static final String SHOPPINGS = "shopping_s";
    public static final String KNOWLEDGE = "knowledge";
    public static final String ALLPRODUCT = "allproduct";
    public static final String ALLBRAND = "all_brand";
    public static final String SOS = "sos";
    public static final String SEARCHPRODUCT = "search_product";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds an explicit Intent from this activity to targetActivity and starts it. The current
     * activity is not finished, so it stays below the new one.
     */
    public void gotoActivity(Class<?> targetActivity) {
        Intent intent = new Intent(this, targetActivity);
        this.startActivity(intent);
    }
}
