/*
 * RecyclerView adapter that shows scanned Bluetooth devices through data binding. It registers
 * itself as each row's click listener. On a tap it sorts the device by substrings of its name,
 * saves a device type (and, for two branches, a power level) in preferences, and passes the device
 * to the hosting activity. The context must be a BlueetoothScanActivity, because the click handler
 * casts to it.
 */
package com.solravia.iceadvance.ui.activity.bluetooth;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.solravia.iceadvance.R;
import com.solravia.iceadvance.databinding.BluetoothHolderBinding;
import com.solravia.iceadvance.util.Debug;
import com.solravia.iceadvance.util.PrefUtils;

import java.util.ArrayList;

public class BluetoothScanAdapter extends RecyclerView.Adapter<BluetoothScanAdapter.ViewHolder> implements BluetoothClickListener {
    private Context context;
    private ArrayList<BluetoothDevicesHolder> bluetoothDevicesList;
    PrefUtils prefUtils = new PrefUtils();

    BluetoothScanAdapter(Context context, ArrayList<BluetoothDevicesHolder> bluetoothDevicesList) {
        this.context = context;
        this.bluetoothDevicesList = bluetoothDevicesList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BluetoothHolderBinding bluetoothHolderBinding
                = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.bluetooth_holder, parent, false);
        return new ViewHolder(bluetoothHolderBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item is looked up by the holder's current adapter position.
        holder.bind(bluetoothDevicesList.get(holder.getAdapterPosition()));
        // Every row sends its taps to itemClickListener below.
        holder.bluetoothHolderBinding.setItemClickListener(this);
    }

    @Override
    public int getItemCount() {
        return bluetoothDevicesList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        BluetoothHolderBinding bluetoothHolderBinding;

        ViewHolder(BluetoothHolderBinding bluetoothHolderBinding) {
            super(bluetoothHolderBinding.getRoot());
            this.bluetoothHolderBinding = bluetoothHolderBinding;
        }

        void bind(BluetoothDevicesHolder bluetoothDevicesHolder) {
            // 10 is the generated binding variable id for the device item
            bluetoothHolderBinding.setVariable(10, bluetoothDevicesHolder);
            bluetoothHolderBinding.executePendingBindings();
        }
    }

    @Override
    public void itemClickListener(BluetoothDevicesHolder bluetoothDevicesHolder) {
        Debug.e("clicked", bluetoothDevicesHolder.getSummary() + bluetoothDevicesHolder.getName());
        if (bluetoothDevicesHolder.getName() != null) {
            // Order matters: "IH21" matches here before the general "IH" test. So "IH21-A" saves
            // RFID_ADDR with power 29, while "IH25" saves IH. "US" or "EU" anywhere in the name
            // also lands here.
            if (bluetoothDevicesHolder.getName().contains("US") || bluetoothDevicesHolder.getName().contains("EU") || bluetoothDevicesHolder.getName().contains("IH21") ||
                    bluetoothDevicesHolder.getName().contains("2128P")) {
                ((BlueetoothScanActivity) context).setRfid(bluetoothDevicesHolder.getSummary());
                // This branch passes the device summary, the RFD8500 branch passes the name, and
                // the tps2 branch passes nothing.
                prefUtils.saveDeviceType(context, "RFID_ADDR");
                prefUtils.putPowerLevel(context, 29);
            } else if (bluetoothDevicesHolder.getName().contains("IH")) {
                prefUtils.saveDeviceType(context, "IH");
            } else if (bluetoothDevicesHolder.getName().contains("RFD8500")) {
                prefUtils.saveDeviceType(context, "RFD8500");
                ((BlueetoothScanActivity) context).setZebra(bluetoothDevicesHolder.getName());
            } else if (bluetoothDevicesHolder.getName().contains(context.getString(R.string.tps2))) {
                prefUtils.saveDeviceType(context, context.getString(R.string.tps2));
                ((BlueetoothScanActivity) context).setTPS2();
            } else {
                ((BlueetoothScanActivity) context).setRfidTPS(bluetoothDevicesHolder.getSummary());
                // Any named device that matches no earlier test is treated as TPS with power 9.
                prefUtils.saveDeviceType(context, "TPS");
                prefUtils.putPowerLevel(context, 9);
            }
        } else {
            // A device with no name is only logged; no type is saved and the activity is not told.
            Log.e("TAG", "itemClickListener: " + "else part");
        }
    }
}
