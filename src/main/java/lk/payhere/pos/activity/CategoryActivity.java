/*
 * Hosts CategoryFragment and keeps a small toolbar state machine driven by the codes the fragment
 * sends through communicate(int). invalidateToolbar stores each code in currentType and relabels
 * the title and the single toolbar action. The action click and the Up arrow then branch on
 * currentType and call into the fragment, which is looked up by CATEGORY_FRAGMENT_TAG. If no
 * fragment is found under that tag, or it is another type, those actions do nothing.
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
import lk.payhere.pos.fragment.CategoryFragment;
import lk.payhere.pos.interfaces.FragmentCommunicator;

public class CategoryActivity extends AppCompatActivity implements FragmentCommunicator {
    private static final String CATEGORY_FRAGMENT_TAG = "category_fragment";
    /**
     * These state codes are what the fragment passes to communicate and what currentType holds.
     */
    public static final int WHAT_INITIAL_STATE = 1;
    public static final int WHAT_SHOW_ADD_CATEGORY_VIEW = 2;
    public static final int WHAT_DELETE_CATEGORY = 3;
    public static final int WHAT_EDIT_CATEGORY = 4;

    private TextView tvToolbarTitle;
    /**
     * Starts at 0, which matches no code: until the first communicate call the toolbar action does
     * nothing and Up finishes the activity.
     */
    private int currentType;
    private TextView tv1Toolbar;
    private ImageView iv1Toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        initializeViews();
        loadCategoryFragment();
    }

    @Override
    public void communicate(int what) {
        switch (what) {
            case WHAT_INITIAL_STATE:
            case WHAT_SHOW_ADD_CATEGORY_VIEW:
            case WHAT_DELETE_CATEGORY:
                invalidateToolbar(what);
                break;
            // Edit is the one state that both relabels the toolbar and tells the fragment to
            // switch into edit mode.
            case WHAT_EDIT_CATEGORY:
                invalidateToolbar(what);
                editCategory();
                break;

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return handleBackButton(item.getItemId());
    }

    @Override
    public void communicate(int what, Bundle dataBundle) {

    }

    private void initializeViews() {
        // The toolbar sits inside an included layout, so it is found within that container and not
        // directly from the activity.
        Toolbar toolbar = findViewById(R.id.toolbar_activity_category)
                .findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        tvToolbarTitle = toolbar.findViewById(R.id.tv_title_component_toolbar);
        tvToolbarTitle.setText(getString(R.string.title_categories));

        iv1Toolbar = toolbar.findViewById(R.id.iv1_component_toolbar);
        tv1Toolbar = toolbar.findViewById(R.id.tv1_component_toolbar);

        // The click goes on the background view behind the toolbar action, not on tv1/iv1, and
        // what it does depends on currentType.
        findViewById(R.id.view_bg_component_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBtn1Click();
            }
        });
    }

    private void loadCategoryFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container, including one restored after
        // the activity is recreated. The tag is what every later lookup relies on.
        transaction.replace(R.id.frame_layout_activity_category, CategoryFragment.getInstance()
                , CATEGORY_FRAGMENT_TAG);
        transaction.commit();
    }

    private void invalidateToolbar(int what) {
        currentType = what;
        // Initial hides the action. Delete shows it labelled delete but keeps the current title.
        // Add and edit share a save action and differ only in their title.
        switch (currentType) {
            case WHAT_INITIAL_STATE:
                tvToolbarTitle.setText(getString(R.string.title_categories));
                tv1Toolbar.setVisibility(View.GONE);
                iv1Toolbar.setVisibility(View.GONE);
                break;
            case WHAT_DELETE_CATEGORY:
                tv1Toolbar.setVisibility(View.VISIBLE);
                iv1Toolbar.setVisibility(View.VISIBLE);
                tv1Toolbar.setText(R.string.menu_item_delete);
                break;
            case WHAT_EDIT_CATEGORY:
            case WHAT_SHOW_ADD_CATEGORY_VIEW:
                // For example, WHAT_SHOW_ADD_CATEGORY_VIEW (2) picks the create title and
                // WHAT_EDIT_CATEGORY (4) picks the edit title.
                int titleId = what == WHAT_SHOW_ADD_CATEGORY_VIEW ?
                        R.string.title_create_category : R.string.title_edit_category;
                tvToolbarTitle.setText(getString(titleId));
                tv1Toolbar.setVisibility(View.VISIBLE);
                iv1Toolbar.setVisibility(View.VISIBLE);
                tv1Toolbar.setText(R.string.menu_item_save);
                break;
        }
    }

    private void handleBtn1Click() {
        // In the initial state, or before any state is set, the click falls through with no
        // effect.
        switch (currentType) {
            case WHAT_DELETE_CATEGORY:
                deleteCategory();
                break;
            case WHAT_SHOW_ADD_CATEGORY_VIEW:
                saveCategory();
                break;
            case WHAT_EDIT_CATEGORY:
                saveUpdatedCategory();
                break;
        }
    }

    private void saveCategory() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CATEGORY_FRAGMENT_TAG);
        if (fragment != null) {
            if (fragment instanceof CategoryFragment) {
                if (currentType == WHAT_SHOW_ADD_CATEGORY_VIEW) {
                    ((CategoryFragment) fragment).saveCategory();
                } else {
                    ((CategoryFragment) fragment).updateCategory();
                }
            }
        }
    }

    private void deleteCategory() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CATEGORY_FRAGMENT_TAG);
        if (fragment != null) {
            if (fragment instanceof CategoryFragment) {
                ((CategoryFragment) fragment).deleteCategory();
            }
        }
    }

    private void editCategory() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CATEGORY_FRAGMENT_TAG);
        if (fragment != null) {
            if (fragment instanceof CategoryFragment) {
                ((CategoryFragment) fragment).editCategory();
            }
        }
    }

    private void saveUpdatedCategory() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CATEGORY_FRAGMENT_TAG);
        if (fragment != null) {
            if (fragment instanceof CategoryFragment) {
                ((CategoryFragment) fragment).updateCategory();
            }
        }
    }

    private boolean handleBackButton(int itemId) {
        boolean handled = false;
        // Only the Up arrow is handled; any other item returns false and is left to the framework.
        if (itemId == android.R.id.home) {
            switch (currentType) {
                // Leaving delete mode only restores the toolbar; the fragment is not told
                // anything.
                case WHAT_DELETE_CATEGORY:
                    invalidateToolbar(WHAT_INITIAL_STATE);
                    break;
                case WHAT_EDIT_CATEGORY:
                case WHAT_SHOW_ADD_CATEGORY_VIEW:
                    // Leaving add or edit mode first sends the fragment back to its list, then
                    // resets the toolbar so both views agree.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(CATEGORY_FRAGMENT_TAG);
                    if (fragment instanceof CategoryFragment) {
                        ((CategoryFragment) fragment).showCategoryList();
                    }
                    invalidateToolbar(WHAT_INITIAL_STATE);
                    break;
                // From the initial state, or with no state set, Up closes the screen.
                default:
                    finish();
                    break;
            }
            // Returning true consumes the Up event so it is not processed again.
            handled = true;
        }
        return handled;
    }
}
