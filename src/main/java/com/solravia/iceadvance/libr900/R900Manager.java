/*
 * The connection lives in four fields: socket, output stream, device and read thread. connect sets
 * all four together under the object's lock, and closeSocket clears them. connectToBluetoothDevice
 * runs connect on its own thread, which starts the read thread only after those fields are
 * published. The read thread ends when its stream fails, and it reports the failure only if its
 * socket is still the current one. Every event except onBtDataSent goes through post, which drops
 * it if no listener is set when it runs.
 */
package com.solravia.iceadvance.libr900;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import com.solravia.iceadvance.util.Debug;
import com.uk.tsl.rfid.asciiprotocol.OnBtEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/**
 * Talks to a TPS/R900 reader over an RFCOMM socket. Commands from R900Protocol go out as they are;
 * what comes back is cut into packets by the R900RecvPacketParser, and each completed packet posts
 * MSG_BT_DATA_RECV (10) to the handler, whose owner then pops the packets. Connection events reach
 * the OnBtEventListener on the handler's thread; onBtDataSent comes on the sender's thread.
 */
public class R900Manager {

    private static final String TAG = R900Manager.class.getSimpleName();
    public static final int MSG_BT_DATA_RECV = 10;

    private final Handler mHandler;
    private final BluetoothAdapter mBluetoothAdapter;
    /**
     * Created once and never replaced. The read thread feeds it, and the handler's owner drains it
     * through getRecvPacketParser.
     */
    private final R900RecvPacketParser mRecvPacketParser = new R900RecvPacketParser();
    private OnBtEventListener mBtEventListener;

    private BluetoothDevice mDevice;
    private BluetoothSocket mSocket;
    private OutputStream mOutputStream;
    private Thread mReadThread;

    public R900Manager(Handler handler) {
        mHandler = handler;
        // getDefaultAdapter returns null on a device without Bluetooth; isBluetoothEnabled is then
        // false.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void setOnBtEventListener(OnBtEventListener listener) {
        mBtEventListener = listener;
    }

    public boolean isBluetoothEnabled() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Found devices and the end of the scan come as the adapter's broadcasts.
     */
    public void startDiscovery() {
        mBluetoothAdapter.startDiscovery();
    }

    public Set<BluetoothDevice> queryPairedDevices() {
        return mBluetoothAdapter.getBondedDevices();
    }

    /**
     * Connects in the background; the listener then gets onBtConnected or onBtConnectFail.
     */
    public void connectToBluetoothDevice(final String address, final UUID uuid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                connect(address, uuid);
            }
        }, TAG + "-connect").start();
    }

    private void connect(String address, UUID uuid) {
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // discovery slows the connection down
        mBluetoothAdapter.cancelDiscovery();
        final Thread readThread;
        // Tracks a created socket, so the catch block can close it even if connect() or
        // getInputStream() failed after creation.
        BluetoothSocket opened = null;
        try {
            final BluetoothSocket socket = device.createRfcommSocketToServiceRecord(uuid);
            opened = socket;
            socket.connect();
            final InputStream inputStream = socket.getInputStream();
            readThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    read(socket, device, inputStream);
                }
            }, TAG + "-read");
            // All four fields are published together under the lock, so sendData, disconnect and
            // read see either no connection or a complete one.
            synchronized (this) {
                mOutputStream = socket.getOutputStream();
                mSocket = socket;
                mDevice = device;
                mReadThread = readThread;
            }
        } catch (final IOException e) {
            if (opened != null) {
                try {
                    opened.close();
                } catch (IOException ce) {
                    Debug.e(TAG, "close: " + ce.getMessage());
                }
            }
            Debug.e(TAG, "connect " + address + ": " + e.getMessage());
            // Posted, so onBtConnectFail runs on the handler's thread rather than on this connect
            // thread.
            post(new Runnable() {
                @Override
                public void run() {
                    mBtEventListener.onBtConnectFail(device, e.getMessage());
                }
            });
            return;
        }
        // Started only after mSocket is set, so a read failure can compare its own socket with
        // mSocket.
        readThread.start();
        post(new Runnable() {
            @Override
            public void run() {
                mBtEventListener.onBtConnected(device);
            }
        });
    }

    private void read(BluetoothSocket socket, final BluetoothDevice device, InputStream inputStream) {
        byte[] buffer = new byte[1024];
        try {
            while (true) {
                int count = inputStream.read(buffer);
                // read returns -1 at end of stream; turning that into an IOException sends it down
                // the same cleanup path as a broken link.
                if (count < 0)
                    throw new IOException("connection closed by the reader");
                // The return value is the number of completed packets. For example, a return of 2
                // sends two MSG_BT_DATA_RECV messages, one per packet.
                int packets = mRecvPacketParser.addRecvData(buffer, count);
                for (int i = 0; i < packets; i++)
                    mHandler.sendEmptyMessage(MSG_BT_DATA_RECV);
            }
        } catch (final IOException e) {
            synchronized (this) {
                // closed by disconnect(): nothing to report
                if (socket != mSocket)
                    return;
                // Closed under the same lock that disconnect uses, so only one of the two closes a
                // given socket and reports it.
                closeSocket();
            }
            Debug.e(TAG, "read: " + e.getMessage());
            post(new Runnable() {
                @Override
                public void run() {
                    mBtEventListener.onBtDataTransException(device, e.getMessage());
                }
            });
        }
    }

    /**
     * Writes one command; without a connection nothing is sent.
     */
    public synchronized void sendData(byte[] data) {
        // The method is synchronized, so writes from several threads do not interleave and
        // disconnect cannot close the stream mid-write.
        if (mOutputStream == null)
            return;
        try {
            mOutputStream.write(data);
            mOutputStream.flush();
        } catch (final IOException e) {
            // Copied into a final local for the posted Runnable; the field may be cleared before
            // the event runs.
            final BluetoothDevice device = mDevice;
            Debug.e(TAG, "send: " + e.getMessage());
            post(new Runnable() {
                @Override
                public void run() {
                    mBtEventListener.onBtDataTransException(device, e.getMessage());
                }
            });
            return;
        }
        // Compared by reference, so only the R900Protocol constant arrays themselves set the
        // interface mode; an equal copy leaves it unchanged.
        if (data == R900Protocol.OPEN_INTERFACE_1)
            R900Status.mInterfaceMode = 1;
        else if (data == R900Protocol.OPEN_INTERFACE_2)
            R900Status.mInterfaceMode = 2;
        // Called directly on the sending thread, not posted, and only after a successful write.
        if (mBtEventListener != null)
            mBtEventListener.onBtDataSent(data);
    }

    public R900RecvPacketParser getRecvPacketParser() {
        return mRecvPacketParser;
    }

    /**
     * Closes the link; the listener gets onBtDisconnected if there was one.
     */
    public void disconnect() {
        final BluetoothDevice device;
        synchronized (this) {
            // Returns quietly when no link is open, so a second disconnect reports nothing.
            if (mSocket == null)
                return;
            device = mDevice;
            closeSocket();
        }
        post(new Runnable() {
            @Override
            public void run() {
                mBtEventListener.onBtDisconnected(device);
            }
        });
    }

    /**
     * Releases the link. Called by the app when it drops this manager.
     */
    @Override
    public void finalize() {
        // Delegates to disconnect, which does nothing when no link is open.
        disconnect();
    }

    // caller holds the lock
    private void closeSocket() {
        try {
            // mSocket is non-null here: disconnect checks it under the lock, and read reaches this
            // only when mSocket equals its own open socket.
            mSocket.close();
        } catch (IOException e) {
            Debug.e(TAG, "close: " + e.getMessage());
        }
        // a read blocked on the stream ends with an exception
        if (mReadThread != null && mReadThread != Thread.currentThread())
            mReadThread.interrupt();
        // The four fields are cleared together, matching how connect sets them.
        mReadThread = null;
        mSocket = null;
        mOutputStream = null;
        mDevice = null;
    }

    private void post(final Runnable event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is checked when the event runs on the handler, not when it is
                // posted, so events for a listener cleared in between are dropped.
                if (mBtEventListener != null)
                    event.run();
            }
        });
    }
}
