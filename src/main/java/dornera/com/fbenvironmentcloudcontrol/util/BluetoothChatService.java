package dornera.com.fbenvironmentcloudcontrol.util;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.UUID;

import dornera.com.fbenvironmentcloudcontrol.constant.GlobalConst;

/**
 * RFCOMM client to a Bluetooth printer (serial port profile). It sends no messages to the
 * handler: BluetoothInfo polls mState, and the handler only runs the dialog's dismissal on its
 * thread.
 */
public class BluetoothChatService {
    /**
     * This is the standard Serial Port Profile UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    /**
     * Volatile because worker threads and the UI thread read it without the lock.
     */
    public volatile int mState = STATE_NONE;
    private final Handler mHandler;
    private BluetoothSocket mSocket;

    /**
     * The context is not kept.
     */
    public BluetoothChatService(Context context, Handler handler) {
        mHandler = handler;
    }

    /**
     * Connects on a worker thread. A call while an attempt is running is ignored; otherwise the
     * socket before is closed first, so a retry or another printer never leaves one open.
     */
    public synchronized void connect(final BluetoothDevice device) {
        if (mState == STATE_CONNECTING) return;
        close();
        mState = STATE_CONNECTING;
        new Thread(() -> {
            BluetoothSocket socket = null;
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                // Inside the lambda, this is the service, so the lock is the same monitor that
                // connect and close use.
                synchronized (this) {
                    mSocket = socket;
                    mState = STATE_CONNECTED;
                }
                GlobalConst.ISCONNECT = true;
            } catch (IOException e) {
                try {
                    if (socket != null) socket.close();
                } catch (IOException ignored) {
                }
                mState = STATE_NONE;
                GlobalConst.ISCONNECT = false;
            }
        }).start();
    }

    /**
     * Sends out (nothing when it is null or no printer is connected) on a worker thread, then
     * closes the dialog on the handler's thread.
     */
    public void write(final byte[] out, final ProgressDialog dialog) {
        new Thread(() -> {
            try {
                // The socket is read once, so both stream calls use the same socket.
                BluetoothSocket socket = mSocket;
                if (out != null && mState == STATE_CONNECTED) {
                    socket.getOutputStream().write(out);
                    socket.getOutputStream().flush();
                }
            } catch (IOException e) {
                // A failed write drops the link, so later writes send nothing until connect
                // succeeds again.
                close();
            }
            // The dialog is dismissed after success, skip or failure alike, and it must not be
            // null.
            mHandler.post(dialog::dismiss);
        }).start();
    }

    private synchronized void close() {
        try {
            if (mSocket != null) mSocket.close();
        } catch (IOException ignored) {
        }
        mSocket = null;
        mState = STATE_NONE;
        GlobalConst.ISCONNECT = false;
    }
}
