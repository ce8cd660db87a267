/*
 * Hosts ItemFragment and switches the toolbar between a list state and an add-item state based on
 * codes the fragment sends through communicate(int). currentType remembers the last code, and the
 * Up arrow uses it to either send the fragment, found by ITEM_FRAGMENT_TAG, back to its list or
 * close the activity.
 */
package lk.payhere.pos.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lk.payhere.pos.R;
import lk.payhere.pos.fragment.ItemFragment;
import lk.payhere.pos.interfaces.FragmentCommunicator;

public class ItemActivity extends AppCompatActivity implements FragmentCommunicator {
    /**
     * currentType starts at 0 rather than INITIAL_STATE, which leads to the same outcome: Up
     * finishes the activity.
     */
    public static final int INITIAL_STATE = 1;
    public static final int WHAT_SHOW_ADD_ITEM_VIEW = 2;
    private static final String ITEM_FRAGMENT_TAG = "item_fragment";
    private int currentType;
    private TextView tvToolbarTitle;
    private TextView tv1Toolbar;
    private ImageView iv1Toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);

        initializeViews();
        loadItemFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return handleBackButton(item.getItemId());
    }

    @Override
    public void communicate(int what) {
        // Every code is stored as currentType. Codes other than 1 and 2 leave the toolbar
        // unchanged, and Up then finishes the activity.
        invalidateToolbar(what);
    }

    @Override
    public void communicate(int what, Bundle dataBundle) {

    }

    private void initializeViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_activity_item)
                .findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        tvToolbarTitle = toolbar.findViewById(R.id.tv_title_component_toolbar);
        tvToolbarTitle.setText(getString(R.string.title_items));

        iv1Toolbar = toolbar.findViewById(R.id.iv1_component_toolbar);
        tv1Toolbar = toolbar.findViewById(R.id.tv1_component_toolbar);
    }

    private void loadItemFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container; the tag is what handleBackButton
        // uses to find it.
        transaction.replace(R.id.frame_layout_activity_item, ItemFragment.getInstance()
                , ITEM_FRAGMENT_TAG);
        transaction.commit();
    }

    private boolean handleBackButton(int itemId) {
        boolean handled = false;
        // Only the Up arrow is handled; other items return false.
        if (itemId == android.R.id.home) {
            switch (currentType) {
                // From the add view, Up returns the fragment to its list and resets the toolbar
                // instead of closing the activity.
                case WHAT_SHOW_ADD_ITEM_VIEW:
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(ITEM_FRAGMENT_TAG);
                    if (fragment instanceof ItemFragment) {
                        ((ItemFragment) fragment).showItemList();
                    }
                    invalidateToolbar(INITIAL_STATE);
                    break;
                default:
                    finish();
                    break;
            }
            handled = true;
        }
        return handled;
    }

    private void invalidateToolbar(int what) {
        currentType = what;
        switch (currentType) {
            case INITIAL_STATE:
                tvToolbarTitle.setText(getString(R.string.title_items));
                tv1Toolbar.setVisibility(View.GONE);
                iv1Toolbar.setVisibility(View.GONE);
                break;
            // The add view gets the create-item title and a visible action labelled with the items
            // string.
            case WHAT_SHOW_ADD_ITEM_VIEW:
                tvToolbarTitle.setText(getString(R.string.title_create_item));
                tv1Toolbar.setVisibility(View.VISIBLE);
                iv1Toolbar.setVisibility(View.VISIBLE);
                tv1Toolbar.setText(R.string.menu_item_items);
                break;
        }
    }
}
