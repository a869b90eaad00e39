/*
 * Polls a fixed list of GPIO names on a background thread and delivers each reading to one
 * registered listener, mapping 0 to false and any other value to true. The first successful
 * registerGpioListener posts a start message and registers a shutdown receiver. The shutdown
 * broadcast or unregisterGpioListener posts a stop message. Starting, stopping and listener
 * callbacks all run inside handleMessage, so they are serialized on one looper thread. The static
 * methods forward open, close, read and write to the JNI class; each returns 0 if the call throws
 * an Exception.
 */
package com.android.howen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

/**
 * 视频GPIO管理类
 * <p>为上层应用提供GPIO操作的接口</p>
 * Application example：<br/>
 * 
 * private HowenGpioManager mHowenGpioManager = null;<br/>
 * mHowenGpioManager = new HowenGpioManager(this);<br/>
 * mHowenGpioManager.registerGpioListener(this);<br/>
 *
 */
public class HowenGpioManager {
	private final static String TAG = "HowenGpioInManager";
	private ListenerGpio mListenerGpio = null;
	private GpioThread mGpioThread = new GpioThread();
	private static final int MSG_START_GPIO_THREAD = 0;
	private static final int MSG_STOP_GPIO_THREAD = 1;
	private static final int MSG_GET_GPIO_VALUE = 2;
	private Context mContext;
	private BroadcastReceiver mShutdownReceiver;
	/**
	 * Built without a Looper argument, so messages run on the looper of the thread that constructs
	 * this manager; the polling thread only posts messages here.
	 */
	private Handler mGpioHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_START_GPIO_THREAD:
				// The running() check makes a repeated start message a no-op instead of resetting
				// the thread.
				if (!mGpioThread.running()) {
					mGpioThread.start();
				}
				break;
			case MSG_STOP_GPIO_THREAD:
				if (mGpioThread.running()) {
					mGpioThread.stop();
				}
				break;
			case MSG_GET_GPIO_VALUE:
				String gpio = (String) msg.obj;
				int value = msg.arg1;
				if (mListenerGpio != null) {
					// For example, arg1 of 0 gives false, while 1 or any other non-zero value,
					// negative included, gives true.
					if (value == 0) {
						mListenerGpio.onGpioStateChanged(gpio, false);
					} else {
						mListenerGpio.onGpioStateChanged(gpio, true);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * HowenGpioManager构造方法
	 * 
	 * @hide
	 */
	public HowenGpioManager(Context context) {
		mContext = context;
	}

	/**
	 * A 0 return can mean either the native result or a caught Exception; the same holds for the
	 * three methods below.
	 */
	public static int OpenGpio() {
		int ret = 0;
		try {
			ret = HowenGpiojniManager.open_gpio();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static int CloseGpio() {
		int ret = 0;
		try {
			ret = HowenGpiojniManager.close_gpio();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static int GetGpioData(String gpio) {
		int ret = 0;
		try {
			ret = HowenGpiojniManager.get_gpio_data(gpio);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static int SetGpioData(String gpio, int value) {
		int ret = 0;
		try {
			ret = HowenGpiojniManager.set_gpio_data(gpio, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 注册GPIO监听
	 * 
	 * @params listenerGpio 监听接口，创建ListenerGpio对象作为参数传进来
	 */
	public void registerGpioListener(ListenerGpio listenerGpio) {
		// Only the first non-null listener is kept; later registrations are ignored until
		// unregisterGpioListener clears the field.
		if (listenerGpio == null) {
			return;
		}
		if (mListenerGpio == null) {
			mListenerGpio = listenerGpio;
		} else {
			return;
		}
		// The thread is started from the handler rather than here, so start and stop requests run
		// in the order they were posted.
		Message msg = mGpioHandler.obtainMessage();
		msg.what = MSG_START_GPIO_THREAD;
		mGpioHandler.sendMessage(msg);
		// A shutdown receiver is registered on each successful registration and unregistered with
		// the listener.
		IntentFilter broadcastFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
		mContext.registerReceiver(mShutdownReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (Intent.ACTION_SHUTDOWN.equals(action)) {
					Message msg = mGpioHandler.obtainMessage();
					msg.what = MSG_STOP_GPIO_THREAD;
					mGpioHandler.sendMessage(msg);
				}
			}
		}, broadcastFilter);
	}

	/**
	 * 反注册GPIO监听
	 * 
	 * @params listenerGpio 监听接口，创建ListenerGpio对象作为参数传进来
	 */
	public void unregisterGpioListener(ListenerGpio listenerGpio) {
		// Stops polling and clears mListenerGpio, so a later register call starts polling again.
		// A null listener was never registered, so it has no receiver to unregister.
		if (listenerGpio != null && mListenerGpio == listenerGpio) {
			mListenerGpio = null;
			mContext.unregisterReceiver(mShutdownReceiver);
			Message msg = mGpioHandler.obtainMessage();
			msg.what = MSG_STOP_GPIO_THREAD;
			mGpioHandler.sendMessage(msg);
		}
	}

	/**
	 * 监听GPIO状态变化的接口
	 */
	public interface ListenerGpio {
		/**
		 * 
		 * @param gpio
		 *            返回GPIO的名字 e.g. rk_pac_pin_acc_in;
		 * @param state
		 *            GPIO的状态（true为高电平，false为低电平）
		 */
		void onGpioStateChanged(String gpio, boolean state);
	}

	/**
	 * Wraps at most one Thread at a time; startFlag holds the requested state, and mThread holds
	 * the live thread.
	 */
	class GpioThread implements Runnable {
		/**
		 * Read round-robin, one name every 200 ms, so each of the nine names is re-read about
		 * every 1.8 s.
		 */
		private String[] gpioStrings = { "rk_pac_pin_12v_out_en",
				"rk_pac_pin_key_led_en", "rk_pac_pin_usb1_vbus_en",
				"rk_pac_pin_usb2_vbus_en", "rk_pac_pin_sensor_in1",
				"rk_pac_pin_sensor_in2", "rk_pac_pin_sensor_in3",
				"rk_pac_pin_sensor_in4", "rk_pac_pin_acc_in" };
		private Thread mThread;
		private boolean startFlag = false;
		/**
		 * Kept across stop and start, so a restart resumes at the next name rather than the first.
		 */
		private int index = 0;

		public void run() {
			while (startFlag) {
				try {
					int value = GetGpioData(gpioStrings[index]);
					Message msg = mGpioHandler.obtainMessage();
					msg.what = MSG_GET_GPIO_VALUE;
					msg.arg1 = value;
					// The name travels in obj and the raw value in arg1, which handleMessage
					// unpacks.
					msg.obj = gpioStrings[index];
					mGpioHandler.sendMessage(msg);
					index++;
					// After the ninth name, index becomes 9, which equals the array length, so it
					// wraps to 0.
					if (gpioStrings.length == index) {
						index = 0;
					}
					// If stop() interrupts this sleep, the exception is caught and the loop
					// re-checks startFlag, which stop() has already cleared, so run() ends.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * If a thread object already exists, only the flag is set and no new thread is created.
		 */
		public void start() {
			startFlag = true;
			if (mThread == null) {
				mThread = new Thread(this);
				mThread.start();
			}
		}

		public void stop() {
			// The flag is cleared before the interrupt so that the woken loop exits; join then
			// blocks the handler thread until run() returns.
			startFlag = false;
			if (mThread != null) {
				try {
					mThread.interrupt();
					mThread.join();
				} catch (InterruptedException e) {
				}
				// Cleared because a finished Thread cannot be started again; the next start()
				// creates a new one.
				mThread = null;
			}
		}

		/**
		 * Reports the requested state, not whether the thread is still alive.
		 */
		public boolean running() {
			return startFlag;
		}
	}
}
