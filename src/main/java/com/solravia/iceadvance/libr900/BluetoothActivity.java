/*
 * Base activity that owns an R900Manager and turns app requests into reader commands sent over
 * Bluetooth. Discovery broadcasts arrive in mReceiver and are passed to the registered
 * OnBtEventListener. Data the manager receives comes back through mHandler as MSG_BT_DATA_RECV and
 * goes to the same listener. Every send method builds a command with R900Protocol.makeProtocol
 * from a name plus int and string fields, hands it to mR900Manager.sendData, and does nothing
 * while the manager is null. Tag commands (inventory, read, write, lock, kill, lockperm) end with
 * a single-tag, mask-mode and timeout triple taken from the fields setOpMode fills, so setOpMode
 * should run before them.
 */
package com.solravia.iceadvance.libr900;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.ui.BaseActivity;
import com.solravia.iceadvance.util.QustomDialogBuilder;
import com.uk.tsl.rfid.asciiprotocol.OnBtEventListener;

import java.util.UUID;

public class BluetoothActivity extends BaseActivity {
	/**
	 * The standard Bluetooth Serial Port Profile service UUID used for RFCOMM serial links.
	 */
	protected final static UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	protected static String TAG  = BluetoothActivity.class.getSimpleName();
	protected R900Manager 	mR900Manager;
	protected boolean		mConnected;

	/**
	 * These four options are written only by setOpMode and read when a tag command builds its
	 * trailing single/mask/timeout triple.
	 */
	protected boolean		mSingleTag;
	protected boolean		mUseMask;
	protected boolean		mQuerySelected;
	protected int			mTimeout;

	private int resumeCount;

	public static final int MSG_BT_DATA_RECV = 10;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the activity,
	 * which is the main thread, so data notifications reach the listener on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_BT_DATA_RECV:
				// back to Activity;
				mBtEventListener.onNotifyBtDataRecv();
				break;
			}

		};
	};

	protected ArrayAdapter<String> mArrayAdapter;
	/**
	 * Only the inventory and stop commands record themselves here, as "I" and "s"; other commands
	 * leave the previous value.
	 */
	protected String				mLastCmd;
	private OnBtEventListener 		mBtEventListener;
	/**
	 * Set once the receiver is unregistered, so a second onDestroy does not call
	 * unregisterReceiver again, which would throw for a receiver that is no longer registered.
	 */
	private boolean 				mUnregister = false;

	/**
	 * A single receiver instance is registered under two filters, so both found-device and
	 * discovery-finished broadcasts end up in this onReceive.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Discovery has found a device. Get the BluetoothDevice
				// object and its info from the Intent.
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// getName can be null before the remote name is known, and the concatenation then
				// logs the text "null".
				String scanDevice = device.getName() + "\n" + device.getAddress();
				Log.d(TAG, "[Bluetooth] Found Device : "+ scanDevice);
				// Broadcasts that arrive before setOnBtEventListener is called are only logged.
				if(mBtEventListener != null)
					mBtEventListener.onBtFoundNewDevice(device);
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				if(mBtEventListener != null)
					mBtEventListener.onBtScanCompleted();
			} else {
				Log.d(TAG, "[Bluetooth] Other event : "+ action);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		R900Status.getInterfaceMode();
		// The manager gets mHandler so it can post MSG_BT_DATA_RECV back to this activity when
		// reader data arrives.
		mR900Manager = new R900Manager(mHandler);

		// Register for broadcasts when a device is discovered
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		registerReceiver(mReceiver, filter);

		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);

		// If Bluetooth is off, the system is asked to make the device discoverable for 300
		// seconds, and accepting that prompt also switches Bluetooth on.
		if (!mR900Manager.isBluetoothEnabled()) {
			Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregistering happens after super.onDestroy, and the flag makes the call happen at most
		// once.
		if (!mUnregister)
			unregisterReceiver(mReceiver);
		mUnregister = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumeCount = 0;
	}

	@Override
	public void onBackPressed() {
		// Leaves immediately without sending the bye command; closeDialog is the path that
		// disconnects the reader first.
		finish();
	}

	/**
	 * The listener is kept here for broadcasts and handler messages and is also pushed into the
	 * manager, if one exists, so both sources report to the same object.
	 */
	public void setOnBtEventListener(OnBtEventListener listener) {
		mBtEventListener = listener;
		if (mR900Manager != null)
			mR900Manager.setOnBtEventListener(listener);
	}

	public void scanBluetoothDevice() {
		if (mR900Manager != null) {
			mR900Manager.startDiscovery();
		}
	}

	public void byeBluetoothDevice() {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.BYE);
		}
	}

	/**
	 * A null address or a missing manager makes this a silent no-op.
	 */
	public void connectToBluetoothDevice(String address, UUID uuid) {
		if (mR900Manager != null) {
			if(address != null) {
				mR900Manager.connectToBluetoothDevice(address, uuid);
			}
		}
	}

	public void sendCmdOpenInterface1() {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.OPEN_INTERFACE_1);
		}
	}

	public void sendCmdOpenInterface2() {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.OPEN_INTERFACE_2);
		}
	}

	public void sendCmdInventory() {
		// The mask mode is 0 when masking is off, whatever mQuerySelected says. With masking on it
		// is 3 if selected tags are queried and 2 otherwise. For example, mUseMask true with
		// mQuerySelected false gives 2.
		int tag = mSingleTag ? 1 : 0;
		int mask= 0;

		if (mUseMask) {
			if (mQuerySelected)
				mask = 3;
			else
				mask = 2;
		}
		else
			mask = 0;

		sendCmdInventory(tag, mask, mTimeout);
	}

	/**
	 * Operation mode goes to 1 here and back to 0 in sendCmdStop, so R900Status shows whether an
	 * inventory is running. The three ints are sent as single-tag flag, mask mode and timeout in
	 * milliseconds.
	 */
	public void sendCmdInventory(int singleTag, int useMask, int milliSec) {
		if (mR900Manager != null) {
			R900Status.setOperationMode(1);
			mLastCmd = "I";
			mR900Manager.sendData(R900Protocol.makeProtocol("I", new int[]{singleTag, useMask, milliSec} ));
		}
	}

	public void sendCmdStop() {
		if (mR900Manager != null) {
			R900Status.setOperationMode(0);
			mLastCmd = "s";
			// The cast picks the int[] overload, because a bare null would also match the String[]
			// overload and the call would not compile.
			mR900Manager.sendData(R900Protocol.makeProtocol("s", (int[]) null) );
		}
	}

	public void sendHeartBeat(int count) {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Online", new int[] {count}));
		}
	}

	/**
	 * The fields go out as target, action, memory bank and start address, then the mask string,
	 * then mask length and truncate.
	 */
	public void sendCmdSelectMask(int target, int action, int memBank, int startAddr, String mask, int maskLen, int truncate) {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("M",
					new int[]{target, action, memBank, startAddr},
					mask,
					new int[]{maskLen, truncate} ));
		}
	}

	public void sendSetSession(int session) {
		if (mR900Manager != null) {
			// sendSetSession, sendSetQValue and sendSetInventoryTarget each fill one of the
			// session, Q and target slots of Iparam and put -1 in the other two. sendInventParam
			// fills all three in that order.
			mR900Manager.sendData(R900Protocol.makeProtocol("Iparam", new int[]{session, -1, -1} ));
		}
	}

	public void sendSetQValue(int qValue) {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Iparam", new int[]{-1, qValue, -1} ));
		}
	}

	public void sendSetInventoryTarget(int index) {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Iparam", new int[]{-1, -1, index} ));
		}
	}

	public void sendInventParam(int session, int qvalue, int target) {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Iparam", new int[]{session, qvalue, target}));
		}
	}

	public void sendSetSelectAction(int index, int target, int action, String mask, int maskLen ) {
		if (mR900Manager != null) {
			// The field layout differs from sendCmdSelectMask: a leading 0, then index, target and
			// action, the mask string, and -1 followed by the mask length.
			mR900Manager.sendData(R900Protocol.makeProtocol("M",
					new int[]{0, index, target, action},
					mask,
					new int[]{-1, maskLen} ));
		}
	}

	/**
	 * Only stores the options; nothing is sent until a tag command uses them.
	 */
	public void setOpMode(boolean single, boolean useMask, int timeout, boolean checkSelect) {
		mSingleTag 		= single;
		mUseMask		= useMask;
		mTimeout 		= timeout;
		mQuerySelected 	= checkSelect;
	}

	/**
	 * Bank, start address and count come first, then the password, then the same triple as
	 * inventory. For example, single tag with mask and query selected gives {1, 3, mTimeout}.
	 */
	public void sendReadTag(int bank, int startAddr, int readCount, String password) {
		if (mR900Manager != null) {
			int tag = mSingleTag ? 1 : 0;
			int mask= 0;
			if (mUseMask) {
				if (mQuerySelected)
					mask = 3;
				else
					mask = 2;
			}
			else
				mask = 0;


			mR900Manager.sendData(R900Protocol.makeProtocol("R", new int[]{bank, startAddr, readCount},
					password,
					new int[]{tag, mask, mTimeout} ) );
		}
	}

	public void sendWriteTag(int bank, int startAddr, int readCount, String dataByte, String password) {
		if (mR900Manager != null) {
			int tag = mSingleTag ? 1 : 0;
			int mask= 0;
			if (mUseMask) {
				if (mQuerySelected)
					mask = 3;
				else
					mask = 2;
			}
			else
				mask = 0;


			// Password and data travel together as a String array, with the password first.
			mR900Manager.sendData(R900Protocol.makeProtocol("W", new int[]{bank, startAddr, readCount},
					new String[] {password, dataByte},
					new int[]{tag, mask, mTimeout} ) );
		}
	}

	/**
	 * Gives -1 when the area is not checked, meaning it is left out of the lock. Otherwise it
	 * gives 1 when bUpdate is true and 0 when it is false. This is the same three-value encoding
	 * the bitmask overload of sendLockTag produces.
	 */
	private int convertLockIndex(boolean bCheck, boolean bUpdate) {

		int nRes = -1;
		if (bCheck) {
			if (bUpdate)
				nRes = 1;
			else
				nRes = 0;
		}

		return nRes;
	}
	/**
	 * The fields go out in the order kill, access, EPC, TID, user, followed by the same
	 * single/mask/timeout triple as the other tag commands.
	 */
	public void sendLockTag(R900Status.LockPattern lock, String password) {
		if (mR900Manager != null) {
			int userLock = convertLockIndex(lock.enableUser, lock.indexUser);
			int tidLock  = convertLockIndex(lock.enableTid,  lock.indexTid);
			int epcLock  = convertLockIndex(lock.enableUii,  lock.indexUii);
			int accessLock = convertLockIndex(lock.enableAcsPwd, lock.indexAcsPwd);
			int killLock   = convertLockIndex(lock.enableKillPwd, lock.indexKillPwd);

			mR900Manager.sendData(R900Protocol.makeProtocol("Lock", new int[] {killLock, accessLock, epcLock, tidLock, userLock}, password,
					new int[] {mSingleTag ? 1 : 0, mUseMask ? mQuerySelected ? 3 : 2 : 0, mTimeout} ));

		}
	}

	/**
	 * Decodes a bitmask lock request into the five kill, access, EPC, TID and user fields. For
	 * example, lockMask 0x220 with lockValue 0x200 gives kill 1 (0x200 is in both), EPC 0 (0x20 is
	 * in the mask but clear in the value), and -1 for access, TID and user.
	 */
	public void sendLockTag(int lockMask, int lockValue, String password) {

		if (mR900Manager != null) {
			// Each field is -1 when not in the mask, otherwise 1 or 0 from the lock value
			int killLock   = ( (lockMask & 0x200) == 0x200) ? 1 : 0;
			if (killLock != 0)
				killLock = ( (lockValue & 0x200) == 0x200) ? 1 : 0;
			else
				killLock = -1;

			int accessLock = ( (lockMask & 0x80) == 0x80) ? 1 : 0;
			if (accessLock != 0)
				accessLock = ( (lockValue & 0x80) == 0x80) ? 1 : 0;
			else
				accessLock = -1;

			int epcLock  = ( (lockMask & 0x20) == 0x20) ? 1 : 0;
			if (epcLock != 0)
				epcLock = ( (lockValue & 0x20) == 0x20) ? 1 : 0;
			else
				epcLock = -1;

			int tidLock  = ( (lockMask & 0x08) == 0x08) ? 1 : 0;
			if (tidLock != 0)
				tidLock = ( (lockValue & 0x08) == 0x08) ? 1 : 0;
			else
				tidLock = -1;

			int userLock = ( (lockMask & 0x02) == 0x02) ? 1 : 0;
			if (userLock != 0)
				userLock = ( (lockValue & 0x02) == 0x02) ? 1 : 0;
			else
				userLock = -1;

			// The field order matches the other sendLockTag overload, so both produce the same
			// command for the same lock choices.
			mR900Manager.sendData(R900Protocol.makeProtocol("Lock",
					new int[] {killLock, accessLock, epcLock, tidLock, userLock}, password,
					new int[] {mSingleTag ? 1 : 0, mUseMask ? (mQuerySelected ? 3 : 2) : 0, mTimeout} ));
		}
	}

	public void sendKillTag(String password) {
		if (mR900Manager != null) {
			int tag = mSingleTag ? 1 : 0;
			int mask= 0;

			if (mUseMask) {
				if (mQuerySelected)
					mask = 3;
				else
					mask = 2;
			}
			else
				mask = 0;

			// Kill carries only the password and the triple, with no leading int fields.
			mR900Manager.sendData(R900Protocol.makeProtocol("Kill", password, new int[]{tag, mask, mTimeout} ));
		}
	}

	//=======================================================================
	// system command
	public void sendGetVersion() {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("ver") );
		}
	}

	public void sendSetDefaultParameter() {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Default") );
		}
	}

	public void sendGettingParameter(String param_1, String param_2) {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("g", new String[]{param_1, param_2}));
		}
	}

	public void sendSettingTxPower(int power) {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Txp", new int[]{power}));
		}
	}

	public void sendGetMaxPower() {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Maxp"));
		}
	}

	public void sendSettingTxCycle(int on_msec, int off_msec) {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Txc", new int[]{on_msec, off_msec}));
		}
	}

	public void sendChangeChannelState(int channel, int state) {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Chs", new int[]{channel, state}));
		}
	}

	public void sendSettingCountry(int country) {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Chs", new int[]{country}));
		}
	}

	public void sendGettingCountry() {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("ccap"));
		}
	}

	public void sendSetLockTagMemStatePerm(int nState, int nMask, String sLockedAcsPwd) {
		if (mR900Manager != null) {
			// State and mask go first, then the access password, then the same single/mask/timeout
			// triple as the other tag commands.
			mR900Manager.sendData(R900Protocol.makeProtocol("lockperm", new int[]{nState, nMask},
					sLockedAcsPwd,
					new int[]{mSingleTag ? 1 : 0, mUseMask ? (mQuerySelected ? 3 : 2) : 0, mTimeout} ));
		}
	}

	public void sendPauseTx() {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Pause"));
		}
	}

	public void sendStatusReporting(int report) {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("alert", new int[]{report}));
		}
	}

	public void sendInventoryReportingFormat(int format, int report) {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Ireport", new int[]{format, report}));
		}
	}

	public void sendDislink() {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("bye"));
		}
	}

	public void sendUploadingTagData(int count, int pass_fail) {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Br.upl", new int[]{count, pass_fail}));
		}
	}

	public void sendClearingTagData() {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Br.clrlist"));
		}
	}

	public void sendAlertReaderStatus(int method, int pattern, int t_on_time, int t_off_time, int repeat) {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Br.alert", new int[]{method, pattern, t_on_time, t_off_time, repeat}));
		}
	}

	public void sendGettingStatusWord() {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Br.sta"));
		}
	}

	public void sendSettingBuzzerVolume(int vol, int progress) {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Br.vol", new int[]{vol, progress}));
		}
	}

	public void sendBeep(int onfOrOn) {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Br.beep", new int[]{onfOrOn}));
		}

	}

	public void sendSettingAutoPowerOffDelay(int timeout, int enable_disable) {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Br.autooff", new int[]{timeout, enable_disable}));
		}
	}

	public void sendGettingBatteryLevel(int level) {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Br.batt", new int[]{level}));
		}
	}

	public void sendReportingBatteryState(int level) {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Br.reportbatt", new int[]{level}));
		}
	}

	public void sendTurningReaderOff() {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Br.off"));
		}
	}

	public void sendDeviceProprietary(int pass_fail, String authCmd, String authResp) {
		if (mR900Manager != null) {
			// The pass/fail flag is followed by two separate strings, the authentication command
			// and its response.
			mR900Manager.sendData(R900Protocol.makeProtocol("Br.bt.config", new int[]{pass_fail}, authCmd, authResp ));
		}
	}

	public void sendGettingBTmacAddress() {
		if (mR900Manager != null) {
			mR900Manager.sendData(R900Protocol.makeProtocol("Br.bt.mac"));
		}
	}

	/**
	 * Asks for confirmation before leaving. "No" has an empty listener and does nothing further,
	 * while "Yes" disconnects the reader and closes the activity.
	 */
	public void closeDialog() {
		QustomDialogBuilder dialog = new QustomDialogBuilder(BluetoothActivity.this);

		dialog.setTitle(getString(R.string.app_name));
		dialog.setMessage(getString(R.string.w_confirm_exit));
		dialog.setTitleColor(getResources().getColor(R.color.colorPrimary));
		dialog.setDividerColor(getResources().getColor(R.color.colorPrimary));
		dialog.setCancelable(true);

		dialog.setNegativeButton(getString(R.string.w_no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
					}
				});
		dialog.setPositiveButton(getString(R.string.w_yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// The bye command is sent before finish, and onDestroy later unregisters
						// the discovery receiver.
						byeBluetoothDevice();
						finish();
					}
				});

		dialog.show();
	}
}
