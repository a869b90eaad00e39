/*
 * Reads pulses from a HowenManager while the dialog is open, adds them to a running total and
 * shows a speed worked out from a divisor the user types. The manager's callback hands each pulse
 * count to a Handler, which updates the speed text and the total. A Timer refreshes a label with
 * the total and the elapsed time once a second. Counting starts when the view is created and stops
 * in onDestroy, which also releases the manager.
 */
package com.app.ghazeer.Dashboard;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.howen.HowenManager;
import com.app.ghazeer.R;

import java.util.Timer;
import java.util.TimerTask;

public class PulseDialog extends DialogFragment {

    EditText pulseEt;
    TextView speedTv;
    private Dashboard dashboard;
    /**
     * Running sum of pulse counts since startPulseCount; it grows only while mCount is true.
     */
    protected int mTotalPluses = 0;
    private TextView mCountpluse;
    private Timer mTimerCountPluse;
    private long mStartTime;
    /**
     * Checked by the handler: it is true between startPulseCount and stopPulseCount, so pulses
     * that arrive after a stop are not added.
     */
    private boolean mCount = false;
    private static final int MSG_PLUSE_CHANGED = 0;
    private HowenManager howenobject = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_pulse, container, false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        pulseEt = view.findViewById(R.id.pulse_et);
        speedTv = view.findViewById(R.id.speed_tv);
        mCountpluse = view.findViewById(R.id.pulse_count_tv);

        // A new manager and callback are set up for each view; onDestroy releases the manager
        // before the final label update.
        howenobject = HowenManager.create(requireContext());
        howenobject.setPluseCallback(mPluseCallback);
        startPulseCount();
        return view;
    }

    public void setDashboard(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics  = requireContext().getResources().getDisplayMetrics();
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().getWindow().setLayout((int) (displayMetrics.widthPixels * 0.9), ActionBar.LayoutParams.WRAP_CONTENT);
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onDestroy() {
        howenobject.release();
        stopPulseCount();
        super.onDestroy();
    }

    private void startPulseCount() {
        // Cancelling any earlier timer first stops a restart from leaving two timers writing to
        // the label.
        if(mTimerCountPluse != null){
            mTimerCountPluse.cancel();
            mTimerCountPluse = null;
        }

        mTotalPluses = 0;
        mCount = true;
        mStartTime = System.currentTimeMillis();

        mTimerCountPluse = new Timer();
        // Timer threads cannot touch views, so each tick switches to the UI thread. The first tick
        // comes after 10 ms and then one every 1000 ms, and 75 elapsed seconds show as 01:15.
        mTimerCountPluse.schedule(new TimerTask() {
            @Override
            public void run() {
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String plusecount = "total: "+ mTotalPluses;
                        long walltime = (System.currentTimeMillis() - mStartTime) / 1000;
                        String countDetail = plusecount +"    " + getString(R.string.time) + " : " + DateUtils.formatElapsedTime(walltime);
                        mCountpluse.setText(countDetail);
                    }

                });
            }

        }, 10, 1000);
    }

    private void stopPulseCount() {
        // The null check makes a second call do nothing; the last label update shows the final
        // total and duration.
        if(mTimerCountPluse != null){
            mTimerCountPluse.cancel();
            mTimerCountPluse = null;
            mCount = false;
            String plusecount = "total: "+ mTotalPluses;
            long walltime = (System.currentTimeMillis() - mStartTime) / 1000;
            String countDetail = plusecount +"    " + getString(R.string.time) + " : " + DateUtils.formatElapsedTime(walltime);
            mCountpluse.setText(countDetail);
        }
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that constructs
     * the dialog, and messages are handled there.
     */
    private Handler mPlusehandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLUSE_CHANGED:
                    if(msg.obj != null){
                        // msg.obj holds the boxed count from the callback, turned back into an int
                        // through its string form.
                        int pluseCount = Integer.parseInt(String.valueOf(msg.obj));
                        // speed
                        try {
                            // Speed is this batch's pulse count divided by the typed number; for
                            // example, 50 pulses over "10" shows 5.0. Non-numeric text throws, the
                            // error is caught, and the previous speed stays on screen.
                            if (pulseEt.getText().length() > 0)
                                speedTv.setText(pluseCount / Double.parseDouble(pulseEt.getText().toString()) + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Count
                        if (mCount){
                            mTotalPluses = mTotalPluses+pluseCount;
                        }
                    }


                    break;
            }
        }
    };

    private HowenManager.PluseCallback mPluseCallback = new HowenManager.PluseCallback() {
        @Override
        public void onPluseChanged(int pluseCount) {
            // The callback only packs the count into a message; all view and counter changes
            // happen in the handler.
            Message msg = Message.obtain();
            msg.what = MSG_PLUSE_CHANGED;
            msg.obj = pluseCount;
            mPlusehandler.sendMessage(msg);
        }};

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dashboard.hideNavigationBar();
    }
}
