/*
 * Hosts a NumberListFragment in R.id.container and passes it this activity's intent extras as its
 * arguments.
 */
package com.example.wls.demo;

import android.os.Bundle;

import com.bds.rong.app.R;
import com.hyphenate.easeui.ui.EaseBaseActivity;

import fragment.NumberListFragment;

public class NumberListActivity extends EaseBaseActivity {
    private NumberListFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_list);
        fragment = new NumberListFragment();
        // The extras bundle is handed over as is, so the fragment reads the same keys the
        // launching intent carried.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().remove(fragment);
        // The reference is dropped after the superclass teardown.
        fragment = null;
    }

}
