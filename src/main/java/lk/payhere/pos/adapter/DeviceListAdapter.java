/*
 * Lists Bluetooth devices by name and hands the device of a tapped row to an optional listener.
 * The listener can be set at any time, because it is looked up when the tap happens, not when the
 * row is bound.
 */
package lk.payhere.pos.adapter;

import android.bluetooth.BluetoothDevice;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import lk.payhere.pos.R;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder> {
    private OnItemClickListener listener;
    private List<BluetoothDevice> devices;

    public DeviceListAdapter(List<BluetoothDevice> devices) {
        this.devices = devices;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_device_item, parent, false);
        return new DeviceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DeviceViewHolder holder, int position) {
        holder.txtDeviceName.setText(devices.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device is looked up by the holder's position at tap time rather than the
                // bound position, so a row that has moved still reports its current device;
                // nothing happens without a listener.
                if(listener != null) listener.onItemClicked(devices.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null device list is shown as empty instead of failing.
        return devices == null ? 0 : devices.size();
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView txtDeviceName;

        DeviceViewHolder(View itemView) {
            super(itemView);
            txtDeviceName = itemView.findViewById(R.id.tv_device_name_component_device_item);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(BluetoothDevice bluetoothDevice);
    }
}
