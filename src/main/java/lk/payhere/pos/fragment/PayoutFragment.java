/*
 * Plugs the payouts layout and its server query into BaseListFragment.
 */
package lk.payhere.pos.fragment;

import android.content.Context;

import lk.payhere.pos.R;
import lk.payhere.pos.api.PayhereClient;
import lk.payhere.pos.api.ServerRespond;
import lk.payhere.pos.api.ServiceGenerator;
import lk.payhere.pos.model.ResponsePayout;

public class PayoutFragment extends BaseListFragment {

    public static PayoutFragment newInstance() {
        return new PayoutFragment();
    }

    @Override
    protected int getFragmentView() {
        return R.layout.fragment_payout;
    }

    @Override
    protected void getDataList(Context context, String startDate, String endDate, String searchText, int page, OnDataRespondListener listener) {
        PayhereClient apiService = ServiceGenerator.createService(context, PayhereClient.class);
        apiService.getPayouts(page,
                startDate,
                endDate,
                searchText).enqueue(new ServerRespond<ResponsePayout>(getActivity()) {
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
