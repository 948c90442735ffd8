/*
 * Inflates the native-ad main layout and keeps its top and bottom containers for subclasses. On a
 * first creation, it also puts a LoadingScrFragment into the content frame.
 */
package com.quanotra.basemodule.nativead;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.quanotra.basemodule.R;
import com.quanotra.basemodule.activities.FacebookAdsActivity;
import com.quanotra.basemodule.fragments.LoadingScrFragment;

public abstract class NativeAdvanceRecyleListMainActivity extends FacebookAdsActivity {
    protected LinearLayout llTop;
    protected LinearLayout llBottom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.module_nativead_main);

        llTop = findViewById(R.id.llTop);
        llBottom = findViewById(R.id.llBottom);

        // Only a fresh start adds the fragment, because after recreation the fragment manager
        // restores the earlier one and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment mainFragment = new LoadingScrFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flContent, mainFragment)
                    .commitAllowingStateLoss();
        }
    }
}
