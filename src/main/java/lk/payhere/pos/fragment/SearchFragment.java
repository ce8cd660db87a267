/*
 * Shows a vertical, divided list of products through ItemListAdapter. The list is an in-memory
 * sample of five drinks and their prices, built again each time the view is created.
 */
package lk.payhere.pos.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import lk.payhere.pos.R;
import lk.payhere.pos.adapter.ItemListAdapter;
import lk.payhere.pos.db.Product;
import lk.payhere.pos.util.DefaultListDecorator;

public class SearchFragment extends Fragment {

    /**
     * Taken in onAttach and used as the context for the layout manager, the divider and the
     * adapter.
     */
    private Activity mActivity;

    public static SearchFragment getInstance() {
        return new SearchFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews(view);
    }

    private void initializeViews(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.list_items_fragment_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        Drawable divider = ContextCompat.getDrawable(mActivity, R.drawable.list_divider);
        recyclerView.addItemDecoration(new DefaultListDecorator(divider, false));
        // Tells the RecyclerView that adapter changes do not alter its own size, so those changes
        // need no new layout pass for it.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new ItemListAdapter(mActivity, getSampleList()));
    }

    /**
     * Pairs each name with the price at the same index, so "Mango Milk Shake" gets 300. The loop
     * bound is items.length, so prices must hold at least as many entries.
     */
    private ArrayList<Product> getSampleList() {
        String[] items = {"Avacado Juice", "Mixed Fruit Juice", "Mango Milk Shake", "Banana Juice", "Pineapple Milk Shake"};
        float[] prices = {250f, 250f, 300f, 300f, 300f};
        ArrayList<Product> products = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            Product product = new Product();
            product.setName(items[i]);
            product.setPrice(prices[i]);
            products.add(product);
        }
        return products;
    }
}
