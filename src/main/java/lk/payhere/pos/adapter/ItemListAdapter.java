package lk.payhere.pos.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import lk.payhere.pos.R;
import lk.payhere.pos.db.Product;

/**
 * Shows each product's name and price.
 */
public class ItemListAdapter extends RecyclerView.Adapter {
    //Class Members
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<Product> items;

    /**
     * Constructor for initialize class
     *
     * @param mContext  context of caller activity
     * @param items     list of products(items) to show in recycler view
     */
    public ItemListAdapter(Context mContext, ArrayList<Product> items) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.component_product_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setDataToViews((ItemViewHolder)holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Method to set data to views
     *
     * @param holder    holder of item views to be set data
     */
    private void setDataToViews(ItemViewHolder holder) {
        // Reads the product by the holder's adapter position rather than by the bind position.
        Product product = items.get(holder.getAdapterPosition());
        holder.tvTitle.setText(product.getName());
        // Two decimals in the device locale, so 12.5 shows as "12.50" in English and "12,50" in
        // German. The result then fills the tv_label_price template.
        String price = String.format(Locale.getDefault(), "%.02f", product.getPrice());
        holder.tvPrice.setText(String.format(mContext.getString(R.string.tv_label_price), price));
    }

    /**
     * Inner class to hold item views
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder{
        private TextView tvPrice, tvTitle;

        ItemViewHolder(View itemView) {
            super(itemView);
            tvPrice = itemView.findViewById(R.id.tv_price_component_product_item);
            tvTitle = itemView.findViewById(R.id.tv_name_component_product_item);

        }
    }
}
