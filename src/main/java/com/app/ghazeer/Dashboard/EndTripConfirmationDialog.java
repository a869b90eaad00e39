/*
 * Shows a centred, untitled yes/no dialog that asks whether to end the trip. Yes dismisses it and
 * then calls the dashboard's tripEnded; no only dismisses. setDashboard must be called before the
 * dialog is shown, because the click handler and onDismiss both use that reference.
 */
package com.app.ghazeer.Dashboard;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.app.ghazeer.R;

public class EndTripConfirmationDialog extends DialogFragment {

    TextView noBtn, yesBtn;
    Dashboard dashboard;
    Toast toast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_end_trip, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the inflated layout is drawn, without the
        // default dialog frame behind it.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        yesBtn = view.findViewById(R.id.yes_btn);
        noBtn = view.findViewById(R.id.no_btn);

        yesBtn.setOnClickListener(v -> {
            this.dismiss();
            dashboard.tripEnded();
        });

        noBtn.setOnClickListener(v -> this.dismiss());

        return view;
    }

    public void setDashboard(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onStart() {
        super.onStart();
        float dpWidth = 350;
        DisplayMetrics displayMetrics = requireContext().getResources().getDisplayMetrics();
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // The width is a fixed 350 dp converted to pixels, for example 700 px at density 2.0; the
        // height wraps the content.
        getDialog().getWindow().setLayout((int) (dpWidth * displayMetrics.density), ActionBar.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including those from both buttons, so the dashboard hides its
        // navigation bar again.
        dashboard.hideNavigationBar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The animation style is set on the window attributes here, once the dialog window exists.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }
}
