/*
 * Runs a taxi meter screen. A trip starts from the start button or on its own after a short
 * distance with occupied seats. While it runs, the screen adds up distance, waiting time and a
 * fare from the current tariff settings, and it saves the trip so it can be resumed. A one-second
 * timer drives the clock, waiting fees and trip snapshots, and a 15-second timer refreshes the
 * day/night label and queues a telemetry record. Records are stored in a Room table and uploaded
 * one batch at a time, guarded by canSendData. Ending a trip applies the minimum fare, offers a
 * receipt printed over USB through a permission broadcast, and then resets the screen.
 */
package com.app.ghazeer.Dashboard;

import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.room.Room;

import com.android.howen.HowenManager;
import com.app.ghazeer.BluetoothDevice.BluetoothDevice;
import com.app.ghazeer.Common.BaseActivity;
import com.app.ghazeer.Common.ShakeDetector;
import com.app.ghazeer.Common.User;
import com.app.ghazeer.Dashboard.Logout.LogoutConfirmationDialog;
import com.app.ghazeer.Dashboard.SendData.DataDatabase;
import com.app.ghazeer.Dashboard.SendData.DataDoa;
import com.app.ghazeer.Dashboard.SendData.DataModel;
import com.app.ghazeer.Dashboard.SendData.SendDataViewModel;
import com.app.ghazeer.Dashboard.Settings.SettingsModel;
import com.app.ghazeer.Dashboard.Settings.SettingsViewModel;
import com.app.ghazeer.Login.LoginActivity;
import com.app.ghazeer.R;
import com.app.ghazeer.Utils.SharedPreferencesUtils;
import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.connection.bluetooth.BluetoothPrintersConnections;
import com.dantsu.escposprinter.connection.usb.UsbConnection;
import com.dantsu.escposprinter.connection.usb.UsbPrintersConnections;
import com.dantsu.escposprinter.textparser.PrinterTextParserImg;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.google.android.gms.maps.model.LatLng;
import com.howen.howennative.gpio_info;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with ConnectionClassManager in onCreate and is removed in onDestroy. Bandwidth
 * changes are only logged.
 */
public class Dashboard extends BaseActivity implements ConnectionClassManager.ConnectionClassStateChangeListener {
    private SettingsViewModel settingsViewModel;
    private RefreshTokenViewModel refreshTokenViewModel;
    /**
     * Both timers are created in onCreate and cancelled in onDestroy. Their tasks run on timer
     * threads, so any view update inside them goes through runOnUiThread.
     */
    private Timer waitingTimeTimer, sendDataTimer;
    private TextView speedTv, waitingTimeTv, distanceTv, timeTv, numberOfPassengersTv, startTripTv, tariffTypeTv, driverNameTv, driverIdTv, plateNumberTv, endTripTv, priceTv, occupantTv, serverDownTv, extrasTv;
    private ProgressBar printerLoading;
    private CircularProgressBar startTripProgress;
    private ImageView driverIm, lastReceiptIm;
    private ProgressBar lastReceiptPb;
    private ConstraintLayout startTripCl;
    private User user;
    private SettingsModel settingsModel;
    /**
     * Taken from newLocation when a trip starts and when it ends, and printed on the receipt. A
     * NaN coordinate becomes -1, and having no location yet gives 0,0.
     */
    private LatLng startLatlng, endLatlng;
    /**
     * Latest location from setNewLocation. The one-second task compares it by identity with
     * speedLocation to tell whether a new fix arrived during the last second.
     */
    private Location newLocation;
    private final boolean isManarko = false;
    /**
     * Cleared when the native GPIO library fails to load. That turns off the pulse callback, the
     * sensor polling thread and the output pin toggling.
     */
    private boolean isHowen = false;
    DataDatabase dataDatabase;
    DataDoa dataDoa;
    private TextView langTv, logoutTv;
    private final boolean useUsbPrinter = true;
    /**
     * Metres travelled with occupied seats before a trip starts on its own. Also the maximum of
     * the start progress ring.
     */
    private final double startTripMaxDistance = 15;
    private static final String ACTION_USB_PERMISSION =
            "com.android.example.USB_PERMISSION";
    private ShakeDetector shakeDetector;
    /**
     * Set by the shake listener and consumed by the next insertNewData, which records vehicle
     * status 2 and clears the flag.
     */
    boolean isAccident = false;
    private SendDataViewModel sendDataViewModel;
    /**
     * Id of the last row in the batch handed to SendDataViewModel. recheckAndDeleteData passes it
     * to the DAO delete after a 200 reply.
     */
    int lastId = 0;
    private BluetoothDevice bluetoothDevice;
    /**
     * Makes settings load only once per activity: from the network when a connection is reported,
     * or from the cached copy when offline.
     */
    boolean callSettingsApiOnce = true;
    // -1 nothing
    // 1 refresh token, then settings
    // 2 refresh token, then send data
    private int apiType = -1;
    int counter = 0;
    private String startDate = "", endDate = "";
    /**
     * Passenger count fixed when the trip starts. While it is zero, the sensor thread shows the
     * live seat sum instead.
     */
    private int numberOfPassengers = 0;
    /**
     * Seconds the running trip has spent below 20 km/h. Each full minute adds a waiting fee in
     * updateWaitingTime.
     */
    private int waitingTime;
    private boolean tripStarted = false;
    /**
     * price is the fare so far. oldPrice is the value currently shown and is where the next price
     * animation starts.
     */
    private float price = 0, oldPrice = 0;
    /**
     * distance is metres over the whole trip. distanceInterival collects fast metres toward the
     * next one-kilometre fee and keeps the remainder past 1000.
     */
    private double maxSpeed = 0, speedFromGPS = 0, speedFromPulse = 0, distance = 0, distanceInterival = 0;
    private HowenManager howenobject = null;
    /**
     * Latest readings of the four GPIO sensor inputs, polled by gpioThread. The two passenger
     * inputs add up to getTotalSeats.
     */
    private int passengersFront = 0, passengersBack = 0, panicFront = 0, panicBack = 0;
    /**
     * Speed in km/h currently shown. It comes from pulses when pulse speed is above zero,
     * otherwise from GPS.
     */
    private double speed;
    /**
     * Location seen at the previous one-second tick, used to detect that GPS has gone quiet.
     */
    private Location speedLocation;
    /**
     * False while an upload batch is in flight. It is set back to true by a 200 or 400 reply, by a
     * successful token refresh with apiType 2, or through setCanSendData.
     */
    private boolean canSendData = true;
    // 0 no trip
    // 1 trip just started
    // 2 trip in progress
    // 3 end trip
    private int tripStatus = 0;
    /**
     * canPrint arms the USB receiver for a single print. isPrinting blocks the start button and
     * pulse-driven start distance while a receipt is printing.
     */
    private boolean canPrint = false, isPrinting = false;
    /**
     * Printer found by UsbPrintersConnections.selectFirstConnected. The USB receiver opens its
     * connection from this device.
     */
    UsbDevice usbDevice;

    /**
     * Builds the receipt in the printer library's tag markup, where [L], [C] and [R] align a
     * column, from the finished trip's fields. It needs startLatlng, endLatlng and settingsModel,
     * which startTrip and tripEnded set. For the VAT line, getVat 0.15 becomes BigDecimal 0.15,
     * then 15.00, then "15%". A price of 20 gives VAT 3.0 and a total of 20 × 1.15, printed as
     * 23.0.
     */
    public String getReceiptData() {
        String data =
        "[L]\n" +
        "[C]<u><font size='big'>ORDER</font></u>\n" +
        "[L]\n" +
        "[C]================================\n" +
        "[L]\n" +
        "[L]<b>Start</b>[C]" + startDate + "\n" +
        "[L]<b>End</b>[C]" + endDate + "\n" +
        "[L]<b>From</b>[C]" + startLatlng.latitude + "," + startLatlng.longitude + "\n" +
        "[L]<b>To</b>[C]" + endLatlng.latitude + "," + endLatlng.longitude + "\n\n" +
        "[L]<b>Taxi ID</b>[R]" + User.getInstance(this).getVehicle().getId() + "\n" +
        "[L]<b>Driver ID</b>[R]" + User.getInstance(this).getDriver().getId() + "\n\n\n" +
        "[L]<b>Max Speed</b>[R]" + (int) maxSpeed + "\n" +
        "[L]<b>Waiting time</b>[R]" + generateTimeFormat(waitingTime) + "\n" +
        "[L]<b>Distance km</b>[R]" + doubleToString(distance/1000) + "\n" +
        "[C]--------------------------------\n" +
        "[L]Min Far SAR:[R]" + doubleToString(settingsModel.getMinRate()) + "\n" +
        "[L]PRICE SAR:[R]" + doubleToString(price) + "\n" +
        "[L]VAT :[R]" + BigDecimal.valueOf(settingsModel.getVat()).movePointRight(2).stripTrailingZeros().toPlainString() + "%" + "\n" +
        "[L]VAT SAR:[R]" + doubleToString(price * settingsModel.getVat()) + "\n" +
                "[L]TOTAL PRICE SAR:[R]" + doubleToString(price * (settingsModel.getVat() + 1)) + "\n" +
                "\n" +
                "[C]--------------------------------\n" +
                "[C]--------------------------------\n" +
                "[C]<barcode type='ean13' height='10'>831254784551</barcode>\n" +
                "[C]--------------------------------\n";

                // Saved before returning because the USB receiver and the last-receipt button both
                // print this stored text, not the return value.
                SharedPreferencesUtils.setLastReceipt(this, data);
                return data;
    }

    /**
     * Used for receipt amounts, the animated price label and the three amounts passed to the print
     * confirmation dialog.
     */
    public String doubleToString(double value) {
        // Rounded half up to one decimal, so a float price of 12.2, widened to 12.1999998..., shows
        // as 12.2.
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        hideStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        user = User.getInstance(this);
        // fallbackToDestructiveMigration lets Room drop and recreate the table when the schema
        // version changes without a migration, so queued records are lost in that case.
        dataDatabase = Room.databaseBuilder(getApplicationContext(), DataDatabase.class, "GhazeerData")
                .fallbackToDestructiveMigration().build();
        dataDoa = dataDatabase.dataDoa();
        speedTv = findViewById(R.id.speed_tv);
        timeTv = findViewById(R.id.time_tv);
        occupantTv = findViewById(R.id.meter_tv);
        waitingTimeTv = findViewById(R.id.waiting_time_tv);
        distanceTv = findViewById(R.id.dist_tv);
        tariffTypeTv = findViewById(R.id.tariff_tv);
        numberOfPassengersTv = findViewById(R.id.passenger_tv);
        startTripTv = findViewById(R.id.start_trip_btn);
        startTripProgress = findViewById(R.id.start_trip_loading_cpb);
        // The ring fills as startTripDistance grows, reaching full at startTripMaxDistance metres.
        startTripProgress.setProgressMax((float) startTripMaxDistance);
        driverIm = findViewById(R.id.driver_image_im);
        driverNameTv = findViewById(R.id.driver_name_tv);
        driverIdTv = findViewById(R.id.id_number_tv);
        plateNumberTv = findViewById(R.id.plate_number_tv);
        endTripTv = findViewById(R.id.end_trip_btn);
        priceTv = findViewById(R.id.currency_tv);
        extrasTv = findViewById(R.id.extras_tv);
        startTripCl = findViewById(R.id.start_trip_cl);
        langTv = findViewById(R.id.language_tv);
        logoutTv = findViewById(R.id.logout_tv);
        serverDownTv = findViewById(R.id.server_down_tv);
        printerLoading = findViewById(R.id.printer_loading);
        ImageView logo = findViewById(R.id.manarko_logo);
        ImageView backgroundIm = findViewById(R.id.background_image);
        lastReceiptIm = findViewById(R.id.last_receipt_im);
        lastReceiptPb = findViewById(R.id.last_receipt_pb);
        langTv.setOnClickListener(v -> changeLang());
        logo.setVisibility(isManarko ? View.VISIBLE : View.GONE);
        refreshTokenViewModel = new RefreshTokenViewModel();
        //observers
        Observer<Boolean> refreshTokenObserver = loggedIn -> {
            if(loggedIn) {
                user.clearUser();
                user = User.getInstance(Dashboard.this);
                if(apiType == 1) {
                    // refresh and settings
                    settingsViewModel.start(Dashboard.this);
                } else if(apiType == 2) {
                    canSendData = true;
                    sendData();
                }
                apiType = -1;


            } else {
                logoutPressed();
            }
        };
        refreshTokenViewModel.getLiveData().observe(this, refreshTokenObserver);
        settingsViewModel = new SettingsViewModel();
        // Null settings hide the start button and ring. Non-null settings call getStoredTripData,
        // so a saved trip resumes only once tariff values are known. A status of 405 opens the
        // suspend dialog.
        Observer<SettingsModel> settingsObserver = settingsModel -> {
            this.settingsModel = settingsModel;
            updateTariff();
            startTripProgress.setVisibility(settingsModel == null ? View.GONE : View.VISIBLE);
            startTripTv.setVisibility(settingsModel == null ? View.GONE : View.VISIBLE);
            if(Dashboard.this.settingsModel != null) {
                // The VAT is shown as a percentage without a decimal part when it is whole: 0.25
                // gives 25.0, shown as "25%", while 0.125 gives 12.5, shown as "12.5%".
                double vat = Dashboard.this.settingsModel.getVat() * 100;
                extrasTv.setText((vat != Math.round(vat) ? String.valueOf(vat) : String.valueOf((int) vat)) + "%");
            } else {
                extrasTv.setText("0%");
            }
            if(Dashboard.this.settingsModel != null && Dashboard.this.settingsModel.getStatus() == 405) {
                // account suspended
                SuspendDialog suspendDialog = new SuspendDialog();
                suspendDialog.show(getSupportFragmentManager(), "suspend");
            }
            if(Dashboard.this.settingsModel != null) {
                getStoredTripData();
            }
        };
        settingsViewModel.getLiveData().observe(this, settingsObserver);


        // Ignored while a receipt prints. Otherwise the seat sensors decide between asking for a
        // passenger count and starting the trip.
        startTripTv.setOnClickListener(v -> {
            if(isPrinting) {
                return;
            }
            addNumberOfPassengers();
        });
        endTripTv.setOnClickListener(v -> endTripPressed());
        waitingTimeTimer = new Timer();
        // Runs every second from the first moment. While a trip runs below 20 km/h it adds a
        // waiting second, and it refreshes the clock and tariff and saves a trip snapshot. It also
        // drops GPS speed to zero when no new location arrived during the last second and pulses
        // report zero.
        waitingTimeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(speed < 20 && tripStarted) {
                    waitingTime++;
                    runOnUiThread(() -> updateWaitingTime());
                }
                getClock();
                storeTripData();
                // Identity comparison: the same object means setNewLocation was not called since
                // the previous tick.
                if(speedLocation != null && speedLocation == newLocation && speedFromPulse == 0) {
                    speedFromGPS = 0;
                    runOnUiThread(() -> setSpeed(speedFromGPS));
                }
                speedLocation = newLocation;
            }
        }, 0, 1000);
        sendDataTimer = new Timer();
        // First runs after 15 s, then every 15 s. It refreshes the day/night label with the same
        // hour test as updateTariff, but without changing isDay, then queues a telemetry record.
        sendDataTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if(settingsModel != null) {
                        int startTime =  settingsModel.isWeekEnd() ? settingsModel.getNightWeekendStartHour() : settingsModel.getNightWorkingStartHour();
                        int endTime =  settingsModel.isWeekEnd() ? settingsModel.getNightWeekendEndHour() : settingsModel.getNightWorkingEndHour();
                        boolean isNight = startTime <= endTime ? getTime() >= startTime && getTime() <= endTime : getTime() >= startTime || getTime() <= endTime;
                        tariffTypeTv.setText(isNight ? getString(R.string.tariff_night) :
                                getString(R.string.tariff_day));
                    }
                });
                insertNewData();
            }
        }, 15000, 15000);
        // Opens the GPIO interface, creates the pulse manager, starts the sensor thread and sets
        // the output pin to 1. A missing native library leaves the screen in non-isHowen mode.
        if(isHowen) {
            try {
                gpio_info.open_gpio();
                howenobject = HowenManager.create(this);
                new gpioThread().start();
                gpio_info.set_gpio_data("rk_pac_pin_12v_out_en", 1);
            } catch (UnsatisfiedLinkError e) {
                isHowen = false;
            }
        }
        sendDataViewModel = new SendDataViewModel();
        // A 200 deletes the sent rows and sends the next batch. A 400 only re-enables sending, so
        // the same rows go out again on the next send. Other statuses leave canSendData false.
        // observeForever keeps this observer active whatever the lifecycle state.
        Observer<Integer> sendDataObserver = status -> {
            if(status == 200) {
                // data send successfuly
                canSendData = true;
                recheckAndDeleteData();
            } else if(status == 400) {
                canSendData = true;
            }
        };
        sendDataViewModel.getLiveData().observeForever(sendDataObserver);
        setData();
        shakeDetector = new ShakeDetector(this);
        // A shake marks an accident and queues a record at once, rather than waiting for the
        // 15-second timer.
        shakeDetector.setOnShakeListener(force -> {
            isAccident = true;
            insertNewData();
        });

        if(isHowen) {
            // A long press on the speed label opens PulseDialog, which gets this screen as its
            // dashboard.
            speedTv.setOnLongClickListener(v -> {
                PulseDialog pulseDialog = new PulseDialog();
                pulseDialog.setDashboard(this);
                pulseDialog.show(getSupportFragmentManager(), "dialog");
                return true;
            });
            // The quotient of the pulse count i and getPulse is added as metres and, times 3.6,
            // shown as km/h, as if it were metres per second. For example, getPulse 4 and i 40
            // give 10: 10 m added and 36 km/h shown.
            howenobject.setPluseCallback(i -> {
                if(settingsModel != null) {
                    double speed = 1.0 / settingsModel.getPulse() * i;
                    // The two alternatives together reduce to: trip started, or seats occupied and
                    // no receipt printing. Pulses before a trip therefore build the start distance
                    // only with someone seated.
                    if((tripStarted || (startTripDistance < startTripMaxDistance && getTotalSeats() > 0 && !isPrinting))
                            || (startTripDistance >= startTripMaxDistance && getTotalSeats() > 0 && !tripStarted && !isPrinting)) {
                        setDistance((float) speed);
                    }
                    speedFromPulse = speed * 3.6;
                    // Only a positive pulse speed is shown. At zero, GPS speed and the one-second
                    // stale-location reset take over the display.
                    if(speedFromPulse > 0) {
                        setSpeed(speedFromPulse);
                    }
                }
            });
        }
        speedTv.setText("0 " + getString(R.string.km_hr));
        distanceTv.setText("0 " + getString(R.string.m));
        // The background image is mirrored horizontally for any language other than "en".
        backgroundIm.setScaleX(SharedPreferencesUtils.getLang(this).equals("en") ? 1 : -1);

        // Two seconds after creation, asks the system for permission to use the first connected
        // USB printer. Any exception here is only logged.
        new Handler().postDelayed(() -> {
            UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
            UsbConnection usbConnection = UsbPrintersConnections.selectFirstConnected(this);
            PendingIntent permissionIntent = null;
            try {
                usbDevice = usbConnection.getDevice();
                // From Android 12 a PendingIntent must state its mutability, so FLAG_MUTABLE is
                // passed there and no flags on older versions.
                permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
                usbManager.requestPermission(usbDevice, permissionIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 2000);
        logoutTv.setOnClickListener(view -> {
            LogoutConfirmationDialog logoutConfirmationDialog = new LogoutConfirmationDialog();
            logoutConfirmationDialog.setDashboard(this);
            logoutConfirmationDialog.show(getSupportFragmentManager(), "dialog");
        });
        // Reprints the stored last receipt through the USB path. The button is dimmed and disabled
        // until resetUI restores it.
        lastReceiptIm.setOnClickListener(view -> {
            isPrinting = true;
            AsyncTask.execute(() -> {
                runOnUiThread(() -> {
                    lastReceiptIm.setAlpha(0.5f);
                    lastReceiptIm.setEnabled(false);
                    lastReceiptPb.setVisibility(View.VISIBLE);
                });
                printReceiptWired(SharedPreferencesUtils.getLastReceipt(this));
            });
        });
        ConnectionClassManager.getInstance().register(this);
        // The LED controller is created only when the device has a Bluetooth adapter. The later
        // "Led" messages are skipped when it is null.
        if(BluetoothAdapter.getDefaultAdapter() != null) bluetoothDevice = new BluetoothDevice(BluetoothAdapter.getDefaultAdapter());
    }


    /**
     * Lets other components unblock uploading, for example after a failed send outside the
     * observer's handled statuses.
     */
    public void setCanSendData(boolean canSendData) {
        this.canSendData = canSendData;
    }

    public boolean isPrinting() {
        return isPrinting;
    }

    public SettingsModel getSettingsModel() {
        return settingsModel;
    }

    /**
     * Also reached when a token refresh fails. It clears the stored user and login flag, then
     * closes this screen and opens login.
     */
    public void logoutPressed() {
        user.clearUser();
        SharedPreferencesUtils.setIsLogin(this, false);
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }
    /**
     * Sum of the two passenger sensor readings. Used for the start trip count when a trip starts
     * on its own, and as the condition for counting pulse distance.
     */
    public int getTotalSeats()  {
        return passengersFront + passengersBack;
    }

    /**
     * Metres counted before a trip starts. Set back to 0 when a trip ends and in resetUI.
     */
    private double startTripDistance = 0;
    public double getStartTripDistance() {
        return startTripDistance;
    }

    /**
     * An empty stored string means no trip was running: logout is shown, plus the reprint button
     * if a receipt was saved. Otherwise the counters are restored and startTrip is called with
     * isContinue true and status 2. The saved price is kept and no start marker is sent; the start
     * time and location become those at resume.
     */
    private void getStoredTripData() {
        String tripDataString = SharedPreferencesUtils.getTripData(this);
        if(tripDataString.equals("")) {
            logoutTv.setVisibility(View.VISIBLE);
            if(!SharedPreferencesUtils.getLastReceipt(this).equals("")) {
                lastReceiptIm.setVisibility(View.VISIBLE);
            }
            return;
        }
        try {
            this.tripStarted = true;
            JSONObject jsonObject = new JSONObject(tripDataString);
            this.waitingTime = jsonObject.getInt("waitingTime");
            this.distance = jsonObject.getDouble("distance");
            this.speed = jsonObject.getDouble("speed");
            this.numberOfPassengers = jsonObject.getInt("numberOfPassengers");
            this.distanceInterival = jsonObject.getDouble("distanceInterval");
            this.price = (float) jsonObject.getDouble("price");
            setSpeed(speed);
            updateDistance();
            startTrip(numberOfPassengers, true, 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Snapshots the running trip every second under the keys getStoredTripData reads. tripEnded
     * and resetUI clear it by storing an empty string.
     */
    private void storeTripData() {
        if(!tripStarted) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("waitingTime", waitingTime);
            jsonObject.put("speed", speed);
            jsonObject.put("distance", distance);
            jsonObject.put("distanceInterval", distanceInterival);
            jsonObject.put("numberOfPassengers", numberOfPassengers);
            jsonObject.put("price", price);
            SharedPreferencesUtils.setTripData(this, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The driver photo loads only for a non-empty image URL. Name, national id and plate come
     * straight from the stored user.
     */
    private void setData() {
        if(user.getDriver().getImage().length() > 0)
            Picasso.get().load(user.getDriver().getImage()).into(driverIm);
        driverNameTv.setText(user.getDriver().getFullName());
        driverIdTv.setText(user.getDriver().getNationalId());
        plateNumberTv.setText(user.getVehicle().getVehiclePlate());
    }

    public double getSpeedFromPulse() {
        return speedFromPulse;
    }

    /**
     * GPS speed reaches the display only while pulse speed is zero, so pulses take priority when
     * present.
     */
    public void setSpeedFromGPS(double speed) {
        speedFromGPS = speed;
        if(getSpeedFromPulse() == 0) {
            setSpeed(speedFromGPS);
        }
    }

    /**
     * The top speed for the receipt is tracked only during a trip. The label truncates, so 47.9
     * shows as 47.
     */
    public void setSpeed(double kmPerHour) {
        speed = kmPerHour;
        if(tripStarted && kmPerHour > maxSpeed) {
            maxSpeed = kmPerHour;
        }
        speedTv.setText((int) kmPerHour + " " + getString(R.string.km_hr));
    }


    /**
     * apiType 1 re-requests settings and 2 re-sends queued data, once the refresh observer sees
     * success.
     */
    public void callRefreshToken(int apiType) {
        Log.i("datadata_error", "refresh " + apiType);
        this.apiType = apiType;
        refreshTokenViewModel.start(this);
    }



    public void setDistance(float metres) {
        // before the trip starts, accumulate the start distance; once it reaches the maximum the trip starts
        if(settingsModel != null && startTripDistance < startTripMaxDistance && !tripStarted) {
            startTripDistance += metres;
            startTripProgress.setProgress((float) startTripDistance);
            return;
        } else if(settingsModel != null && startTripDistance >= startTripMaxDistance && !tripStarted) {
            startTripProgress.setProgress((float) startTripDistance);
            startTrip(getTotalSeats(), false, 1);
            return;
        }
        // Every metre after the start counts toward the shown distance, whatever the speed.
        distance += metres;
        // Because of the short-circuit, metres covered below 20 km/h never reach the kilometre
        // counter; slow time is charged as waiting time. For example, a counter at 990 plus 15 m
        // at 30 km/h gives 1005, charges one fee and keeps 5.
        if(speed >= 20 && (distanceInterival += metres) >= 1000) {
            distanceInterival -= 1000;
            double fee = settingsModel.isDay() ? settingsModel.getDayDistanceFee() : settingsModel.getNightDistanceFee();
            // The fee is narrowed to float and then rounded half up to two decimals before it is
            // added.
            BigDecimal bd = new BigDecimal((float) fee).setScale(2, RoundingMode.HALF_UP);
            fee = bd.doubleValue(); //fee rates
            // Once total trip distance passes getLongDistance metres, each further kilometre fee
            // is multiplied by getLongCostDiscount.
            fee = distance >= settingsModel.getLongDistance() ? fee * settingsModel.getLongCostDiscount() : fee; //long distance check;
            price += fee;
            updatePrice();
        }
        updateDistance();
    }

    /**
     * Only stores the fix. Speed and coordinates are read from it later by the timers, startTrip,
     * tripEnded and insertNewData.
     */
    public void setNewLocation(Location location) {
        this.newLocation = location;
    }

    /**
     * Animates the label from oldPrice to price over one second. oldPrice follows the animated
     * value, so a new update continues from what is on screen. For example, going from 10 to 12.5
     * passes through values such as 11.3.
     */
    private void updatePrice() {
        ValueAnimator animator = ValueAnimator.ofFloat(oldPrice, price);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1000);
        animator.addUpdateListener(valueAnimator -> {
            runOnUiThread(() -> {
                oldPrice = (float) valueAnimator.getAnimatedValue();
                priceTv.setText(doubleToString(oldPrice));
            });
        });
        animator.start();
    }

    /**
     * Charges at 60, 120, 180 and so on waiting seconds, using the day or night fee chosen by
     * updateTariff. resetUI calls it at 0, which only redraws "00:00:00".
     */
    private void updateWaitingTime() {
        if(waitingTime % 60 == 0 && waitingTime >= 60) {
            float fee = settingsModel.isDay() ? (float) settingsModel.getDayWaitingFee() : (float) settingsModel.getNightWaitingFee();
            price += fee;
            updatePrice();
        }
        waitingTimeTv.setText(generateTimeFormat(waitingTime));
    }

    /**
     * Below 1000 m it shows whole metres, for example "850 m". From 1000 m it shows kilometres
     * with one decimal, for example 2345 becomes "2.3 km".
     */
    private void updateDistance() {
        if(distance >= 1000) {
            distanceTv.setText(String.format("%.1f", distance/1000) + " " + getString(R.string.km));
        } else {
            distanceTv.setText((int) distance  + " " + getString(R.string.m));
        }
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds. For example, 3725 gives hour 1,
     * minutes 2 and seconds 5, so "01:02:05". Hours above 99 print all their digits.
     */
    private String generateTimeFormat(int differenceInSec) {
        String hourTxt, minTxt, secTxt;
        int hour = differenceInSec / 3600;
        if(hour < 10) {
            hourTxt = "0" + hour;
        } else {
            hourTxt = hour +"";
        }
        int minutes = (differenceInSec-hour*3600) / 60;
        if(minutes < 10) {
            minTxt = "0" + minutes;
        } else {
            minTxt = minutes + "";
        }
        int seconds = differenceInSec-hour*3600-minutes*60;
        if(seconds < 10) {
            secTxt = "0" + seconds;
        } else {
            secTxt = seconds + "";
        }
        return hourTxt + ":" + minTxt + ":" + secTxt;
    }

    /**
     * Receipt start and end stamps in 12-hour time with AM/PM, in a US locale.
     */
    private String getDateTime() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
        return dateFormat.format(date);
    }

    /**
     * The time is captured on the timer thread. It is formatted, and the tariff re-evaluated, on
     * the UI thread every second.
     */
    private void getClock() {
        Date date = new Date();
        runOnUiThread(() -> {
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE yy MMM hh:mm a", Locale.US);
            timeTv.setText(dateFormat.format(date));
            updateTariff();
        });
    }

    /**
     * Also writes isDay back into settingsModel, and every day/night fee choice in this class
     * reads that flag. The weekend flag it relies on is set in startTrip.
     */
    private void updateTariff() {
        if(settingsModel != null) {
            int startTime =  settingsModel.isWeekEnd() ? settingsModel.getNightWeekendStartHour() : settingsModel.getNightWorkingStartHour();
            int endTime =  settingsModel.isWeekEnd() ? settingsModel.getNightWeekendEndHour() : settingsModel.getNightWorkingEndHour();
            // Night covers whole hours from start to end inclusive. A range such as 22 to 5
            // crosses midnight.
            boolean isNight = startTime <= endTime ? getTime() >= startTime && getTime() <= endTime : getTime() >= startTime || getTime() <= endTime;
            tariffTypeTv.setText(isNight ? getString(R.string.tariff_night) :
                    getString(R.string.tariff_day));
            this.settingsModel.setDay(!isNight);
        }
    }

    /**
     * Current hour of day from 0 to 23, compared with the night start and end hours.
     */
    private int getTime() {
        Date date = new Date();
        return Integer.parseInt(new SimpleDateFormat("HH", Locale.US).format(date));
    }

    /**
     * English day name such as "Friday", matched case-insensitively against the settings' weekend
     * days.
     */
    private String getDay() {
        Date date = new Date();
        return new SimpleDateFormat("EEEE", Locale.US).format(date);
    }

    /**
     * Marks status 3 and queues the end record before clearing the trip. It fixes the end point
     * and time, raises the price to the minimum fare, clears the saved snapshot so a restart will
     * not resume, then shows the print confirmation with the final amounts.
     */
    public void tripEnded() {
        tripStatus = 3;
        insertNewData();
        endTripTv.setEnabled(false);
        double endLat = newLocation != null ? (Double.isNaN(newLocation.getLatitude()) ? -1 : newLocation.getLatitude()) : 0,
                endLng = newLocation != null ? (Double.isNaN(newLocation.getLongitude()) ? -1 : newLocation.getLongitude()) : 0;
        endLatlng = new LatLng(endLat, endLng);
        // Minimum fare: a price of 8 with a minimum rate of 10 is billed as 10.
        if(price < settingsModel.getMinRate()) {
            price = (float) settingsModel.getMinRate();
        }
        endDate = getDateTime();
        oldPrice = 0;
        startTripTv.setText(getString(R.string.start_trip));
        startTripProgress.setProgress(0);
        startTripDistance = 0;
        tripStarted = false;
        // clear status
        SharedPreferencesUtils.setTripData(this, "");
        PrintReceiptConfirmationDialog printReceiptConfirmationDialog = new PrintReceiptConfirmationDialog();
        // Passes the price, VAT and total as strings rounded to one decimal by doubleToString.
        printReceiptConfirmationDialog.setDashboard(this, doubleToString(price), doubleToString(price * settingsModel.getVat()), doubleToString(price * (settingsModel.getVat() + 1)));
        printReceiptConfirmationDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Runs the printing off the UI thread. With useUsbPrinter set, the USB path is taken, and it
     * prints the receipt getReceiptData has just saved as the last receipt.
     */
    public void printReceiptConfirmation() {
        isPrinting = true;
        AsyncTask.execute(() -> {
            runOnUiThread(() -> {
                startTripCl.setVisibility(View.GONE);
                printerLoading.setVisibility(View.VISIBLE);
            });
            if(useUsbPrinter) {
                printReceiptWired(getReceiptData());
            } else {
                printReceipt(getReceiptData());
            }
        });
    }

    /**
     * Counts how many of the two seat sensors are non-zero, giving 0, 1 or 2. With none, a dialog
     * asks for the passenger count; otherwise the trip starts with that count.
     */
    private void addNumberOfPassengers() {
        int passengers = 0;
        if(passengersFront > 0) {
            passengers++;
        }
        if(passengersBack > 0) {
            passengers++;
        }
        counter++;
        if (passengers == 0) {
            NoOfPassengersDialog noOfPassengersDialog = new NoOfPassengersDialog();
            noOfPassengersDialog.setDashboard(this);
            noOfPassengersDialog.show(getSupportFragmentManager(), "dialog");
        }  else {
            startTrip(passengers, false, 1);
        }

    }

    /**
     * Shows a confirmation dialog and passes it this screen as its dashboard.
     */
    private void endTripPressed() {
        EndTripConfirmationDialog endTripConfirmationDialog = new EndTripConfirmationDialog();
        endTripConfirmationDialog.setDashboard(this);
        endTripConfirmationDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Posted to the UI thread because it is also called from printing threads and broadcast
     * handling. It zeroes fare, speed, waiting time and distances, sets the output pin back to 1,
     * sends "Led:0" and brings back the idle controls.
     */
    public void resetUI() {
        runOnUiThread(() -> {
            SharedPreferencesUtils.setTripData(Dashboard.this, "");
            logoutTv.setVisibility(View.VISIBLE);
            langTv.setVisibility(View.VISIBLE);
            numberOfPassengers = 0;
            // While idle, the passenger label shows the live seat sensor sum again.
            numberOfPassengersTv.setText(String.valueOf(passengersFront + passengersBack));
            occupantTv.setText(getString(R.string.meter_status_hire));
            price = 0;
            isPrinting = false;
            lastReceiptPb.setVisibility(View.GONE);
            updatePrice();
            setSpeed(0);
            waitingTime = 0;
            distance = 0;
            distanceInterival = 0;
            startTripDistance = 0;
            updateWaitingTime();
            updateDistance();
            maxSpeed = 0;
            printerLoading.setVisibility(View.GONE);
            startTripProgress.setVisibility(View.VISIBLE);
            startTripProgress.setProgress((float) startTripDistance);
            startTripTv.setVisibility(View.VISIBLE);
            startTripCl.setVisibility(View.GONE);
            endTripTv.setEnabled(true);
            if(isHowen) {
                gpio_info.set_gpio_data("rk_pac_pin_12v_out_en", 1);

            }
            if(bluetoothDevice != null) {
                bluetoothDevice.sendData("Led:0");
            }
            lastReceiptIm.setVisibility(View.VISIBLE);
            lastReceiptIm.setAlpha(1f);
            lastReceiptIm.setEnabled(true);
        });
    }
    // tripStatus: 0 not started, 1 just started, 2 continued, 3 end trip
    public void startTrip(int passengers, boolean isContinue, int tripStatus) {
        // A fresh random trip number is stored on every call, including a resumed trip. Records
        // read it while tripStatus is not 0.
        lastReceiptIm.setVisibility(View.GONE);
        SharedPreferencesUtils.setTripNumber(this, UUID.randomUUID().toString());
        this.tripStatus = tripStatus;
        langTv.setVisibility(View.GONE);
        logoutTv.setVisibility(View.GONE);
        double startLat = newLocation != null ? (Double.isNaN(newLocation.getLatitude()) ? -1 : newLocation.getLatitude()) : 0,
                startLng = newLocation != null ? (Double.isNaN(newLocation.getLongitude()) ? -1 : newLocation.getLongitude()) : 0;
        startLatlng = new LatLng(startLat, startLng);
        startDate = getDateTime();
        startTripTv.setText(getString(R.string.end_trip));
        numberOfPassengersTv.setText(String.valueOf(passengers));
        occupantTv.setText(getString(R.string.meter_status_busy));
        numberOfPassengers = passengers;
        // check if weekend
        String day = getDay();
        // The weekend flag is recomputed from today's name before updateTariff, which picks the
        // weekend or working night hours from it.
        settingsModel.setWeekEnd(false);
        for(int i=0; i<settingsModel.getWeekendDays().size(); i++) {
            if(day.equalsIgnoreCase(settingsModel.getWeekendDays().get(i).toLowerCase())) {
                settingsModel.setWeekEnd(true);
                break;
            }
        }
        updateTariff();
        // A new trip starts from the day or night start fee. A resumed trip keeps its restored
        // price.
        if(!isContinue) {
            price = (float) (settingsModel.isDay() ? settingsModel.getDayStartFee() : settingsModel.getNightStartFee());
        }

        updatePrice();
        tripStarted = true;
        // Flips the output pin to the opposite of its current reading.
        if(isHowen) {
            if(gpio_info.get_gpio_data("rk_pac_pin_12v_out_en") == 1) {
                gpio_info.set_gpio_data("rk_pac_pin_12v_out_en", 0);
            } else {
                gpio_info.set_gpio_data("rk_pac_pin_12v_out_en", 1);
            }
        }
        if(bluetoothDevice != null) {
            bluetoothDevice.sendData("Led:1");
        }
        startTripTv.setVisibility(View.GONE);
        startTripProgress.setVisibility(View.GONE);
        startTripCl.setVisibility(View.VISIBLE);
        // Queues a record carrying the status passed in: 1 for a new trip, 2 for a resumed one.
        insertNewData();
    }

    public boolean isTripStarted() {
        return tripStarted;
    }


    /**
     * Leaving is allowed only with no running trip and a zero price. Only then are the timers
     * cancelled and the pulse manager released.
     */
    @Override
    public void onBackPressed() {
        if(!tripStarted && !(price > 0)) {
            super.onBackPressed();
            waitingTimeTimer.cancel();
            sendDataTimer.cancel();
            if(isHowen) {
                howenobject.release();
            }
        }
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, so that call is wrapped and the
     * exception only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        waitingTimeTimer.cancel();
        sendDataTimer.cancel();
        shakeDetector.removeListener();
        ConnectionClassManager.getInstance().remove(this);
        try {
            unregisterReceiver(usbReceiver);
        } catch (Exception e) {e.printStackTrace();}

        if(bluetoothDevice != null) {
            bluetoothDevice.disconnect();
        }
    }

    /**
     * Builds a telemetry record on a background thread from the current speed, location, trip,
     * sensor and user keys, looking up an Arabic street address for it. It skips the insert when
     * the record fails the checks below; otherwise it stores the record and tries an upload.
     */
    public void insertNewData() {
        AsyncTask.execute(() -> {
            DataModel data = new DataModel();
            data.setSpeed(speed);
            double lat = newLocation != null ? (Double.isNaN(newLocation.getLatitude()) ? -1 : newLocation.getLatitude()) : 0;
            double lng = newLocation != null ? (Double.isNaN(newLocation.getLongitude()) ? -1 : newLocation.getLongitude()) : 0;
            data.setLat(lat);
            data.setLng(lng);
            // vehicleStatus: 1 kmPerHour > 0
            // vehicleStatus: 2 accident
            // vehicleStatus: 3 stop 0 >= kmPerHour
            data.setVehicleStatus(isAccident ? 2 : speed == 0 ? 3 : 1);
            isAccident = false;
            // The trip number, sequence number and driver id are attached only while a trip status
            // is set.
            if(tripStatus != 0) {
                data.setTripNumber(SharedPreferencesUtils.getTripNumber(this));
                data.setSequenceNumber(user.getVehicle().getSequenceNumber());
                data.setDriverId(user.getDriver().getNationalId());
            }
            data.setTripStarted(tripStatus);
            if(tripStatus == 1) {
                tripStatus = 2;
            } else if(tripStatus == 3) {
                tripStatus = 0;
            }
            data.setDistance(distance);
            data.setPrice(price);
            data.setSequenceNumber(user.getVehicle().getSequenceNumber());
            data.setNumberOfPassengers(numberOfPassengers);
            data.setPanicButtonFront(panicFront);
            data.setPanicButtonBack(panicBack);
            data.setPassengersFront(passengersFront);
            data.setPassengersBack(passengersBack);
            data.setActivity(user.getVehicle().getActivityTitle());
            data.setLocationTime(new Date().toString());
            data.setReferenceKey(user.getVehicle().getRefKey());
            data.setDriverReferenceKey(user.getDriver().getRefKey());
            data.setOperationCompanyKey(user.getCompany().getRefKey());
            // Reverse geocoding gives the street plus the sub-admin area. No result or any failure
            // stores an empty address.
            Geocoder geocoder = new Geocoder(this, Locale.forLanguageTag("ar"));
            try {
                List<Address> address = geocoder.getFromLocation(lat, lng, 1);
                if (address != null && address.size() > 0) {
                    data.setAddress(address.get(0).getThoroughfare() + " " + address.get(0).getSubAdminArea());
                } else {
                    data.setAddress("");
                }
            } catch (Exception e) {
                data.setAddress("");
            }
            // skip inserting when reference keys are missing or the location is unknown (except accidents)
            boolean isNormal = !user.getVehicle().getActivityTitle().equals("NO_WASL");
            boolean isVehicleRefKeyOk = user.getDriver().getRefKey().length() > 10 && user.getVehicle().getRefKey().length() > 10 &&
                    user.getCompany().getRefKey().length() > 10;
            boolean isDataFull = isNormal && !isVehicleRefKeyOk;
            if ((lat == 0 || lng == 0) && data.getVehicleStatus() != 2) {
                isDataFull = true;
            }
            if(isDataFull) {
                return;
            }
            // After a successful insert, sendData tries to upload the queue straight away.
            dataDoa.insertData(data);
            Log.i("datadata", "inserted");
            sendData();
        });
    }

    /**
     * Two seconds after resuming, if there is still no connection and settings were never loaded,
     * the cached settings are pushed into the settings LiveData.
     */
    @Override
    protected void onResume() {
        super.onResume( );
        hideNavigationBar();
        new Handler().postDelayed(() -> {
            if(!isConnected() && callSettingsApiOnce && SharedPreferencesUtils.getSettings(this) != null) {
                Log.i("datadata", "offline settings");
                settingsViewModel.getLiveData().setValue(SharedPreferencesUtils.getSettings(this));
                callSettingsApiOnce = false;
            }
        }, 2000);
        try {
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            // Registered on each resume for both the system permission reply and the self-sent
            // print broadcast; any registration failure is ignored.
            registerReceiver(usbReceiver, filter);
        } catch (Exception e) {

        }
    }

    @Override
    public void connectionChanged(boolean connected) {
        super.connectionChanged(connected);
        if(connected) {
            if(callSettingsApiOnce) {
                settingsViewModel.start(this);
                callSettingsApiOnce = false;
            }
            sendData();
        } else {
            // if not connected read the settings from cache
            if(callSettingsApiOnce && SharedPreferencesUtils.getSettings(this) != null) {
                Log.i("datadata", "offline settings");
                settingsViewModel.getLiveData().setValue(SharedPreferencesUtils.getSettings(this));
                callSettingsApiOnce = false;
            }
        }

    }

    /**
     * Polls the four sensor inputs every 200 ms. Only the first changed input is taken per pass,
     * so several changes at once are handled, each with its own queued record, over consecutive
     * passes.
     */
    class gpioThread extends Thread {
        @Override
        public void run() {
            super.run();
            while(true) {
                int passengersFrontIn1 = gpio_info.get_gpio_data("rk_pac_pin_sensor_in1"),
                        passengersBackIn2 = gpio_info.get_gpio_data("rk_pac_pin_sensor_in2"),
                        panicFrontIn3 = gpio_info.get_gpio_data("rk_pac_pin_sensor_in3"),
                        panicBackIn4 = gpio_info.get_gpio_data("rk_pac_pin_sensor_in4");
                if(passengersFrontIn1 != passengersFront) {
                    passengersFront = passengersFrontIn1;
                    insertNewData();
                } else if(passengersBackIn2 != passengersBack) {
                    passengersBack = passengersBackIn2;
                    insertNewData();
                } else if(panicFrontIn3 != panicFront) {
                    panicFront = panicFrontIn3;
                    insertNewData();
                } else if(panicBackIn4 != panicBack) {
                    panicBack = panicBackIn4;
                    insertNewData();
                }
                // Updates the passenger label from the seat sensors only while no trip passenger
                // count is set.
                runOnUiThread(() -> {
                    if(numberOfPassengers == 0) {
                        numberOfPassengersTv.setText(String.valueOf(passengersFront + passengersBack));
                    }
                });
                try {
                    sleep(200);
                } catch (InterruptedException ignored) {}
            }
        }

    }

    /**
     * Reads every queued row and returns early when offline, when the queue is empty or while a
     * batch is in flight. Otherwise it hands the rows to the view model, blocks further sends and
     * remembers the last row's id.
     */
    private void sendData() {
        AsyncTask.execute(() -> {
            List<DataModel> data = dataDoa.getAllData();
            if(!isConnected() || !(data.size() > 0) || !canSendData){
                return;
            }
            sendDataViewModel.start(this, data);
            canSendData = false;
            lastId = data.get(data.size()-1).getId();
        });
    }

    /**
     * Passes lastId to the DAO delete, then sends whatever rows remain.
     */
    private void recheckAndDeleteData() {
        AsyncTask.execute(() -> {
            dataDoa.deleteAllData(lastId);
            sendData();
        });
    }

    /**
     * Arms canPrint, finds the USB printer and broadcasts the permission action to this screen's
     * own receiver, which does the printing. Any failure, such as having no device, resets the
     * screen.
     */
    private void printReceiptWired(String receipt) {
        canPrint = true;
        try {
            UsbConnection usbConnection = UsbPrintersConnections.selectFirstConnected(this);
            usbDevice = usbConnection.getDevice();
            Intent intent = new Intent(ACTION_USB_PERMISSION);
            intent.putExtra("data", receipt);
            sendBroadcast(intent);
        } catch (Exception exception) {
            resetUI();
            exception.printStackTrace();
        }
    }

    /**
     * Prints on the first paired Bluetooth printer at 203 dpi, 48 mm width and 32 characters per
     * line, with the logo image before the text. The screen is reset whether printing succeeds,
     * fails or finds no printer.
     */
    private void printReceipt(String receipt) {
        EscPosPrinter printer = null;
        try {
            BluetoothPrintersConnections printers = new BluetoothPrintersConnections();
            if (printers.getList().length == 0 || BluetoothPrintersConnections.selectFirstPaired() == null) {
                resetUI();
                return;
            }
            printer = new EscPosPrinter(BluetoothPrintersConnections.selectFirstPaired(), 203, 48f, 32);
            printer.printFormattedText("[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getApplicationContext().getResources().getDrawableForDensity(R.drawable.taxi_logo_small, DisplayMetrics.DENSITY_MEDIUM)) + "</img>\n" + receipt);
            printer.disconnectPrinter();
            resetUI();
        } catch (Exception exception) {
            exception.printStackTrace();
            if (printer != null) printer.disconnectPrinter();
            resetUI();
        }
    }

    /**
     * Handles both the system's USB permission reply and the self-sent print broadcast, which
     * share one action. It prints the stored last receipt only while canPrint is armed and a
     * device is known.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String receipt = SharedPreferencesUtils.getLastReceipt(Dashboard.this);
            if (ACTION_USB_PERMISSION.equals(action)) {
                UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                if(canPrint && usbManager != null && usbDevice != null) {
                    // One broadcast prints once; a later permission reply prints nothing.
                    canPrint = false;
                    EscPosPrinter printer = null;
                    try {
                        printer = new EscPosPrinter(new UsbConnection(usbManager, usbDevice), 203, 48f, 32);
                        printer.printFormattedText("[C]<img>" + PrinterTextParserImg.bitmapToHexadecimalString(printer, getResources().getDrawableForDensity(R.drawable.taxi_logo_small, DisplayMetrics.DENSITY_MEDIUM)) + "</img>\n" + receipt);
                        printer.disconnectPrinter();
                        // The screen is reset after printing, and also after a failure, once any
                        // open printer connection is closed.
                        resetUI();
                    } catch (Exception exception) {
                        if (printer != null) printer.disconnectPrinter();
                        runOnUiThread(() -> {
                            resetUI();
                        });
                    }
                }
            }
        }
    };


    /**
     * Bandwidth quality changes are only written to the log.
     */
    @Override
    public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
        Log.i("datadata_status", bandwidthState.name());
    }

    /**
     * Shows or hides the server-down label according to the flag passed in.
     */
    public void showConnectionLost(boolean status) {
        serverDownTv.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    /**
     * Exposes the 15 m start threshold, for example as the scale for the start distance.
     */
    public double getStartTripMaxDistance() {
        return startTripMaxDistance;
    }
}
