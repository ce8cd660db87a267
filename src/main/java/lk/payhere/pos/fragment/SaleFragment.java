/*
 * Hosts the sale screen: a charge label, ENTER and SELECT tabs whose pages live in the child
 * fragment manager, and a status line with a progress bar. The label is kept in the static
 * tvAmount so that other fragments can write the amount into it, and it is reassigned each time
 * the view is created. Tapping the background reports onCharge(1) to the OnTradeListener, if one
 * has been set. The status line starts hidden.
 */
package lk.payhere.pos.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import lk.payhere.pos.R;
import lk.payhere.pos.adapter.ViewPagerAdapter;

public class SaleFragment extends Fragment {

    /**
     * Static and shared: ChargeFragment writes to it, so it points at the most recently created
     * view and stays null until the first one exists.
     */
    public static TextView tvAmount;

    private ViewPagerAdapter adapter;

    private ProgressBar progressBar;

    private TextView txtStatusMessage;

    /**
     * Used only for the initial label text.
     */
    private String amount = "0.00";

    private OnTradeListener listener;

    public static SaleFragment getInstance() {
        return new SaleFragment();
    }

    public void setOnTradeListener(OnTradeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sale, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews(view);
        hideStatus();
    }

    private void initializeViews(View view) {
        tvAmount = view.findViewById(R.id.tv_amount_fragment_sale);
        tvAmount.setText(String.format(getString(R.string.btn_charge_text), this.amount));
        TabLayout tabLayout = view.findViewById(R.id.tab_layout_fragment_sale);
        ViewPager mViewPager = view.findViewById(R.id.view_pager_fragment_sale);
        String[] names = {"ENTER", "SELECT"};
        adapter = new ViewPagerAdapter(getChildFragmentManager(), names, 1);
		mViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(mViewPager);
        //Status views
        progressBar = view.findViewById(R.id.prg_amount_fragment);
        txtStatusMessage = view.findViewById(R.id.tv_amount_fragment_status);
        view.findViewById(R.id.view_bg_fragment_sale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored.
                if (listener != null) listener.onCharge(1);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void setStatusMessage(String message) {
        setStatusMessage(message, 0);
    }

    /**
     * A zero delay gives an open-ended busy message: the progress bar shows and the text stays
     * until hideStatus runs. Any other delay hides the bar and schedules hideStatus, so 3000
     * clears the text after three seconds. The Handler binds to the calling thread's looper, so
     * this must be called on a thread that has one, such as the UI thread.
     */
    private void setStatusMessage(String message, long clearAfterMillis) {
        progressBar.setVisibility(clearAfterMillis == 0 ? View.VISIBLE : View.GONE);
        txtStatusMessage.setVisibility(View.VISIBLE);
        txtStatusMessage.setText(message);
        // Clear after x millis
        if (clearAfterMillis != 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideStatus();
                }
            }, clearAfterMillis);
        }
    }

    /**
     * Shows the text without the progress bar and never clears it by itself.
     */
    private void setStaticMessage(String message) {
        progressBar.setVisibility(View.GONE);
        txtStatusMessage.setVisibility(View.VISIBLE);
        txtStatusMessage.setText(message);
    }

    private void hideStatus() {
        progressBar.setVisibility(View.GONE);
        txtStatusMessage.setVisibility(View.GONE);
    }

    public ViewPagerAdapter getAdapter() {
		return adapter;
	}

    /**
     * Receives charge requests from the background tap, which always passes 1.
     */
    public interface OnTradeListener {
        void onCharge(int index);
    }

}
