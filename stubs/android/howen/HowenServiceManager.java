/*
 * Stand-in for the Howen unit's system service (android.howen.HowenServiceManager), which only
 * exists on the unit. What Android here can tell (network type, memory, storage, kernel version)
 * is answered from it; shutdown and reboot are only logged. feedPulses stands for the wheel
 * sensor: it hands a pulse count to the registered listeners on the main thread.
 */
package android.howen;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HowenServiceManager {
    private static final String TAG = "HowenServiceManager";
    private static final List<PluseListener> pluseListeners = new CopyOnWriteArrayList<>();
    private final Context context;

    public interface PluseListener {
        void onPluseChanged(int pluse);
    }

    private HowenServiceManager(Context context) {
        this.context = context;
    }

    public static HowenServiceManager create(Context context) {
        return new HowenServiceManager(context);
    }

    public static void feedPulses(int pulses) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (PluseListener listener : pluseListeners) {
                listener.onPluseChanged(pulses);
            }
        });
    }

    public void howenShutdown() {
        Log.i(TAG, "shutdown requested");
    }

    public void howenReboot() {
        Log.i(TAG, "reboot requested");
    }

    public String howenGetCurrentNetType() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getType() == ConnectivityManager.TYPE_ETHERNET ? "ETHERNET" : "MOBILE";
    }

    public String howenGetSDcardPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public String howenGetUSBPath() {
        return Environment.getExternalStorageDirectory().getParent() + "/usb_storage";
    }

    public String howenGetFormattedKernelVersion() {
        return System.getProperty("os.version");
    }

    public String howenGetRunningMemory() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return Formatter.formatFileSize(context, memoryInfo.totalMem);
    }

    public String howenGetInternalStorageMemory() {
        return Formatter.formatFileSize(context, new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    public void howenWriteStringToFile(String filepath, String string) {
        try (FileWriter writer = new FileWriter(filepath)) {
            writer.write(string);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + filepath, e);
        }
    }

    public void registerPluseListener(PluseListener listener) {
        pluseListeners.add(listener);
    }

    public void unregisterPluseListener(PluseListener listener) {
        pluseListeners.remove(listener);
    }
}
