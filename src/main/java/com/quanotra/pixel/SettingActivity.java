package com.quanotra.pixel;

import android.os.Bundle;

public class SettingActivity  extends AppMainActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle(R.string.title_setting_activity);
        // replace rather than add, so re-creating the activity leaves one SettingFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, new SettingFragment()).commit();
        showBanner();
    }
}
