/*
 * Creates rows from the raw payment details layout and caches their date, customer, item, amount
 * and status views. The constructor ignores the data list, the bind method is empty, and
 * getItemCount returns zero, so the RecyclerView asks for no rows and never calls
 * onCreateViewHolder or onBindViewHolder.
 */
package lk.payhere.pos.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import lk.payhere.pos.R;

public class PaymentRawAdapter extends RecyclerView.Adapter<PaymentRawAdapter.PaymentRawViewHolder> {

    /**
     * Used only to get a LayoutInflater when rows are created.
     */
    Context mContext;

    public PaymentRawAdapter(Context context, List<Object> dataList){
        this.mContext = context;
    }

    @Override
    public PaymentRawViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Every row uses the same layout, because getItemViewType is not overridden.
        view = LayoutInflater.from(mContext).inflate(R.layout.component_payment_details_raw, parent, false);
        return new PaymentRawViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentRawViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // With zero items, neither creation nor binding is ever requested.
        return 0;
    }

    class PaymentRawViewHolder extends RecyclerView.ViewHolder{
        /**
         * The date is split across three views for month, day and year.
         */
        TextView tvDateMonth, tvDateDay, tvDateYear, tvCustomerName, tvItem, tvAmount, tvStatus;

            PaymentRawViewHolder(View view){
                super(view);

                tvDateMonth = view.findViewById(R.id.tv_date_month_payment);
                tvDateDay = view.findViewById(R.id.tv_date_day_payment);
                tvDateYear = view.findViewById(R.id.tv_date_year_payment);
                tvCustomerName = view.findViewById(R.id.tv_customer_name_payment);
                tvItem = view.findViewById(R.id.tv_item_payment);
                tvAmount = view.findViewById(R.id.tv_amount_payment);
                tvStatus = view.findViewById(R.id.tv_status_payment);
            }
    }
}
