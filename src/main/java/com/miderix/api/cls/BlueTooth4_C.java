/*
 * Runs a Bluetooth LE link to one device as an Android Service. It reaches the adapter through
 * OpenBth or a constructor, connects with ConnectBth, blocks in FindService until services are
 * discovered, and then reads and writes characteristics. The GATT callback runs on a separate
 * thread and shares intentAction, havefind and Honey_ReadData with the blocking methods, which
 * poll them in sleep loops. Incoming values go three ways: to BleDataEventListener objects through
 * eobject, to a HoneyCallback through mHandler for button notifications, or, in fast mode
 * (mExpandCMDState), out as broadcast intents. The synchronized read and write methods share this
 * instance's lock, so only one command runs at a time.
 */
package com.miderix.api.cls;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.honeywell.HoneyCMDHelper;
import com.honeywell.HoneyCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BlueTooth4_C extends Service {
	
	private final static String TAG = BlueTooth4_C.class.getSimpleName();
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private BluetoothGattCharacteristic mNotifyCharacteristic;
	private String stadecri;
	private String mBluetoothDeviceAddress;
	public static String STATE_CONNECTED = "STATE_CONNECT";
	public static String STATE_DISCONNECTED = "STATE_DISCONNECT";
	public static String STATE_WRITESUS = "WRITESUS";
			
	/**
	 * Volatile because onServicesDiscovered sets it on the callback thread while FindService polls
	 * it on the caller's thread.
	 */
	volatile boolean havefind;
	private int readtimeout = 3000;
	private int writetimeout = 3000;
	private Context mContext;
	/**
	 * Selects which Handler messages a button press sends: mode 0 sends the inventory messages
	 * (0/1) and mode 1 the scan messages (2/3).
	 */
	private int mCurrentMode = 0;
	
	/**
	 * This class never assigns these UUIDs; the static block sets only UUID_HEART_RATE_MEASUREMENT
	 * and CLIENT_CHARACTERISTIC_CONFIG.
	 */
	public static UUID UUID_BLH_COMMUNICATIONDATASEVICE;

	public static UUID UUID_BLH_COMMUNICATIONDATANOTITY_READ;
	public static UUID UUID_BLH_COMMUNICATIONDATANOTITY_WRITE;
	public static UUID UUID_BLH_COMMUNICATIONDATANOTITY_PASS;

	public static UUID UUID_HEART_RATE_MEASUREMENT;
	public static String CLIENT_CHARACTERISTIC_CONFIG;

	
	private HoneyCallback mHoneyCallback;
	private Handler mHandler;
	
	/**
	 * Set true by any connection-state callback whose status is not GATT_SUCCESS; nothing in this
	 * class sets it back, and IsReset reports it.
	 */
	boolean isreset;
	int needlength;	
	
	/**
	 * Filled by onCharacteristicRead and drained by readCharacteristic(UUID, UUID); both sides
	 * lock on the list itself so a copy-and-clear is atomic.
	 */
	List<Byte> Honey_ReadData = Collections.synchronizedList(new ArrayList<Byte>());
	
	private static long HONEY_CMD_TIMEOUT = 2000;// 2s
	private static long HONEY_CMD_RESPONSE_TIMEOUT = 2000;// 2s
	private boolean mExpandCMDState = false; // 是否设置了快速模式
	
	/**流量统计**/
	private long mTotalBytes = 0;
	/**
	 * Traffic counters for fast-mode notifications; resetLogParams zeroes them on each write to
	 * the WRITE characteristic, so they measure data since the last command.
	 */
	private long mCharacterChangedCount = 0;
	
	/**
	 * First byte of the last button notification; a repeated 0 or 1 is not dispatched again.
	 * ConnectBth resets it to -1 so the first press always dispatches.
	 */
	private int mLastHandlerCMD = -1;
	
	/**
	 * Holds STATE_CONNECTED, STATE_DISCONNECTED or the empty literal. The polling loops compare it
	 * by identity against those same constant objects, so it must only be assigned from them.
	 */
	volatile String intentAction = "";

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {

			// A failed status latches isreset whatever the new state is.
			if (status != BluetoothGatt.GATT_SUCCESS)
				isreset = true;
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				intentAction = STATE_CONNECTED;
				LOGD(" Bt4 Connected state:" + String.valueOf(status)
						+ " nstate:" + String.valueOf(newState));
				broadcastUpdate(intentAction);
				// Discovery starts as soon as the link is up. The result is only logged; havefind
				// is set later in onServicesDiscovered.
				String intentAction_s = "Attempting to start service discovery:"
						+ mBluetoothGatt.discoverServices();
				Log.i("bccSDK", intentAction_s);

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				intentAction = STATE_DISCONNECTED;
				LOGD(" Bt4 DisConnected state:" + String.valueOf(status)
						+ " nstate:" + String.valueOf(newState));
				
				// Cleared so that HaveFind reports false once the link drops.
				havefind = false;
				broadcastUpdate(intentAction);
				// Listeners get a second string event after the disconnect event when the drop had
				// a failure status.
				if (status != BluetoothGatt.GATT_SUCCESS)
					broadcastUpdate("status not right");
			} else {
				LOGD(" Bt4 state:" + String.valueOf(status) + " nstate:"
						+ String.valueOf(newState));
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Log.e("bccSDK","onServicesDiscovered Service status:"+String.valueOf(status));
			LOGD("Service status " + String.valueOf(status));
			if (status == BluetoothGatt.GATT_SUCCESS) {
				havefind = true;
			} else {
				havefind = false;
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			HoneyCMDHelper.byteToString(characteristic.getValue(), "onCharacteristicRead:");
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// collect data for readCharacteristic(UUID, UUID)
				if (HoneyCMDHelper.UUID_HONEY_READ_LIST.contains(characteristic.getUuid())) {
					synchronized (Honey_ReadData){
						byte[]	honeydata = characteristic.getValue();
						int len = honeydata.length;
						for(int i =0; i<len;i++)
						Honey_ReadData.add(honeydata[i]);
					}
				}
			}
			// In fast mode, read results go only to the buffer and listeners get no data event.
			if(mExpandCMDState){
				return;
			}
			if (status == BluetoothGatt.GATT_SUCCESS &&
					characteristic.getUuid().equals(UUID_BLH_COMMUNICATIONDATANOTITY_READ)) {
				broadcastUpdate("",characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(final BluetoothGatt gatt,
				final BluetoothGattCharacteristic characteristic) {
			HoneyCMDHelper.byteToString(characteristic.getValue(), "onCharacteristicChanged:");
			// Notifications on the response characteristic are dropped here, before any other
			// handling.
			if(characteristic.getUuid().equals(HoneyCMDHelper.UUID_HONEY_RESPONSE)){
				return;
			}
			
			// The first byte selects the message. 0 means begin (message 0 in mode 0, 2 in mode
			// 1), 1 means stop (1 or 3), and 2 always sends 4 (mode switch). Example in mode 1:
			// bytes 0, 0, 1 send 2, then nothing, then 3.
			if(characteristic.getUuid().equals(HoneyCMDHelper.UUID_HANDLER_BTN)){
				byte[] test = characteristic.getValue();
				HoneyCMDHelper.byteToString(test, "UUID_HANDLER_BTN:");
				// With the one-argument constructor mHandler is null, so no message is sent, but
				// mLastHandlerCMD is still updated.
				if (mHandler != null)
				switch (test[0]) {
				case 0:
					if(mLastHandlerCMD != 0){
						if(mCurrentMode == 1){
							mHandler.sendEmptyMessage(2);
						}else if(mCurrentMode == 0){
							mHandler.sendEmptyMessage(0);
						}
					}
					break;
					
				case 1:
					if(mLastHandlerCMD != 1){
						if(mCurrentMode == 1){
							mHandler.sendEmptyMessage(3);
						}else if(mCurrentMode == 0){
							mHandler.sendEmptyMessage(1);
						}
					}
					break;
					
				case 2:
					mHandler.sendEmptyMessage(4);
					break;
					
				default:
					break;
				}
				mLastHandlerCMD = test[0];
				return;
			}
			// In fast mode, notifications on the READ characteristic go out as a broadcast intent
			// with the raw bytes and are counted, and listeners are not notified.
			if (characteristic.getUuid().equals(
					UUID_BLH_COMMUNICATIONDATANOTITY_READ) && mExpandCMDState){
				Intent intent = new Intent("com.honeywell.rfid.FASTMODEDATA");
				intent.putExtra("com.honeywell.rfid.FAST_DATA", characteristic.getValue());	
				mCharacterChangedCount ++;
				mTotalBytes += characteristic.getValue().length;
				Log.e("bccSDK", "mTotalBytes:" + mTotalBytes + "\tsingle bytes count:" + characteristic.getValue().length 
						+ "\tmCharacterChangedCount:" + mCharacterChangedCount);
				if(mContext != null){
					mContext.sendBroadcast(intent);
				}
				return;
			}
			// All other notifications pass through the UUID filter in the two-argument
			// broadcastUpdate.
			broadcastUpdate("READDATA", characteristic);
		}
		
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			HoneyCMDHelper.byteToString(characteristic.getValue(), "onCharacteristicWrite:");
			Log.e("bccSDK", "characteristic1:" + characteristic.getUuid().toString());
			Log.e("bccSDK", "characteristic2:" + UUID_BLH_COMMUNICATIONDATANOTITY_WRITE.toString());
			
			Log.e("bccSDK", "status:" + status);
			// Fast mode also suppresses the WRITESUS event.
			if(mExpandCMDState){
				return;
			}
			if (status == BluetoothGatt.GATT_SUCCESS &&
					characteristic.getUuid().equals(UUID_BLH_COMMUNICATIONDATANOTITY_WRITE)) {
				broadcastUpdate("WRITESUS");
			}
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			mBluetoothGatt.abortReliableWrite();

		}

	};
	

	/**
	 * The event source here is a state string, not data.
	 */
	private void broadcastUpdate(String intentAction) {
		BLEDataEvent ev = new BLEDataEvent(intentAction);
		eobject.notifies(ev);
	}

	// only data of the read, read-list or pass characteristics reaches the listeners
	private void broadcastUpdate(String intentAction, BluetoothGattCharacteristic characteristic) {
		// A value passes if its UUID is READ, is in the read list, or is PASS. Example: with READ
		// and PASS null and the list empty, nothing passes. Null or empty values are dropped
		// below.
		UUID readUuid = UUID_BLH_COMMUNICATIONDATANOTITY_READ;
		if ((readUuid == null || !readUuid.equals(characteristic.getUuid()))
				&& !UUID_BLH_COMMUNICATIONDATANOTITY_READ_List.contains(characteristic.getUuid())) {
			UUID passUuid = UUID_BLH_COMMUNICATIONDATANOTITY_PASS;
			if (passUuid == null || !passUuid.equals(characteristic.getUuid())) {
				return;
			}
		}
		byte[] data = characteristic.getValue();
		if (data != null && data.length > 0) {
			BLEDataEvent ev = new BLEDataEvent(data);
			eobject.notifies(ev);
		}
	}

	private void LOGD(String msg) {
		Log.d("MYINFO", msg);
	}

	/**
	 * Each element must be a Byte: any other type throws ClassCastException and a null element
	 * throws NullPointerException on unboxing.
	 */
	public static byte[] CollectionTobyteArray(List list) {
		Iterator it = list.iterator();
		byte[] bytes = new byte[list.size()];
		int i = 0;
		while (it.hasNext()) {
			bytes[i] = (Byte) it.next();
			i++;
		}
		return bytes;
	}

	/**
	 * Same contract as CollectionTobyteArray, with Integer elements.
	 */
	public static int[] CollectionTointArray(List list) {
		Iterator it = list.iterator();
		int[] ints = new int[list.size()];
		int i = 0;
		while (it.hasNext()) {
			ints[i] = (Integer) it.next();
			i++;
		}
		return ints;
	}
	
	boolean hasfoundff = false;
	
	private final IBinder mBinder = new LocalBinder();
	List<BluetoothGattService> Lbg = new ArrayList<BluetoothGattService>();

	/**
	 * Plain holder pairing a UUID string with a description string.
	 */
	public class BLECharater {

		String Uuid;
		String Info;

		public BLECharater(String s1, String s2) {
			Uuid = s1;
			Info = s2;
		}

		public String UUID() {
			return Uuid;
		}

		public String INFO() {
			return Info;
		}
	}

	/**
	 * Plain holder pairing a service UUID string with its characteristic holders.
	 */
	public class BLEServices {
		String Uuid;

		List<BLECharater> Lbles;

		public BLEServices(String s1, List<BLECharater> s2) {
			Uuid = s1;
			Lbles = s2;
		}

		public String UUID() {
			return Uuid;
		}

		public List<BLECharater> BLElist() {
			return Lbles;
		}
	}

	public class NearBlueToothInfo {
		public String devname;
		public String devaddr;

	}

	/**
	 * Returned by onBind so that clients in the same process can call this instance directly.
	 */
	public class LocalBinder extends Binder {
		public BlueTooth4_C getService() {
			return BlueTooth4_C.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {

		// Unbinding closes the GATT, so later calls that need mBluetoothGatt return early or fail.
		CloseBth();
		return super.onUnbind(intent);
	}

	long btrevcount = 0;

	public void ResetRevdDatacount() {
		btrevcount = 0;
	}

	/**
	 * Asynchronous: the value arrives in onCharacteristicRead.
	 */
	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.readCharacteristic(characteristic);
	}

	public void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		// This local registration only makes the stack deliver onCharacteristicChanged; the
		// descriptor write below asks the remote device to send.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

		UUID uuid = characteristic.getUuid();
		// 0x2902 is the Client Characteristic Configuration descriptor. It is written with
		// ENABLE_NOTIFICATION_VALUE or DISABLE_NOTIFICATION_VALUE according to enabled.
		BluetoothGattDescriptor descriptor = characteristic
				.getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
		// Without the descriptor, only the local registration takes effect.
		if (descriptor != null) {
			byte[] val = enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;

			descriptor.setValue(val);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		if (mBluetoothGatt == null)
			return null;
		// Lbg is replaced by the GATT's own list each call.
		Lbg = mBluetoothGatt.getServices();

		return Lbg;
	}

	/**
	 * Requires mBluetoothAdapter to be non-null, either from OpenBth or a constructor.
	 */
	public boolean StartFindBth(BluetoothAdapter.LeScanCallback mLeScanCallback) {
		return mBluetoothAdapter.startLeScan(mLeScanCallback);
	}

	public boolean StopFindBth(BluetoothAdapter.LeScanCallback mLeScanCallback) {
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		return true;
	}

	/**
	 * Returns 0 on success, 1 if no manager is available, and 2 if the manager has no adapter. A
	 * manager kept from an earlier call wins: OpenBth(m1) followed by OpenBth(m2) still uses m1.
	 */
	public int OpenBth(BluetoothManager bm) {
		if (mBluetoothManager == null) {

			mBluetoothManager = bm;
			if (mBluetoothManager == null) {
				return 1;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {

			return 2;
		}
		return 0;
	}

	/**
	 * Returns -1 if there was no earlier ConnectBth or the GATT was closed, otherwise 0 or 1 from
	 * connect(). intentAction is cleared so that pollers wait for a fresh callback.
	 */
	public int ReConnect() {
		intentAction = "";
		if (mBluetoothDeviceAddress == null || mBluetoothGatt == null) {
			return -1;

		} else {

			if (mBluetoothGatt.connect()) {
				return 0;
			} else {
				return 1;
			}
		}
	}
	
	public void setHoneyCallback(HoneyCallback callback){
		mHoneyCallback = callback;
	}

    public int getCurrentMode() {
        return mCurrentMode;
    }

    public void setCurrentMode(int mode){
        mCurrentMode = mode;
    }

	public BlueTooth4_C(BluetoothAdapter adapter){
        mBluetoothAdapter = adapter;
        UUID_BLH_COMMUNICATIONDATANOTITY_READ_List = new ArrayList<>();
    }
	
	/**
	 * Extra UUIDs whose read and notification values reach listeners.
	 */
	public List<UUID> UUID_BLH_COMMUNICATIONDATANOTITY_READ_List;//Used to save the UUID of read
	
	public BlueTooth4_C(BluetoothAdapter adapter, Context context) {
		mBluetoothAdapter = adapter;
		UUID_BLH_COMMUNICATIONDATANOTITY_READ_List = new ArrayList<UUID>();
		mContext = context;
		// A Handler built with the no-argument constructor uses the constructing thread's Looper.
		// setHoneyCallback must be called before button messages arrive, because handleMessage
		// dereferences mHoneyCallback.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					mHoneyCallback.onInventoryBegin();
					break;
					
				case 1:
					mHoneyCallback.onInventoryStop();
					break;
					
				case 2:
					mHoneyCallback.onScanBegin();
					break;
					
				case 3:
					mHoneyCallback.onScanStop();
					break;
					
				case 4:
					mHoneyCallback.onModeSwitch(mCurrentMode);
					break;
				}
			}
			
		};
	}
	
	/**
	 * Returns -1 for a missing adapter or address, 2 if no device is returned, and 0 once
	 * connectGatt is issued. The link is not up yet; FindService waits for it.
	 */
	public int ConnectBth(String Address, boolean isautocon) {
		mLastHandlerCMD = -1;
		if (mBluetoothAdapter == null || Address == null) {
			return -1;
		}
		intentAction = "";
		Log.d("MYINFO", "Bt4..1");
		final BluetoothDevice device = mBluetoothAdapter
				.getRemoteDevice(Address);
		if (device == null) {

			return 2;
		}
		Log.d("MYINFO", "Bt4..2");
		// Each call creates a new GATT, and the previous one is closed first.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
		}
		// The connection is direct, because autoConnect is false.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = Address;
		Log.d("MYINFO", "Bt4..3");
		return 0;
	}

	/**
	 * Blocks for up to 1000 ms, checking every 10 ms for the callback's disconnect, then closes
	 * the GATT either way. Returns 0 in every case.
	 */
	public int DisconnectBth() {
		Log.d("bccSDK", "DisconnectBth");
		// A disconnect already recorded is kept, so the wait loop ends at once.
		if(intentAction != STATE_DISCONNECTED){
			intentAction = "";
		}
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return 0;
		}
		Log.d("bccSDK", "DisconnectBth11111111111");
		mBluetoothGatt.disconnect();
		Log.d("bccSDK", "DisconnectBth2222222222");
		Log.d("bccSDK", "havefind:"+havefind);
		long start = System.currentTimeMillis();
		while (System.currentTimeMillis() - start < 1000) {
			if (intentAction == STATE_DISCONNECTED) {
				Log.e("bccSDK", "time:"+(System.currentTimeMillis() - start));
				CloseBth();
				return 0;
			} else {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		Log.d("MYINFO", "Bt4..dispose");
		CloseBth();
		return 0;
	}

	/**
	 * After this call, ReConnect returns -1 until ConnectBth runs again.
	 */
	public int CloseBth() {
		if (mBluetoothGatt == null) {
			return 0;
		}
		mBluetoothGatt.close();
		mBluetoothGatt = null;
		return 0;
	}

	public boolean HaveFind() {
		return havefind;
	}

	public boolean IsReset() {
		return isreset;
	}

	/**
	 * Has two phases, each bounded by time ms: wait for STATE_CONNECTED, then wait for havefind.
	 * Example with time=5000: connected after 300 ms and discovered 400 ms later returns in about
	 * 700 ms. Returns null on timeout, refusal, or an empty service list.
	 */
	public List<BluetoothGattService> FindService(int time) {
		boolean s = false;
		// Reset so that a discovery from an earlier connection does not count.
		havefind = false;
		if (mBluetoothGatt == null) {
			return null;
		}
			long start = System.currentTimeMillis();
			while (true) {
				if(System.currentTimeMillis() - start >= time){
					break;
				}
				if(intentAction == STATE_CONNECTED){
					s = mBluetoothGatt.discoverServices();
					if (s)
						LOGD("discoverService sucessful");
					else
						LOGD("discoverService failed");
					break;
				}else{
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		if(s){
			long start1 = System.currentTimeMillis();
			// Sleeps before the first check, so this phase takes at least 100 ms.
			while(System.currentTimeMillis() - start1 < time){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(havefind){
					break;
				}
			}
			if(!havefind){
				return null;
			}
			List<BluetoothGattService> gsr = mBluetoothGatt.getServices();
			if(gsr == null){
				Log.e("bccSDK", "onServicesDiscovered mBluetoothGatt.getServices() == null");
				// An empty or null service list disconnects and closes, which leaves
				// mBluetoothGatt null.
				DisconnectBth();
			}else{
				if(gsr.size() == 0){
					Log.e("bccSDK", "onServicesDiscovered mBluetoothGatt.getServices().size() == 0");
					DisconnectBth();
				}
			}
			// DisconnectBth() may have closed the connection
			if (mBluetoothGatt == null) {
				return null;
			}
			return mBluetoothGatt.getServices();
		}else{
			return null;
		}
	}

	public int RevdBth(byte[] b, int offset, int len) {
		long starttime = System.currentTimeMillis();
		while (System.currentTimeMillis() - starttime < readtimeout) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
		return len;
	}

	/**
	 * Returns false if the stack refuses to begin or execute. Completion arrives in
	 * onReliableWriteCompleted.
	 */
	public boolean writeReliableCharacteristic(
			BluetoothGattCharacteristic characteristic) {
		if (!mBluetoothGatt.beginReliableWrite())
			return false;
		mBluetoothGatt.writeCharacteristic(characteristic);
		if (!mBluetoothGatt.executeReliableWrite())
			return false;
		return true;
	}

    private void resetLogParams(){
    	mTotalBytes = 0;
    	mCharacterChangedCount = 0;
    }
	
	/**
	 * 写数据前 必须保证写空闲
	 * @return true when the device is free, false on timeout
	 */
	public synchronized boolean waitForDeviceFree(long starttime){
		// The window counts from the caller's starttime, so time the caller has already spent
		// reduces the 2000 ms budget. Busy is checked every 10 ms.
		while(true){
			if(System.currentTimeMillis() - starttime >= HONEY_CMD_TIMEOUT){
				return false;
			}
			if(isDeviceBusy()){
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{
				return true;
			}
		}
	}

	
	/**
	 * Reads the private mDeviceBusy field of BluetoothGatt by reflection. Any failure yields
	 * false, so callers then proceed without waiting.
	 */
	private boolean isDeviceBusy(){
		boolean busy = false;
		try {
			busy = (Boolean)readField(mBluetoothGatt, "mDeviceBusy");
			Log.e("bccSDK", "isDeviceBusy:" + busy + "\t\tTID:" + android.os.Process.myTid());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        return busy;
	}
	
	/**
	 * getDeclaredField searches only the runtime class of target and not its superclasses, and
	 * throws NoSuchFieldException otherwise.
	 */
	public Object readField(Object target, String fieldName)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = target.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(target);
    }
	
	
	/**
	 * 写特征值方法<br>
	 * 写数据前，必须保证写空闲<br>
	 * @param writeData
	 * @param servicecUUID
	 * @param characteristicUUID
	 * @return	
	 */
	public synchronized boolean writeCharacteristic(byte[] writeData, UUID servicecUUID, UUID characteristicUUID){
		// True means only that the write was queued; its result arrives in onCharacteristicWrite.
		// A missing service or characteristic throws inside the try and returns false.
		if (mBluetoothGatt == null) {
			return false;
		}
		// UUIDs are compared through their string forms.
		if(UUID_BLH_COMMUNICATIONDATANOTITY_WRITE != null && 
				characteristicUUID.toString().equals(UUID_BLH_COMMUNICATIONDATANOTITY_WRITE.toString())){
			resetLogParams();
		}

		boolean writeStatus;

		BluetoothGattService mGattService;
		BluetoothGattCharacteristic mGattCharacteristic;
		long startTime = System.currentTimeMillis();
		waitForDeviceFree(startTime);
		try {
			mGattService = mBluetoothGatt
					.getService(servicecUUID);
			mGattCharacteristic = mGattService
					.getCharacteristic(characteristicUUID);
			mGattCharacteristic.setValue(writeData);
			HoneyCMDHelper.byteToString(writeData,"Honey writeCharacteristic:");
			writeStatus = mBluetoothGatt.writeCharacteristic(mGattCharacteristic);
			Log.e("bccSDK", "writeCharacteristic status:" + writeStatus);
			return writeStatus;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 读特征值方法<br>
	 * 注意：读数据前一定要保证设备空闲(isDeviceBusy)！<br>
	 * @param servicecUUID
	 * @param characteristicUUID
	 * @return	
	 */
	public synchronized List<Byte> readCharacteristic(UUID servicecUUID, UUID characteristicUUID){
		// Always returns a new list, which is empty when there is no GATT. Only characteristics in
		// UUID_HONEY_READ_LIST are buffered, so reading any other one waits the full timeout and
		// returns empty.
		List<Byte> honeyReturnData = new ArrayList<Byte>();
		if (mBluetoothGatt == null) {
			return honeyReturnData;
		}
		long lableStart = System.currentTimeMillis();
		waitForDeviceFree(lableStart);
		
		BluetoothGattService mGattService;
		BluetoothGattCharacteristic mGattCharacteristic;
		try {
			mGattService = mBluetoothGatt
					.getService(servicecUUID);
			mGattCharacteristic = mGattService
					.getCharacteristic(characteristicUUID);
			
			// On failure or after HONEY_CMD_RESPONSE_TIMEOUT (2000 ms) an empty list is returned.
			// Bytes that arrive after that stay in Honey_ReadData and are discarded by the next
			// call.
			synchronized (Honey_ReadData) {
				// Cleared before the read is issued so that leftovers from an earlier read are not
				// returned.
				Honey_ReadData.clear();
			}
			boolean readStatus = mBluetoothGatt.readCharacteristic(mGattCharacteristic);
			Log.e("bccSDK", "readCharacteristic status:" + readStatus);
			if(readStatus){
				long start = System.currentTimeMillis();
				while(System.currentTimeMillis() - start < HONEY_CMD_RESPONSE_TIMEOUT){
					synchronized (Honey_ReadData) {
						if(Honey_ReadData.size() > 0){
							// Copied and cleared under the same lock the callback uses, so no
							// bytes are lost between the two steps.
							honeyReturnData.addAll(Honey_ReadData);
							Honey_ReadData.clear();
							return honeyReturnData;
						}
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return honeyReturnData;
	}
	
	/**
	 * When true, read-characteristic notifications go out as intents and the read and write events
	 * to listeners stop.
	 */
	public void setExpandCMDState(boolean state){
		mExpandCMDState = state;
	}
	
	public boolean getExpandCMDState(){
		return mExpandCMDState;
	}
	

	
    /**
     * Copies by[offset, offset+len). Example: offset 2 and len 4 send bytes 2 to 5; an
     * out-of-range slice makes arraycopy throw. The write needs PROPERTY_WRITE and always targets
     * the UUID_BLH_COMMUNICATIONDATASEVICE service.
     */
    public boolean SendData(BluetoothGattCharacteristic bc, byte[] by, int offset, int len){

    	if(bc == null){
			return false;
		}
    	int property = bc.getProperties();
		if((property & BluetoothGattCharacteristic.PROPERTY_WRITE)>0)
		{
			byte[] fsdata = new byte[len];
			System.arraycopy(by, offset, fsdata, 0, len);
			Log.e("bccSDK", "SendData----fsdata.toString():" + HoneyCMDHelper.getHexString(fsdata));
			long time = System.currentTimeMillis();
			boolean result = writeCharacteristic(fsdata, UUID_BLH_COMMUNICATIONDATASEVICE, bc.getUuid());
			Log.e("bccSDK", "SendDataResult:" + result);
			return result;
		}
		return false;
	}
	
	/**
	 * Writes the descriptor immediately, without the busy wait or the instance lock, and needs a
	 * non-null mBluetoothGatt.
	 */
	public boolean SendData(BluetoothGattDescriptor bgd, byte[] by, int offset, int len){
		if (bgd == null)
			return false;
		byte[] dd = new byte[len];
		System.arraycopy(by, offset, dd, 0, len);
		bgd.setValue(dd);
		boolean value = mBluetoothGatt.writeDescriptor(bgd);
		return value;
	}

	private byte[] IntToByteArray(int value) {
		return new byte[] { (byte) (value >> 24 & 0xff), (byte) (value >> 16 & 0xff),
				(byte) (value >> 8 & 0xff), (byte) (value & 0xff) };
	}
	
	/**
	 * The source is either a state string or a byte array of data. It is kept in its own field, so
	 * setSource changes what getSource returns.
	 */
	public class BLEDataEvent extends EventObject {
		private static final long serialVersionUID = 1L;
		private Object source;

		public BLEDataEvent(Object arg0) {
			super(arg0);
			source = arg0;
		}

		@Override
		public Object getSource() {
			return source;
		}

		public void setSource(Object source) {
			this.source = source;
		}
	}

	public class BleDataEventListener implements EventListener {
		public void fireCusEvent(BLEDataEvent cev) {
			BLEEventSourceObject t = (BLEEventSourceObject) cev.getSource();
		}
	}

	/**
	 * A HashSet, so adding the same listener twice has no effect and the notification order is
	 * unspecified.
	 */
	public class BLEEventSourceObject {
		private Set<BleDataEventListener> listener = new HashSet<BleDataEventListener>();
		private String name = "defaultname";


		public void addBleDataEventListener(BleDataEventListener el) {
			listener.add(el);
		}

		public void delBleDataEventListener(BleDataEventListener el) {
			listener.remove(el);
		}

		/**
		 * Listeners run synchronously on the calling thread, which for GATT events is the callback
		 * thread.
		 */
		protected void notifies(BLEDataEvent cev) {
			Iterator<BleDataEventListener> it = this.listener.iterator();
			while (it.hasNext()) {
				BleDataEventListener o = it.next();
				o.fireCusEvent(cev);
			}
		}
	}

	/**
	 * Public so that callers can register listeners.
	 */
	public BLEEventSourceObject eobject = new BLEEventSourceObject();

	
	static {
		// CLIENT_CHARACTERISTIC_CONFIG is parsed by setCharacteristicNotification each time it is
		// called.
		UUID_HEART_RATE_MEASUREMENT = UUID
				.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
		
		CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
		
	}
}
