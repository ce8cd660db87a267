/*
 * Shows the Bluetooth devices already bonded with this phone in a dialog-style window, so the user
 * can pick a card reader. onCreate styles the window, builds the list view and fills it once from
 * the default adapter's bonded devices. Tapping a device returns it to the caller under
 * EXTRA_SELECTED_DEVICE with RESULT_OK and closes the window. refreshList keeps one adapter over
 * one list, so later calls replace the list's contents in place.
 */
package lk.payhere.pos.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lk.payhere.pos.R;
import lk.payhere.pos.adapter.DeviceListAdapter;
import lk.payhere.pos.util.AppHandler;
import lk.payhere.pos.util.DefaultListDecorator;

public class SelectCardReaderActivityDialog extends Activity {

    public static final String EXTRA_SELECTED_DEVICE = "selected_device";

    private RecyclerView recyclerView;

    private DeviceListAdapter adapter;

    /**
     * The adapter holds this same list, so refreshList changes it in place instead of replacing
     * it.
     */
    private List<BluetoothDevice> devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The feature must be requested before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_card_reader_dialog);
        // A touch outside the window does not close it.
        setFinishOnTouchOutside(false);
        // A transparent window background lets the layout's own background show.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The window is as wide as the screen and only as tall as its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initializeViews();
        // The bonded set is copied into a list for the adapter.
        refreshList(new ArrayList<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices()));
    }

    private void initializeViews() {
        int width = AppHandler.getWidth(this);
        int height = AppHandler.getHeight(this);
        ImageView ivSelectCardDialog = findViewById(R.id.iv_select_card_dialog);
        // The image gets half of AppHandler.getWidth and a quarter of getHeight; with 1080 and
        // 1920, that gives 540 by 480.
        ivSelectCardDialog.getLayoutParams().width = width / 2;
        ivSelectCardDialog.getLayoutParams().height = height / 4;
        ProgressBar progress = findViewById(R.id.progressbar_select_card_reader_dialog);
        // Tints the spinner with color_bg_6.
        progress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.color_bg_6), PorterDuff.Mode.SRC_IN);
        TextView tvSearchingDevices = findViewById(R.id.tv_searching_devices);
        recyclerView = findViewById(R.id.recyclerview_select_card_dialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.list_divider);
        DefaultListDecorator decorator = new DefaultListDecorator(divider, true);
        recyclerView.addItemDecoration(decorator);
    }

    /**
     * The first call copies the devices into a new list and builds the adapter over it. Later
     * calls clear that list, refill it and notify the adapter.
     */
    private void refreshList(List<BluetoothDevice> devices) {
        if (adapter == null) {
            this.devices = new ArrayList<>(devices);
            adapter = new DeviceListAdapter(this.devices);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener() {
                @Override
                public void onItemClicked(BluetoothDevice device) {
                    Intent intent = new Intent();
                    // BluetoothDevice is Parcelable, so it can travel as an intent extra.
                    intent.putExtra(EXTRA_SELECTED_DEVICE, device);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            this.devices.clear();
            this.devices.addAll(devices);
            adapter.notifyDataSetChanged();
        }
    }


}
