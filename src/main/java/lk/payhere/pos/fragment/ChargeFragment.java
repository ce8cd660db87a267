/*
 * Lets the user key in a sale amount on a three-column number pad and keeps it formatted as money
 * with two decimals. Every text change on the amount field goes through setAmount, which reads all
 * digits as cents and writes back the formatted value. The static SaleFragment.tvAmount label is
 * then refreshed, so SaleFragment's view must already have assigned it. A completed transaction
 * reported by CompleteActivity, or a call to clear(), resets the amount to 0.00.
 */
package lk.payhere.pos.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.autofit.et.lib.AutoFitEditText;
import com.autofit.et.lib.AutoFitEditTextUtil;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

import lk.payhere.pos.R;
import lk.payhere.pos.activity.CompleteActivity;
import lk.payhere.pos.adapter.NumberPadAdapter;
import lk.payhere.pos.view.SpanningGridLayoutManager;

public class ChargeFragment extends Fragment {

    private Activity mActivity;
    private AutoFitEditText etAmount;
    /**
     * Last text written by setAmount. A change equal to it is ignored, so the rewrite is not
     * reformatted a second time. It starts empty, so the first non-empty change is reformatted.
     */
    private String current = "";
    private EditText edtItemName;

    public static ChargeFragment getInstance() {
        return new ChargeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_charge, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews(view);
    }

    private void initializeViews(View view) {
        RecyclerView rvNumPad = view.findViewById(R.id.list_num_pad_fragment_charge);
        rvNumPad.setLayoutManager(new SpanningGridLayoutManager(getActivity(), 3));
        rvNumPad.setAdapter(new NumberPadAdapter(mActivity));
        edtItemName = view.findViewById(R.id.tv_item_name_fragment_charge);
        etAmount = view.findViewById(R.id.et_amount_fragment_charge);
        etAmount.setMovementMethod(null);
        etAmount.setMinTextSize(80.0F);
        etAmount.setEnabled(true);
        etAmount.setSelection(etAmount.getText().toString().length());
        etAmount.setEnableSizeCache(false);
        // Set before the watcher is added, so this first value does not pass through setAmount.
        etAmount.setText("0.00");
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setAmount(s.toString(), this);
            }

            @Override
            public void afterTextChanged(Editable s) {
                SaleFragment.tvAmount.setText(String.format(getString(R.string.btn_charge_text), String.valueOf(etAmount.getText())));
            }
        });

        AutoFitEditTextUtil.setNormalization(mActivity, view, etAmount);

        CompleteActivity.setOnTransactionListener(new CompleteActivity.OnTransactionListener() {
            @Override
            public void onCompleteTransaction() {
                // setText also fires the watcher, which writes the label from the string resource.
                // The literal label set just after then replaces that text.
                etAmount.setText("0.00");
                edtItemName.setText("");
                SaleFragment.tvAmount.setText("Charge 0.00");
            }
        });
    }

    /**
     * Reads the digits as a count of cents. Appending 3 to "0.05" gives "0.053", which has the
     * digits "0053", or 53, and shows as "0.53". Larger values get US grouping, so 1234567 shows
     * as "12,345.67". The watcher is detached while the text is written back, so that setText does
     * not call this method again.
     */
    private void setAmount(String val, TextWatcher watcher) {
        if (!val.equals(current)) {
            if (watcher != null) etAmount.removeTextChangedListener(watcher);
            String cleanString = val.replaceAll("[^\\d]", "");
            // setScale(2) comes before the divide because divide with only a rounding mode keeps
            // the dividend's scale. Whole cents divided by 100 are exact at scale 2, so the floor
            // rounding never changes a value.
            BigDecimal parsed = new BigDecimal(cleanString).setScale(2, BigDecimal.ROUND_FLOOR).divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);
            // US format whatever the device's locale, so that only the "$" needs stripping.
            String formatted = NumberFormat.getCurrencyInstance(Locale.US).format(parsed);
            current = formatted.replace("$", "");
            etAmount.setText(current);
            if (watcher != null) etAmount.addTextChangedListener(watcher);
        }
    }

    /**
     * Appends a pad key to the shown text. The watcher then shifts it into the cents, as in
     * setAmount.
     */
    public void setStringToEditText(String number) {
        StringBuilder builder = new StringBuilder(etAmount.getText().toString());
        builder.append(number);
        etAmount.setText(builder.toString());
    }

    /**
     * Unlike the transaction reset, this leaves the item name as it is.
     */
    public void clear() {
        etAmount.setText("0.00");
        SaleFragment.tvAmount.setText(String.format(getString(R.string.btn_charge_text), "0.00"));
    }

}
