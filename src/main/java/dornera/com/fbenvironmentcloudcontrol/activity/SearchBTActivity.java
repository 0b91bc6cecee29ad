/*
 * Lets the user pick a Bluetooth printer and hands its address and name back to the caller through
 * setResult. initView registers one receiver for discovery results and adapter state changes, and
 * builds the two list adapters that doDiscovery clears before initData runs the first scan. add
 * keeps each device list in step with its string adapter, so a tapped row's position indexes the
 * device list. choose stops the scan before returning, and onDestroy stops it and unregisters the
 * receiver.
 */
package dornera.com.fbenvironmentcloudcontrol.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import dornera.com.fbenvironmentcloudcontrol.R;
import dornera.com.fbenvironmentcloudcontrol.base.BaseActivity;
import dornera.com.fbenvironmentcloudcontrol.base.BasePresenter;

/**
 * Lists the paired printers and the ones a scan finds; a tap returns the printer's address and
 * name. It does not connect: the screen that opened it does.
 */
public class SearchBTActivity extends BaseActivity {
    /**
     * Keys under which the result intent carries the chosen device's address and name.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
    public static final String EXTRA_DEVICE_NAME = "device_name";

    private BluetoothAdapter mBtAdapter;
    /**
     * Parallel to pairedAdapter and foundAdapter: entry i of each list is row i of its ListView,
     * which lets the item clicks use the row position as the list index.
     */
    private final List<BluetoothDevice> paired = new ArrayList<>();
    private final List<BluetoothDevice> found = new ArrayList<>();
    private ArrayAdapter<String> pairedAdapter;
    private ArrayAdapter<String> foundAdapter;
    private ListView lv_paired;
    private ListView lv_found;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Discovery can report the same device more than once, and bonded devices are
                // already listed above, so a device is added only if neither list holds it yet.
                if (!paired.contains(device) && !found.contains(device)) add(found, foundAdapter, device);
            } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON) {
                // The print screen may only just have asked for Bluetooth: scan once it is on.
                doDiscovery();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_bt;
    }

    @Override
    protected BasePresenter loadPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        lv_paired = findViewById(R.id.lv_paired);
        lv_found = findViewById(R.id.lv_found);
        pairedAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        foundAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        lv_paired.setAdapter(pairedAdapter);
        lv_found.setAdapter(foundAdapter);
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered here and unregistered in onDestroy. The state action lets a scan start by
        // itself once Bluetooth comes on.
        registerReceiver(mReceiver, filter);
        // A scan finds nothing without the location permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Asked with request code 1. After it is granted, a new scan comes from the scan
            // button or from Bluetooth turning on.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_scan).setOnClickListener(v -> doDiscovery());
        lv_paired.setOnItemClickListener((parent, v, position, id) -> choose(paired.get(position)));
        lv_found.setOnItemClickListener((parent, v, position, id) -> choose(found.get(position)));
    }

    @Override
    protected void initData() {
        doDiscovery();
    }

    @Override
    protected void otherViewClick(View v) {

    }

    /** Lists the paired devices again and starts a scan (which does nothing while Bluetooth is off). */
    private void doDiscovery() {
        paired.clear();
        pairedAdapter.clear();
        // The bonded list is rebuilt from the adapter on each call, so pairings made since the
        // last scan show up.
        for (BluetoothDevice device : mBtAdapter.getBondedDevices()) add(paired, pairedAdapter, device);
        found.clear();
        foundAdapter.clear();
        // Cancelling first restarts a scan that is already running, so the found list just cleared
        // is refilled by the new scan.
        mBtAdapter.cancelDiscovery();
        mBtAdapter.startDiscovery();
    }

    private void add(List<BluetoothDevice> devices, ArrayAdapter<String> adapter, BluetoothDevice device) {
        devices.add(device);
        // Each row shows the device name above its address.
        adapter.add(device.getName() + "\n" + device.getAddress());
    }

    private void choose(BluetoothDevice device) {
        // Discovery keeps the radio busy, so the scan is stopped before the caller connects.
        mBtAdapter.cancelDiscovery();
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress())
                .putExtra(EXTRA_DEVICE_NAME, device.getName()));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a scan still running when the screen goes away; unregistering pairs the
        // registerReceiver call in initView.
        mBtAdapter.cancelDiscovery();
        unregisterReceiver(mReceiver);
    }
}
