/*
 * Asks for the number of passengers before a trip and passes a valid count to the dashboard's
 * startTrip. The entry must be between 1 and 10; any other value shows a toast and keeps the
 * dialog open. The dashboard from setDashboard is the toast context and is used in onDismiss, so
 * it must be set before showing.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.app.ghazeer.R;

public class NoOfPassengersDialog extends DialogFragment {

    TextView startTripBtn;
    EditText passengersEt;
    Dashboard dashboard;
    Toast toast;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_passengers, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        passengersEt = view.findViewById(R.id.passengers_et);
        startTripBtn = view.findViewById(R.id.start_trip_btn);

        startTripBtn.setOnClickListener(v -> {
            String passengers= passengersEt.getText().toString();
            // Empty text or zero fails the first test and prompts for a count. For example, "12"
            // passes that test but exceeds 10 and shows the maximum message, while "4" dismisses
            // the dialog and calls startTrip(4, false, 1).
            if (passengers.length() > 0 && Integer.parseInt(passengers) > 0){
                if (Integer.parseInt(passengers) > 10) {
                    Toast.makeText(dashboard, dashboard.getString(R.string.max_passengers_is_10), Toast.LENGTH_SHORT).show();
                } else {
                    // Dismissing first triggers onDismiss, which hides the navigation bar before
                    // the trip starts.
                    dismiss();
                    dashboard.startTrip(Integer.parseInt(passengers), false, 1);
                }
            } else
                    Toast.makeText(dashboard, dashboard.getString(R.string.please_add_number_of_passengers), Toast.LENGTH_SHORT).show();
        });
        return view;
    }

    /**
     * Cancels any toast still on screen, so a new message replaces it instead of waiting behind
     * it.
     */
    private void showToast(String message) {
        if (toast != null)
            toast.cancel();

        toast = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }


    public void setDashboard(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics  = requireContext().getResources().getDisplayMetrics();
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // The width is 90% of the screen width, for example 972 px on a 1080 px screen.
        getDialog().getWindow().setLayout((int) (displayMetrics.widthPixels * 0.9), ActionBar.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dashboard.hideNavigationBar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

}
