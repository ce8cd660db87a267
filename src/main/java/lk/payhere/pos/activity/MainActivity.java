/*
 * Runs the main screen: a toolbar with a search field, a navigation drawer and one content frame
 * that shows one screen fragment at a time. loadFragment swaps the fragment in, tags it with its
 * type number and calls invalidateToolbar, which saves that type in currentType and sets the
 * title. The search callbacks and onBackPressed both read currentType, so search text reaches the
 * registered OnSearchQueryListener only while the payment list is shown. Fragments send messages
 * through communicate, and an amount entry is routed to the charge page of the sale fragment,
 * found again by its tag.
 */
package lk.payhere.pos.activity;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.SearchView;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import lk.payhere.pos.R;
import lk.payhere.pos.api.ServiceGenerator;
import lk.payhere.pos.fragment.BaseItemFragment;
import lk.payhere.pos.fragment.ChargeFragment;
import lk.payhere.pos.fragment.ItemFragment;
import lk.payhere.pos.fragment.PaymentFragment;
import lk.payhere.pos.fragment.PayoutFragment;
import lk.payhere.pos.fragment.RefundFragment;
import lk.payhere.pos.fragment.SaleFragment;
import lk.payhere.pos.interfaces.FragmentCommunicator;
import lk.payhere.pos.util.Constant;
import lk.payhere.pos.util.TRACE;

public class MainActivity extends AppCompatActivity implements FragmentCommunicator {

    /**
     * Message code for communicate(int, Bundle). The bundle must carry the entry under EXTRA_NUMBER,
     * and the value "c" clears the charge field.
     */
    public static final int WHAT_ENTER_AMOUNT = 500;

    /**
     * Screen type codes. loadFragment also uses them, through String.valueOf, as fragment tags, so
     * the sale fragment is tagged "1" and setNumberToEditText finds it by that tag.
     */
    private static final int LOAD_SALE_FRAGMENT = 1;

    private static final int LOAD_BASE_ITEM_FRAGMENT = 2;

    private static final int LOAD_ITEM_FRAGMENT = 3;

    private static final int LOAD_PAYMENT_FRAGMENT = 4;

    private static final int LOAD_PAYOUT_FRAGMENT = 5;

    private static final int LOAD_REFUND_FRAGMENT = 6;

    /**
     * Only one listener is held: each setOnSearchQueryListener call replaces it, and while it is
     * null, search text is dropped.
     */
    private OnSearchQueryListener listener;

    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;

    /**
     * Type last passed to invalidateToolbar. onCreate sets it to the payment type, and the search
     * callbacks and back handling branch on it.
     */
    private int currentType;

    private TextView tvToolbarTitle;

    private Toolbar toolbar;

    /**
     * Only dismissDialog clears this, and it resets the field to null so that a second call does
     * nothing.
     */
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TRACE.d("OnCreate");
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        // Views must exist before the first loadFragment, because invalidateToolbar writes to
        // tvToolbarTitle and the drawer.
        initializeViews();
        // Payments is the start screen and also the screen that back returns to.
        loadFragment(LOAD_PAYMENT_FRAGMENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Uses this component's searchable configuration from the search service, so the field
        // behaves as declared for this activity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The field stays expanded, and the action view takes the full toolbar width.
        searchView.setIconifiedByDefault(false);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.requestFocus(View.FOCUS_BACKWARD);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A submitted query is passed on only while the payment list is shown; on other
                // screens it is ignored.
                if (currentType == LOAD_PAYMENT_FRAGMENT && listener != null) {
                    listener.onQuerySubmit(query);
                }
                // Returning false leaves SearchView to carry on with its own default submit
                // handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The search field is never iconified, so SearchView does not call the close
                // listener: its close button empties the text, which drops the filter here.
                if (newText.isEmpty() && currentType == LOAD_PAYMENT_FRAGMENT && listener != null) {
                    listener.onQuerySubmit("");
                }
                return false;
            }
        });
        // Closing the search also sends an empty query, so the payment list drops its filter.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                if (currentType == LOAD_PAYMENT_FRAGMENT && listener != null) {
                    listener.onQuerySubmit("");
                }
                return false;
            }
        });
        return true;
    }

    private void initializeViews() {
        // The toolbar sits inside an included layout, so it is looked up through that parent.
        ConstraintLayout parent = findViewById(R.id.toolbar_activity_main);
        toolbar = parent.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tvToolbarTitle = toolbar.findViewById(R.id.tv_title_component_toolbar);
        tvToolbarTitle.setText(R.string.main_activity_title);
        if (getSupportActionBar() != null) {
            // The built-in title is hidden because tvToolbarTitle shows the title instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        mDrawerLayout = findViewById(R.id.drawer_layout_activity_main);
        // The toggle ties the drawer to the toolbar's home icon. Its icon state is synced in
        // onPostCreate and again on configuration changes.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        NavigationView navigationView = findViewById(R.id.navigation_view_activity_main);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The drawer is closed first, so the chosen screen shows without the drawer over
                // it.
                mDrawerLayout.closeDrawer(GravityCompat.START);
                menuItem.setChecked(true);
                // Any item other than payments, payouts, refunds, sale or sign-out opens the base item list.
                int currentFragment = LOAD_BASE_ITEM_FRAGMENT;
                if (menuItem.getItemId() == R.id.menu_item_payments) {
                    currentFragment = LOAD_PAYMENT_FRAGMENT;
                } else if (menuItem.getItemId() == R.id.menu_item_payouts) {
                    currentFragment = LOAD_PAYOUT_FRAGMENT;
                } else if (menuItem.getItemId() == R.id.menu_item_refunds) {
                    currentFragment = LOAD_REFUND_FRAGMENT;
                } else if (menuItem.getItemId() == R.id.menu_item_sale) {
                    currentFragment = LOAD_SALE_FRAGMENT;
                } else if (menuItem.getItemId() == R.id.menu_item_signout) {
                    // Sign-out overwrites the stored token, removes it from ServiceGenerator,
                    // opens the login screen and finishes this activity so back cannot return
                    // here. It returns before loadFragment runs.
                    SharedPreferences preferences = getSharedPreferences(Constant.PREFERENCE_NAME, MODE_PRIVATE);
                    preferences.edit().putString(Constant.PREFERENCE_TOKEN, "").apply();
                    ServiceGenerator.removeAccessToken();
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    return true;
                }
                loadFragment(currentFragment);
                return true;
            }
        });
    }

    /**
     * Builds the fragment for the given type and puts it in the content frame in place of the
     * current one, tagged with the type number. It then updates the toolbar and currentType. For
     * example, loadFragment(4) shows a new PaymentFragment titled with title_payment and makes
     * search active.
     */
    public void loadFragment(int fragmentType) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;
        switch (fragmentType) {
            case LOAD_SALE_FRAGMENT:
                SaleFragment saleFragment = SaleFragment.getInstance();
                // A charge opens the card sale screen for its result.
                saleFragment.setOnTradeListener(new SaleFragment.OnTradeListener() {
                    @Override
                    public void onCharge(int index) {
                        startActivityForResult(new Intent(MainActivity.this, SaleActivity.class), Constant.SALE_TYPE);
                    }
                });
                fragment = saleFragment;
                break;

            case LOAD_BASE_ITEM_FRAGMENT:
                fragment = BaseItemFragment.getInstance();
                break;

            case LOAD_ITEM_FRAGMENT:
                fragment = ItemFragment.getInstance();
                break;

            case LOAD_PAYMENT_FRAGMENT:
                fragment = PaymentFragment.newInstance();
                break;

            case LOAD_PAYOUT_FRAGMENT:
                fragment = PayoutFragment.newInstance();
                break;

            case LOAD_REFUND_FRAGMENT:
                fragment = RefundFragment.newInstance();
                break;
        }
        // replace removes whatever fragment the frame held, so at most one screen is present, and
        // its tag is the type as text.
        transaction.replace(R.id.frame_layout_activity_main, fragment, String.valueOf(fragmentType));
        // commit only schedules the transaction, but the toolbar below is updated at once.
        transaction.commit();
        invalidateToolbar(fragmentType);
    }

    /**
     * Saves the type before anything else so that search and back see the new screen. Only the
     * item type also changes the navigation icon and drawer lock mode; the other types set only
     * the title.
     */
    private void invalidateToolbar(@FragmentType int currentType) {
        this.currentType = currentType;
        switch (currentType) {

            case LOAD_SALE_FRAGMENT:
                tvToolbarTitle.setText(getString(R.string.main_activity_title));
                break;

            case LOAD_BASE_ITEM_FRAGMENT:
                tvToolbarTitle.setText(getString(R.string.title_items));
                break;

            case LOAD_ITEM_FRAGMENT:
                tvToolbarTitle.setText(getString(R.string.title_items));
                toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.back));
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                break;

            case LOAD_PAYMENT_FRAGMENT:
                tvToolbarTitle.setText(getString(R.string.title_payment));
                break;

            case LOAD_PAYOUT_FRAGMENT:
                tvToolbarTitle.setText(getString(R.string.title_payouts));
                break;

            case LOAD_REFUND_FRAGMENT:
                tvToolbarTitle.setText(getString(R.string.title_refunds));
                break;
        }
    }

    /**
     * Registers the one receiver of search text. An empty string means the search was cleared.
     */
    public void setOnSearchQueryListener(OnSearchQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public void communicate(int what) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TRACE.d("onRequestPermissionsResult()");
    }

    /**
     * Back first closes an open drawer, then returns to the payment screen from any other screen,
     * and only finishes the activity from payments.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            if (currentType != LOAD_PAYMENT_FRAGMENT){
                loadFragment(LOAD_PAYMENT_FRAGMENT);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle after the drawer state has been restored, so the icon matches the
        // drawer.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle gets the new configuration so it can redraw its icon.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        TRACE.d("onResume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TRACE.d("onDestroy");
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Sends a keypad entry to the first page of the sale fragment's adapter. If the sale screen is
     * not in the frame, or page 0 is not a ChargeFragment, the entry is ignored. "c" clears the
     * field, and any other text goes to setStringToEditText, for example "7". number must be
     * non-null because equals is called on it.
     */
    private void setNumberToEditText(String number) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(String.valueOf(LOAD_SALE_FRAGMENT));
        if (fragment instanceof SaleFragment) {
            SaleFragment saleFragment = (SaleFragment) fragment;
            Fragment page = saleFragment.getAdapter().getFragment(0);
            if (page instanceof ChargeFragment) {
                ChargeFragment chargeFragment = (ChargeFragment) page;
                if (number.equals("c")) {
                    chargeFragment.clear();
                } else {
                    chargeFragment.setStringToEditText(number);
                }
            }
        }
    }

    @Override
    public void communicate(int what, Bundle args) {
        // Only WHAT_ENTER_AMOUNT is handled; other codes are ignored.
        switch (what) {
            case WHAT_ENTER_AMOUNT:
                setNumberToEditText(args.getString(Constant.EXTRA_NUMBER));
                break;
        }
    }

    /**
     * Lets lint check that invalidateToolbar receives one of the six type codes. With source
     * retention, it is gone at run time.
     */
    @IntDef({LOAD_SALE_FRAGMENT,
            LOAD_BASE_ITEM_FRAGMENT,
            LOAD_ITEM_FRAGMENT,
            LOAD_PAYMENT_FRAGMENT,
            LOAD_PAYOUT_FRAGMENT,
            LOAD_REFUND_FRAGMENT})
    @Retention(RetentionPolicy.SOURCE)
    private @interface FragmentType {

    }

    /**
     * Receives search text from the toolbar, with an empty string when the search is cleared.
     */
    public interface OnSearchQueryListener {
        void onQuerySubmit(String query);
    }
}
