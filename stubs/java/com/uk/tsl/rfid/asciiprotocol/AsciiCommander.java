/*
 * Stand-in for the TSL ASCII protocol library (com.uk.tsl.rfid.asciiprotocol; not served by any
 * registry). Only the members the app calls. The commander plays the reader from its input:
 *   setConnectResult(true|false)        whether connect(device) reaches the reader,
 *   setDeviceProperties(properties)     the reader's carrier power range,
 *   replyTo(lineStart, lines...)        the reply lines to the next command whose line starts so,
 *   receive(lines...)                   lines the reader sends by itself (trigger inventories,
 *                                       barcodes), e.g. "CS: .iv", "EP: 3000...", "RI: -55", "OK:",
 *   getSentLines()                      every command line written to the reader.
 * The reader holds no licence key: its reply to ".lk" never carries an LK line.
 */
package com.uk.tsl.rfid.asciiprotocol;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.uk.tsl.rfid.asciiprotocol.responders.AsciiSelfResponderCommandBase;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AsciiCommander {
    private static final String STATE_CHANGED_NOTIFICATION = "TSLAsciiCommanderStateChangedNotification";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AsciiSelfResponderCommandBase> responders = new CopyOnWriteArrayList<>();
    private boolean synchronousResponderAdded;
    private AsciiSelfResponderCommandBase synchronousResponder;
    private OnBtEventListener btEventListener;
    private volatile boolean connected;
    private BluetoothDevice connectedDevice;

    private volatile boolean connectResult;
    private DeviceProperties deviceProperties = new DeviceProperties(0, 0);
    private final Map<String, Deque<List<String>>> replies = new LinkedHashMap<>();
    private final List<String> sentLines = Collections.synchronizedList(new ArrayList<>());

    public AsciiCommander(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Input: whether connect(device) reaches the reader. */
    public void setConnectResult(boolean succeeds) {
        connectResult = succeeds;
    }

    /** Input: the reader's carrier power range. */
    public synchronized void setDeviceProperties(DeviceProperties properties) {
        deviceProperties = properties;
    }

    /**
     * Input: the reader answers the next command whose line starts with lineStart with "CS: <line>",
     * these lines and, unless they end with an OK or ER line, "OK:". Commands with no reply given
     * get "CS: <line>" and "OK:".
     */
    public synchronized void replyTo(String lineStart, String... lines) {
        Deque<List<String>> queue = replies.get(lineStart);
        if (queue == null) {
            queue = new ArrayDeque<>();
            replies.put(lineStart, queue);
        }
        queue.add(Arrays.asList(lines));
    }

    /** Input: lines the reader sends on its own; handed to the responders at once. */
    public synchronized void receive(String... lines) {
        dispatch(Arrays.asList(lines));
    }

    /** The command lines written to the reader, oldest first. */
    public List<String> getSentLines() {
        synchronized (sentLines) {
            return new ArrayList<>(sentLines);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public String getConnectedDeviceName() {
        BluetoothDevice device = connectedDevice;
        return connected && device != null ? device.getName() : null;
    }

    public synchronized DeviceProperties getDeviceProperties() {
        return deviceProperties;
    }

    public void setmBtEventListener(OnBtEventListener listener) {
        btEventListener = listener;
    }

    /**
     * Connects in the background like the library: the outcome arrives later on the main thread,
     * as a state-changed broadcast and onBtConnected, or as onBtConnectFail.
     */
    public void connect(BluetoothDevice device) {
        mainHandler.post(() -> {
            OnBtEventListener listener = btEventListener;
            if (connectResult) {
                connectedDevice = device;
                connected = true;
                notifyStateChanged();
                if (listener != null) {
                    listener.onBtConnected(device);
                }
            } else if (listener != null) {
                listener.onBtConnectFail(device, "Unable to connect");
            }
        });
    }

    public void disconnect() {
        if (!connected) {
            return;
        }
        BluetoothDevice device = connectedDevice;
        connected = false;
        connectedDevice = null;
        notifyStateChanged();
        OnBtEventListener listener = btEventListener;
        if (listener != null) {
            listener.onBtDisconnected(device);
        }
    }

    private void notifyStateChanged() {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(STATE_CHANGED_NOTIFICATION));
    }

    /**
     * Lets a synchronous command (one that is its own synchronous responder) see its reply before
     * the other responders.
     */
    public synchronized void addSynchronousResponder() {
        synchronousResponderAdded = true;
    }

    public void addResponder(AsciiSelfResponderCommandBase responder) {
        responders.add(responder);
    }

    public void removeResponder(AsciiSelfResponderCommandBase responder) {
        responders.remove(responder);
    }

    /**
     * Writes the command line to the reader and hands its reply to the responders before
     * returning. Nothing is written while disconnected.
     */
    public synchronized void executeCommand(AsciiSelfResponderCommandBase command) {
        if (!connected) {
            return;
        }
        String line = command.getCommandLine();
        sentLines.add(line);
        List<String> reply = new ArrayList<>();
        reply.add("CS: " + line);
        if (!line.startsWith(".lk")) {
            reply.addAll(queuedReply(line));
        }
        String last = reply.get(reply.size() - 1);
        if (!last.startsWith("OK:") && !last.startsWith("ER:")) {
            reply.add("OK:");
        }
        synchronousResponder = synchronousResponderAdded ? command.getSynchronousCommandResponder() : null;
        try {
            dispatch(reply);
        } finally {
            synchronousResponder = null;
        }
    }

    private List<String> queuedReply(String line) {
        for (Map.Entry<String, Deque<List<String>>> entry : replies.entrySet()) {
            if (line.startsWith(entry.getKey()) && !entry.getValue().isEmpty()) {
                return entry.getValue().poll();
            }
        }
        return Collections.emptyList();
    }

    private void dispatch(List<String> lines) {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            boolean more = i < lines.size() - 1;
            if (synchronousResponder != null && synchronousResponder.receiveLine(line, more)) {
                continue;
            }
            for (AsciiSelfResponderCommandBase responder : responders) {
                if (responder.receiveLine(line, more)) {
                    break;
                }
            }
        }
    }
}
