/*
 * Shows a mixed list of payments, payouts and refunds in a RecyclerView, with a loading row for
 * each null entry. getItemViewType picks a view type from the runtime class of each entry, and
 * onCreateViewHolder inflates a layout and holder for that type. onBindViewHolder then fills the
 * holder from the matching model. A click listener set through setOnItemClickListener receives
 * only Payment rows. The adapter keeps the list reference it was given rather than a copy, so the
 * caller must notify it after changing that list.
 */
package lk.payhere.pos.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import lk.payhere.pos.R;
import lk.payhere.pos.model.BaseModel;
import lk.payhere.pos.model.Payment;
import lk.payhere.pos.model.Payout;
import lk.payhere.pos.model.Refund;
import lk.payhere.pos.util.AppHandler;
import lk.payhere.pos.util.TimeFormatter;

public class PaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and checked again in onCreateViewHolder; the two
     * methods must agree on them.
     */
    private final static int VIEW_PROGRESS = 1;
    private final static int VIEW_PAYMENT_DETAILS = 2;
    private final static int VIEW_PAYOUT_DETAILS = 3;
    private final static int VIEW_REFUND_DETAILS = 4;

    /**
     * Entries may be null, and each null entry is drawn as a progress row; other entries must be
     * Payment, Payout or Refund, because binding casts them to those types.
     */
    private List<BaseModel> list;
    private Context mContext;
    private OnItemClickListener listener;

    public PaymentAdapter(Context context, List<BaseModel> list){
        this.mContext = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Refunds reuse the payment row layout with their own holder, which has no icon field. Any
        // other type, which in practice is VIEW_PROGRESS, inflates the progress layout inside a
        // PaymentViewHolder; that holder is never filled because binding skips null entries.
        if (viewType == VIEW_PAYMENT_DETAILS) {
            view            = LayoutInflater.from(mContext).inflate(R.layout.component_payment_row, parent, false);
            return new PaymentViewHolder(view);
        }
        else if (viewType == VIEW_PAYOUT_DETAILS){
            view            = LayoutInflater.from(mContext).inflate(R.layout.component_payout_row, parent, false);
            return new PayoutViewHolder(view);
        }
        else if (viewType == VIEW_REFUND_DETAILS){
            view            = LayoutInflater.from(mContext).inflate(R.layout.component_payment_row, parent, false);
            return new RefundViewHolder(view);
        }else {
            view = LayoutInflater.from(mContext).inflate(R.layout.component_payment_progress_row, parent, false);
            return new PaymentViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null entries are progress rows, so nothing is bound and no click listener is set on
        // them.
        if (list.get(position) != null){
            if (holder instanceof PaymentViewHolder){
                PaymentViewHolder viewHolder = (PaymentViewHolder) holder;
                Payment payment = (Payment) list.get(position);

                // If the icon lookup or the drawable load throws, the stack trace is printed and
                // the rest of the row is still bound.
                try {
                    viewHolder.ivIcon.setImageDrawable(ContextCompat.getDrawable(mContext, AppHandler.getImageForMethod(payment.getMethod_name())));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                viewHolder.txtCustomer.setText(payment.getCustomer_name());
                // Amounts are held in cents: an amount of 123456 becomes 1234.56 and shows as "Rs.
                // 1,234.56", with the grouping and decimal marks taken from the device's default
                // locale.
                viewHolder.txtPrice.setText(String.format(Locale.getDefault(), "Rs. %,.2f", (double)payment.getAmount()/100));
                viewHolder.txtStatus.setText(payment.getStatus().getStatus());
                // The status colour is resolved from the same status string that is shown as text.
                viewHolder.txtStatus.setTextColor(ContextCompat.getColor(mContext, AppHandler.getColorForStatus(payment.getStatus().getStatus())));
                viewHolder.txtDate.setText(TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm", payment.getPayment_date()));

            }else if (holder instanceof PayoutViewHolder){
                PayoutViewHolder viewHolder = (PayoutViewHolder) holder;
                Payout payout = (Payout) list.get(position);

                // Payout rows have no payment method, so the icon lookup always receives the same
                // fixed name and every payout shows the same icon.
                viewHolder.ivIcon.setImageDrawable(ContextCompat.getDrawable(mContext, AppHandler.getImageForMethod("Vishwa")));

                viewHolder.txtCustomer.setText(payout.getAccount_name());
                viewHolder.txtPrice.setText(String.format(Locale.getDefault(), "Rs. %,.2f", (double)payout.getAmount()/100));
                viewHolder.txtDate.setText(TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm", payout.getPayout_date()));

            }else if (holder instanceof RefundViewHolder) {
                RefundViewHolder viewHolder = (RefundViewHolder) holder;
                Refund refund = (Refund) list.get(position);

                // Refund rows set no icon and no status colour, so the status keeps the colour
                // from the layout.
                viewHolder.txtCustomer.setText(refund.getCustomer_name());
                viewHolder.txtPrice.setText(String.format(Locale.getDefault(), "Rs. %,.2f", (double)refund.getAmount()/100));
                viewHolder.txtStatus.setText(refund.getStatus().getStatus());
                viewHolder.txtDate.setText(TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm", refund.getRefund_date()));
            }

            // The position is captured at bind time, so the click handler reads whichever entry is
            // at that index when the click happens.
            final int pos = holder.getAdapterPosition();

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sends the clicked item in the recyclerView
                    if (listener != null && list.get(pos) instanceof Payment)
                        listener.onItemClick(list.get(pos));
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order: null gives progress, then Payment, then Payout. Any other non-null
        // entry is treated as a refund, so an object of another class would fail its cast to
        // Refund during binding.
        return list.get(position) == null ? VIEW_PROGRESS : list.get(position) instanceof Payment ? VIEW_PAYMENT_DETAILS : list.get(position) instanceof Payout ? VIEW_PAYOUT_DETAILS : VIEW_REFUND_DETAILS;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Caches the payment row's child views. The progress row is also wrapped in this holder.
     */
    class PaymentViewHolder extends RecyclerView.ViewHolder {
        TextView txtItem, txtCustomer, txtDate, txtStatus, txtPrice;
        ImageView ivIcon;

        PaymentViewHolder(View view){
            super(view);

            txtItem     = view.findViewById(R.id.txt_payment_item_name);
            txtCustomer = view.findViewById(R.id.txt_payment_customer_name);
            txtDate     = view.findViewById(R.id.txt_payment_date);
            txtStatus   = view.findViewById(R.id.txt_payment_status);
            txtPrice    = view.findViewById(R.id.txt_payment_number);
            ivIcon      = view.findViewById(R.id.iv_payment_method_icon);
        }
    }

    /**
     * Binds the payout layout by the same view ids that the payment row uses.
     */
    class PayoutViewHolder extends RecyclerView.ViewHolder {
        TextView txtItem, txtCustomer, txtDate, txtStatus, txtPrice;
        ImageView ivIcon;

        PayoutViewHolder(View view){
            super(view);
            txtItem     = view.findViewById(R.id.txt_payment_item_name);
            txtCustomer = view.findViewById(R.id.txt_payment_customer_name);
            txtDate     = view.findViewById(R.id.txt_payment_date);
            txtStatus   = view.findViewById(R.id.txt_payment_status);
            txtPrice    = view.findViewById(R.id.txt_payment_number);
            ivIcon      = view.findViewById(R.id.iv_payment_method_icon);
        }
    }

    /**
     * Reuses the payment row ids but looks up no icon, matching the refund branch in binding.
     */
    class RefundViewHolder extends RecyclerView.ViewHolder {
        TextView txtItem, txtCustomer, txtDate, txtStatus, txtPrice;

        RefundViewHolder(View view) {
            super(view);
            txtItem     = view.findViewById(R.id.txt_payment_item_name);
            txtCustomer = view.findViewById(R.id.txt_payment_customer_name);
            txtDate     = view.findViewById(R.id.txt_payment_date);
            txtStatus   = view.findViewById(R.id.txt_payment_status);
            txtPrice    = view.findViewById(R.id.txt_payment_number);
        }
    }

    // allows clicks events to be caught
    public interface OnItemClickListener {
        /**
         * Receives the clicked entry as its base type; only Payment instances are ever passed.
         */
        void onItemClick(BaseModel item);
    }
}
