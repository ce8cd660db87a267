/*
 * Runs three dialog-style activities under Robolectric alone, with no test server. Each test
 * clicks one button or row and checks that the activity finishes with the expected result code.
 * The card reader picker is fed two bonded Bluetooth devices and must return the one tapped.
 */
package lk.payhere.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import lk.payhere.pos.activity.BadSwipeActivity;
import lk.payhere.pos.activity.EnableReaderActivityDialog;
import lk.payhere.pos.activity.SelectCardReaderActivityDialog;

@RunWith(RobolectricTestRunner.class)
public class ReaderDialogsTest {

    @Test
    public void badSwipeTryAgainReturnsOk() {
        Activity dialog = Robolectric.buildActivity(BadSwipeActivity.class).setup().get();
        dialog.findViewById(R.id.tv_try_again_enable_reader_dialog).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }

    @Test
    public void enableReaderDoneReturnsOkAndNewReaderCancels() {
        // Each pair is the id of the view to click and the result code that click should set.
        int[][] cases = {
                {R.id.tv_done_enable_reader_dialog, Activity.RESULT_OK},
                {R.id.tv_new_reader_enable_reader_dialog, Activity.RESULT_CANCELED},
        };
        for (int[] c : cases) {
            // Each click finishes the activity, so every case builds a fresh one.
            Activity dialog = Robolectric.buildActivity(EnableReaderActivityDialog.class).setup().get();
            dialog.findViewById(c[0]).performClick();
            assertTrue(dialog.isFinishing());
            assertEquals(c[1], shadowOf(dialog).getResultCode());
        }
    }

    @Test
    public void selectReaderListsPairedDevicesAndReturnsTheTappedOne() {
        BluetoothDevice first = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(first).setName("Reader A");
        BluetoothDevice second = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(second).setName("Reader B");
        // Insertion order is kept, but rows are matched by name below, so the check does not
        // depend on the order the list shows.
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        bonded.add(first);
        bonded.add(second);
        // The shadowed default adapter now reports these two devices as bonded.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);

        Activity dialog = Robolectric.buildActivity(SelectCardReaderActivityDialog.class).setup().get();
        RecyclerView list = dialog.findViewById(R.id.recyclerview_select_card_dialog);
        // Measuring and laying out at a fixed size makes the list create its rows, so they can be
        // read and clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        Set<String> names = new HashSet<>();
        View secondRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.tv_device_name_component_device_item)).getText().toString();
            names.add(name);
            if (name.equals("Reader B")) secondRow = row;
        }
        // Comparing sets checks both names are shown whatever their order.
        assertEquals(Set.of("Reader A", "Reader B"), names);
        // Fails with a clear message instead of a NullPointerException when no row shows Reader B.
        if (secondRow == null) fail("no row for Reader B");

        secondRow.performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        BluetoothDevice chosen = shadowOf(dialog).getResultIntent()
                .getParcelableExtra(SelectCardReaderActivityDialog.EXTRA_SELECTED_DEVICE);
        assertEquals("66:77:88:99:AA:BB", chosen.getAddress());
    }
}
