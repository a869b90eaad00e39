/*
 * Shows the suspension notice as a titleless dialog on a transparent background, 350 dp wide and
 * centred, with the same sizing and animation setup as the logout prompt. It wires no listeners of
 * its own, so closing it is left to the dialog's defaults and its host.
 */
package com.app.ghazeer.Dashboard;

import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.app.ghazeer.R;

/**
 * Tells the driver that the account is suspended (settings status 405).
 */
public class SuspendDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_suspend, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        float dpWidth = 350;
        DisplayMetrics displayMetrics = requireContext().getResources().getDisplayMetrics();
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // The width is 350 dp converted with the density: at density 3.0 that is 1050 pixels. It
        // is set in onStart, once the dialog's window exists.
        getDialog().getWindow().setLayout((int) (dpWidth * displayMetrics.density), ActionBar.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
