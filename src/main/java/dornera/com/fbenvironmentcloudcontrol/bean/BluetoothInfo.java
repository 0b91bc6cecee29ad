/*
 * Wraps one shared Bluetooth chat connection: getInstance lazily builds a single instance holding
 * a BluetoothChatService and the default adapter. After setDevice, connect starts connecting and
 * the handler checks the chat state every 4000 ms, retrying up to a limit. On success it marks the
 * connection and writes a GBK-encoded banner; on failure it shows a warning, cancels the dialog
 * and clears GlobalConst.ISCONNECT.
 */
package dornera.com.fbenvironmentcloudcontrol.bean;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.constant.GlobalConst;
import dornera.com.fbenvironmentcloudcontrol.util.BluetoothChatService;
import dornera.com.fbenvironmentcloudcontrol.util.Utils;

public class BluetoothInfo {
	private  BluetoothAdapter mBluetoothAdapter;
	private  BluetoothDevice device;
	private  BluetoothChatService mChatService =null;
	private int flag = 0;
	private static Context context;

	/**
	 * 判断是否连接上的标志
	 */
	private boolean BluetoothConnected;

	public static final int MESSAGE_STATE_CHANGE =1;
	
	private ProgressDialog dialog;

	private BluetoothInfo(Context context)
	{
		// mHandler is an instance field initializer, which runs before this body, so it is already
		// non-null when passed in.
		mChatService = new BluetoothChatService(context,mHandler);
		// The phone's adapter, or null when it has no Bluetooth.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}
	
	/**
	 * 使用懒汉模式实现对蓝牙的唯一实现
	 */
	public synchronized static BluetoothInfo getInstance(Context context)
	{
		// Each call replaces the static context used for the failure dialog, though the chat
		// service keeps the context from the first call.
		BluetoothInfo.context = context;
		if(bluetoothInfo ==null)
		{
			 bluetoothInfo = new BluetoothInfo(context);
		}
		return bluetoothInfo;
	}

	public  BluetoothAdapter getmBluetoothAdapter() {
		return mBluetoothAdapter;
	}

	public void setmBluetoothAdapter(BluetoothAdapter mBluetoothAdapter) {
		this.mBluetoothAdapter = mBluetoothAdapter;
	}

	public  BluetoothDevice getDevice() {
		return device;
	}

	public  BluetoothChatService getmChatService() {
		return mChatService;
	}
	

	public boolean isBluetoothConnected() {
		return this.BluetoothConnected;
	}

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}
	
	
	public  void connect(ProgressDialog dialog)
	{
		this.dialog = dialog;
		mChatService.connect(device);
		Message msg = mHandler.obtainMessage();
		msg.what = MESSAGE_STATE_CHANGE;
		mHandler.sendMessage(msg);
	}

	private static BluetoothInfo bluetoothInfo;

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates this instance, so
	 * getInstance must first be called on a thread with a Looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				Handler h = new Handler();

				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 3: 已连接状态，否则重试连接，最多7次
						if (mChatService.mState != BluetoothChatService.STATE_CONNECTED) {
							// Timing: checks run 4, 8, ... seconds after connect; flag reaches 7
							// at the eighth check, about 32 s in, after eight connect calls in
							// total.
							if(flag!=7){
								mChatService.connect(device);
								flag++;
								Message msg = mHandler.obtainMessage();
								msg.what = MESSAGE_STATE_CHANGE;
								mHandler.sendMessage(msg);
							}
							else{
								Utils.warningDialog(context,context.getResources().getString(R.string.please_check_status_of_bluetooth_printer));
								dialog.cancel();
								flag=0;
								GlobalConst.ISCONNECT = false;
							}
							
						} else {
							flag = 0;
							BluetoothConnected = true;
							byte[] send = null;
							try {
								String banner = "<<---------------->>\n"+"     蓝牙打印，准备就绪\n"+"<<---------------->>\n\n";
								send = banner.getBytes("GBK");
								
							} catch (UnsupportedEncodingException e2) {
								e2.printStackTrace();
							}

							mChatService.write(send, dialog);

						}
					}

				}, 4000);
				break;
			}
		}
	};

}
