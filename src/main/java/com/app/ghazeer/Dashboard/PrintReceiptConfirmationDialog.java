/*
 * Shows a receipt summary with price, VAT and total, and asks whether to print it. The strings
 * come from setDashboard, which must run before the view is created because onCreateView copies
 * them into the text views. The dialog cannot be cancelled, so the driver must press yes or no.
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

public class PrintReceiptConfirmationDialog extends DialogFragment {

    TextView noBtn, yesBtn;
    Dashboard dashboard;
    Toast toast;
    String price, vat, totalPrice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_print_receipt, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);

        TextView priceTv = view.findViewById(R.id.price_tv);
        TextView vatTv = view.findViewById(R.id.vat_tv);
        TextView totalPriceTv = view.findViewById(R.id.total_price_tv);

        yesBtn = view.findViewById(R.id.yes_btn);
        noBtn = view.findViewById(R.id.no_btn);

        priceTv.setText(price);
        vatTv.setText(vat);
        totalPriceTv.setText(totalPrice);

        // Yes dismisses first, so onDismiss hides the navigation bar, and then asks the dashboard
        // to print.
        yesBtn.setOnClickListener(v -> {
            this.dismiss();
            dashboard.printReceiptConfirmation();
        });

        // No requests the receipt data while the dialog is still open, then dismisses it and
        // resets the dashboard UI.
        noBtn.setOnClickListener(v -> {
            dashboard.getReceiptData();
            this.dismiss();
            dashboard.resetUI();
        });

        return view;
    }

    /**
     * The values are stored as given and shown verbatim; no formatting or arithmetic happens here.
     */
    public void setDashboard(Dashboard dashboard, String price, String vat, String totalPrice) {
        this.dashboard = dashboard;
        this.price = price;
        this.vat = vat;
        this.totalPrice = totalPrice;
    }

    @Override
    public void onStart() {
        super.onStart();
        float dpWidth = 350;
        DisplayMetrics displayMetrics = requireContext().getResources().getDisplayMetrics();
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // Uses the same fixed 350 dp width as the end-trip dialog, scaled by screen density, with
        // height wrapping the content.
        getDialog().getWindow().setLayout((int) (dpWidth * displayMetrics.density), ActionBar.LayoutParams.WRAP_CONTENT);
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
