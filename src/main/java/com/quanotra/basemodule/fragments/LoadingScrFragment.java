/*
 * Supplies a bare fragment whose only content is the module_nativead_loading_screen layout,
 * inflated against its container but not attached, since the fragment host attaches it.
 */
package com.quanotra.basemodule.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quanotra.basemodule.R;

public class LoadingScrFragment extends Fragment {

    public LoadingScrFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_nativead_loading_screen, container, false);
    }
}
