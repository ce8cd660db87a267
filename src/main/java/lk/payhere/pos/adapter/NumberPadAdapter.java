/*
 * Drives a 12-key number pad whose labels come from a fixed array in grid order. Each key's
 * position in the adapter picks its label and text color. Taps are forwarded to the hosting
 * context as MainActivity.WHAT_ENTER_AMOUNT messages carrying the label, but only when that
 * context implements FragmentCommunicator.
 */
package lk.payhere.pos.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lk.payhere.pos.R;
import lk.payhere.pos.activity.MainActivity;
import lk.payhere.pos.interfaces.FragmentCommunicator;
import lk.payhere.pos.util.Constant;

public class NumberPadAdapter extends RecyclerView.Adapter {
    /**
     * Position maps directly to label, so index 9 is "c", index 10 is "0" and index 11 is "+"; the
     * color choice in onBindViewHolder and the tap handler depend on this order.
     */
    private static final String[] NUM_PAD_ITEMS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "c", "0", "+"};

    private Context mContext;
    private LayoutInflater inflater;

    public NumberPadAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.component_numpad_item, parent, false);
        return new NumPadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only holders built by onCreateViewHolder are NumPadViewHolder, so this check guards the
        // casts below.
        if(holder instanceof NumPadViewHolder){
            ((NumPadViewHolder) holder).tvItem.setText(NUM_PAD_ITEMS[position]);
            // "+" is green, "c" is red, digits use the default text color
            ((NumPadViewHolder) holder).tvItem.setTextColor(position == NUM_PAD_ITEMS.length - 1 ?
                    ContextCompat.getColor(mContext, R.color.color_green) :
                    position == 9 ? ContextCompat.getColor(mContext, R.color.color_red) :
                            ContextCompat.getColor(mContext, R.color.color_text_2)
            );
        }
    }

    @Override
    public int getItemCount() {
        return NUM_PAD_ITEMS.length;
    }

    private class NumPadViewHolder extends RecyclerView.ViewHolder {
        private TextView tvItem;

        NumPadViewHolder(View itemView) {
            super(itemView);
            tvItem = itemView.findViewById(R.id.tv_component_num_pad_item);
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // "+" at position 11 is never sent. Every other key, including "c", is sent
                    // under WHAT_ENTER_AMOUNT with its label in the EXTRA_NUMBER extra.
                    if (pos == 11) return;

                    String num = NUM_PAD_ITEMS[pos];
                    // If the host does not implement FragmentCommunicator, the tap is dropped
                    // silently.
                    if(mContext instanceof FragmentCommunicator){
                        Bundle bundle = new Bundle();
                        bundle.putString(Constant.EXTRA_NUMBER, num);
                        ((FragmentCommunicator) mContext).communicate(MainActivity.WHAT_ENTER_AMOUNT, bundle);
                    }
                }
            });
        }
    }
}
