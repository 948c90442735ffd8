/*
 * Ad base activity whose full-screen and banner hooks are empty overrides, so calls to them do
 * nothing instead of running StartAppAdsActivity's Utils checks.
 */
package com.quanotra.basemodule.activities;

import android.os.Bundle;

public abstract class SammatoAdsActivity extends StartAppAdsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initFullScrAd() {
    }

    @Override
    public void showFullScrAds(int afterXPassed) {
    }

    @Override
    public void showBanner() {
    }

    @Override
    public void initBanner() {
    }
}
