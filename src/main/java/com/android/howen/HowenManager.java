/*
 * Forwards system operations to HowenServiceManager: shutdown, reboot, network type, storage
 * paths, kernel version and memory figures. GPIO calls go to HowenGpioManager, build properties
 * come from SystemProperties, and serial ports are opened as HowenSerialPort. create() returns
 * null when no service manager is obtained, so instances from create have a non-null forwarding
 * target. Pulse events flow from the service manager through one internal listener to at most one
 * PluseCallback, which setPluseCallback registers and release unregisters.
 */
package com.android.howen;

import android.content.Context;
import android.hardware.SerialManager;
import android.howen.HowenServiceManager;
import android.os.SystemProperties;
import android.util.Log;

import java.io.File;

/**
 * 视频系统管理类
 * <p>为上层应用提供各种服务的接口</p>
 * 具体服务说明见HowenServiceManager
 * @see HowenServiceManager
 * Application example：<br/>
 * 
 * private HowenManager ServiceManager  = null;<br/>
 * ServiceManager = HowenManager.create(this);
 * 
 */

public class HowenManager {
    public static final String TAG = "HowenManager";
    private Context mContext;
    private HowenServiceManager ServiceManager                  = null;
    private SerialManager mSerialManager;
    private HowenGpioManager mHowenGpioManager;
    private boolean mRegisterPluseListener = false;
    /**
     * Logs both the path and the content before forwarding the write to the service manager.
     */
    private void howenWriteStringToFile(String filepath, String string) {
        Log.d(TAG, "filepath==" + filepath + "  string==" + string);
        ServiceManager.howenWriteStringToFile(filepath, string);
    }
    /**
     * HowenManager构造方法
     * 
     * @hide
     */

    public HowenManager(Context context) {
        mContext = context;
        ServiceManager = HowenServiceManager.create(mContext);
        mSerialManager = (SerialManager) mContext.getSystemService("serial");
        mHowenGpioManager = new HowenGpioManager(mContext);
        
    }

    /**
     * The constructor always runs; only its ServiceManager result decides between the instance and
     * null. Calling new HowenManager(context) directly skips this check.
     */
    public static HowenManager create(Context context) {
        HowenManager HowenManager = new HowenManager(context);
        return (HowenManager.ServiceManager == null) ? null : HowenManager;
    }

    /**
     * 关机
     *
     * @return void
     */
    public void howenShutDown() {
        ServiceManager.howenShutdown();
    }

    /**
     * 重启
     *
     * @return void
     */
    public void howenReboot() {
        ServiceManager.howenReboot();
    }

    /**
     * 获取网络连接方式
     * 
     * @return 连接的网络类型
     */
    public String howenGetCurrentNetType() {
        return ServiceManager.howenGetCurrentNetType();
    }

    /**
     * 获取外置SD卡路径
     * 
     */
    public String howenGetSDcardPath() {
        return ServiceManager.howenGetSDcardPath();
    }

    /**
     * 获取USB的路径
     * 
     */
    public String howenGetUSBPath() {
        return ServiceManager.howenGetUSBPath();
    }

    /**
     * 格式化内核版本信息
     */
    public String howenGetFormattedKernelVersion() {
        return ServiceManager.howenGetFormattedKernelVersion();
    }

    /**
     * 获取运行内存
     */
    public String howenGetRunningMemory() {
        return ServiceManager.howenGetRunningMemory();
    }

    /**
     * 获取存储内存
     */
    public String howenGetInternalStorageMemory() {
        return ServiceManager.howenGetInternalStorageMemory();
    }

    /**
     * GPIO管理，具体可参考HowenGpioManager的用法
     * 
     * @see  HowenGpioManager
     */
    public int howenOpenGpio() {

        // Static forwarding: it uses neither this instance nor mHowenGpioManager.
        return HowenGpioManager.OpenGpio();
    }

    public int howenCloseGpio() {

        return HowenGpioManager.CloseGpio();
    }

    public int howenGetGpioData(String gpio) {

        return HowenGpioManager.GetGpioData(gpio);
    }

    public int howenSetGpioData(String gpio, int value) {
        return HowenGpioManager.SetGpioData(gpio, value);
    }

    /**
     * Listener state lives in the mHowenGpioManager created by the constructor, so register and
     * unregister must go through the same HowenManager instance.
     */
    public void registerGpioListener(HowenGpioManager.ListenerGpio listeneringpio) {
        mHowenGpioManager.registerGpioListener(listeneringpio);
    }

    public void unregisterGpioListener(HowenGpioManager.ListenerGpio listeneringpio) {
        mHowenGpioManager.unregisterGpioListener(listeneringpio);
    }

    /**
     * 获取android机型名
     */
    public String howenGetAndroidModel() {
        // The null default is returned when the property is not set; the three getters below do
        // the same.
        return SystemProperties.get("ro.product.model", null);
    }

    /**
     * 获取android版本信息
     * 
     * @return android 版本号
     */
    public String howenGetAndroidVersion() {
        return SystemProperties.get("ro.build.version.release", null);
    }

    /**
     * 获取Firmware版本信息
     */
    public String howenGetFirmwareVersion() {
        return SystemProperties.get("ro.product.firmware", null);
    }

    /**
     * 获取android显示版本信息
     */
    public String howenGetAndroidDisplay() {
        return SystemProperties.get("ro.build.howen.version", null);
    }

    /**
     * 获取SerialPort方法
     */

    public HowenSerialPort howenOpenSerialPort(String path, int baudrate) {
        // Stays null when the HowenSerialPort constructor throws any Exception; the error is only
        // printed.
        HowenSerialPort HowenSerialPort = null;
        try {
            HowenSerialPort = new HowenSerialPort(new File(path), baudrate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return HowenSerialPort;
    }

    /**
     * 脉冲监听接口定义
     */
    PluseCallback mPluseCallback = null;
    public interface PluseCallback{
        public void onPluseChanged(int pluse);
    }
    /**
     * One fixed listener object is used, so unregisterPluseListener receives the same instance
     * that was registered. Events are dropped while mPluseCallback is null.
     */
    private final HowenServiceManager.PluseListener mPluseListener = new HowenServiceManager.PluseListener() {
        public void onPluseChanged(int pluse) {
            if(mPluseCallback != null) mPluseCallback.onPluseChanged(pluse);
        }
    };
    public void setPluseCallback(PluseCallback cb){
        // Once registered, later calls return early, so the first callback stays in place until
        // release() resets the flag.
        if(mRegisterPluseListener) return;
        ServiceManager.registerPluseListener(mPluseListener);
        // Assigned after registration, so an event arriving between these two lines finds no
        // callback and is dropped.
        mPluseCallback = cb;
        mRegisterPluseListener = true;
    }
    /**
     * 接口反注册
     */
    public void release() {
        // The flag is reset, so after release() setPluseCallback registers again.
        if (mRegisterPluseListener) {
            ServiceManager.unregisterPluseListener(mPluseListener);
            mRegisterPluseListener = false;
        }
    }
}
