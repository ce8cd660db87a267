/*
 * Drives the item screen: a wrapper panel, a floating add button, and an add-item form with a
 * category spinner and a choice between colour and image. Products and categories are read from
 * the InventoryDb on plain background threads, and their results reach the views through
 * runOnUiThread. The hosting activity must implement FragmentCommunicator, and it is told through
 * communicate when the form opens. initializeViews assigns every view field before it starts the
 * two loads whose callbacks use those fields.
 */
package lk.payhere.pos.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;

import java.util.ArrayList;

import lk.payhere.pos.R;
import lk.payhere.pos.activity.ItemActivity;
import lk.payhere.pos.adapter.ColorAdapter;
import lk.payhere.pos.db.Category;
import lk.payhere.pos.db.InventoryDb;
import lk.payhere.pos.db.Product;
import lk.payhere.pos.interfaces.FragmentCommunicator;
import lk.payhere.pos.util.AppHandler;
import lk.payhere.pos.util.CustomSpinnerAdapter;

public class ItemFragment extends Fragment implements View.OnClickListener {

    private Spinner spinner;
    private RecyclerView colorList;
    private Group groupRepresentation;
    /**
     * The attached activity, cast in onAttach and used to announce that the add-item form has
     * opened.
     */
    private FragmentCommunicator communicator;
    private Activity mActivity;
    private ScrollView scrollView;
    private ConstraintLayout contentWrapper;
    private FloatingActionButton fab;
    /**
     * Obtained in onCreate, so it is ready before onViewCreated starts the background queries.
     */
    private InventoryDb db;
    /**
     * Written on a background thread by showItemList and read afterwards by the callback it posts
     * to the UI thread.
     */
    private ArrayList<Product> items;
    private ArrayList<Category> categories;

    public static ItemFragment getInstance() {
        return new ItemFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
        // Fails at attach time, with the activity named in the message, when the activity does not
        // implement FragmentCommunicator.
        try {
            communicator = (FragmentCommunicator) mActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(mActivity.toString() + " must implement FragmentCommunicator");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = AppHandler.getInventoryDb(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_item, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeViews(view);
    }

    @Override
    public void onClick(View view) {
        // The wrapper and the scroll view also send their clicks here, but they match no case, so
        // only the add button does anything.
        switch (view.getId()) {
            case R.id.fab_fragment_add_item:
                showAddItemView();
                break;
        }
    }

    /**
     * Hides the button and the wrapper and shows the form, then passes WHAT_SHOW_ADD_ITEM_VIEW to
     * the activity.
     */
    private void showAddItemView() {
        fab.setVisibility(View.GONE);
        contentWrapper.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        communicator.communicate(ItemActivity.WHAT_SHOW_ADD_ITEM_VIEW);
    }

    /**
     * Queries all products off the UI thread, then posts the view changes. With no products, the
     * add button and the wrapper show. Otherwise only the button shows. The form is hidden in both
     * cases, so calling this again also closes the form.
     */
    public void showItemList() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                items = (ArrayList<Product>) db.productDao().getAllProducts();
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if(items.isEmpty()) {
                            fab.setVisibility(View.VISIBLE);
                            contentWrapper.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                        } else {
                            fab.setVisibility(View.VISIBLE);
                            contentWrapper.setVisibility(View.GONE);
                            scrollView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    private void initializeViews(View view) {
        spinner = view.findViewById(R.id.spinner_category1_fragment_add_item);
        colorList = view.findViewById(R.id.rv_colors_fragment_add_item);
        colorList.setHasFixedSize(true);
        ColorAdapter colorAdapter = new ColorAdapter(mActivity);
        // Four colour swatches per row.
        colorList.setLayoutManager(new GridLayoutManager(mActivity, 4));
        colorList.setAdapter(colorAdapter);
        RadioButton rbColor = view.findViewById(R.id.rb_color_fragment_add_item);
        RadioButton rbImage = view.findViewById(R.id.rb_image_fragment_add_item);
        groupRepresentation = view.findViewById(R.id.group_representation_fragment_add_item);
        //Seeds views with listeners
        rbColor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking colour shows the swatches and hides the image group, and unchecking
                // does the reverse. The image listener sets the same two views the other way
                // round, so both listeners agree whichever one fires last.
                colorList.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                groupRepresentation.setVisibility(isChecked ? View.GONE : View.VISIBLE);
            }
        });

        rbImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                colorList.setVisibility(isChecked ? View.GONE : View.VISIBLE);
                groupRepresentation.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        scrollView = view.findViewById(R.id.scroll_view_fragment_add_item);
        contentWrapper = view.findViewById(R.id.view_wrapper_fragment_add_item);
        fab = view.findViewById(R.id.fab_fragment_add_item);
        fab.setOnClickListener(this);
        contentWrapper.setOnClickListener(this);
        scrollView.setOnClickListener(this);
        // Both loads start only after the view fields above are assigned, because their UI
        // callbacks use them.
        showItemList();
        loadCategoriesToSpinner();
    }

    private void loadCategoriesToSpinner() {
        //Load categories to spinner
        new Thread(new Runnable() {
            @Override
            public void run() {
                // categories is shared with the callback posted below, which reads it on the UI
                // thread.
                categories = (ArrayList<Category>) db.categoryDao().getAllCategories();
                // A null result leaves the spinner without an adapter.
                if(categories == null) return;
                // Views may only be touched on the UI thread
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(mActivity, categories);
                        spinner.setAdapter(adapter);
                    }
                });
            }
        }).start();
    }

}
