/*
 * Plugs a layout and the refunds server query into BaseListFragment.
 */
package lk.payhere.pos.fragment;

import android.content.Context;

import lk.payhere.pos.R;
import lk.payhere.pos.api.PayhereClient;
import lk.payhere.pos.api.ServerRespond;
import lk.payhere.pos.api.ServiceGenerator;
import lk.payhere.pos.model.ResponseRefund;

public class RefundFragment extends BaseListFragment {

    public static RefundFragment newInstance() {
        return new RefundFragment();
    }

    @Override
    protected int getFragmentView() {
        // Refunds share the payments layout.
        return R.layout.fragment_payment;
    }

    @Override
    protected void getDataList(Context context, String startDate, String endDate, String searchText, int page, OnDataRespondListener listener) {
        PayhereClient apiService = ServiceGenerator.createService(context, PayhereClient.class);
        apiService.getRefunds(page,
                startDate,
                endDate,
                searchText).enqueue(new ServerRespond<ResponseRefund>(getActivity()) {
            @Override
            public void onFailed(String msg) {
                listener.onFailed(msg);
            }

            @Override
            public void onSuccess(Object model) {
                listener.onSuccess(model);
            }
        });
    }
}
