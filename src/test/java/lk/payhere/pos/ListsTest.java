/*
 * Exercises the payments, payouts and refunds lists of the main screen after sign-in: paging on
 * scroll, the date-range spinner, toolbar search, the custom range picker and drawer navigation.
 * The helpers find a list screen by its fragment tag and read its adapter's row count, the total
 * text and the progress view. They read a row's amount by binding a fresh holder, so off-screen
 * rows can be checked without layout. Tests that must delay or fail requests use intercept to swap
 * the app's static OkHttpClient for a copy with an extra interceptor. restoreClient puts the saved
 * client back after each test, so later tests run without the step. Most actions are followed by
 * settle() before anything is asserted.
 */
package lk.payhere.pos;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import lk.payhere.pos.activity.MainActivity;
import lk.payhere.pos.view.DateRangePickerDialog;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class ListsTest extends ServerTestBase {

    /**
     * Set by paymentsLoaded; screen and search read it, so paymentsLoaded must run first in each
     * test.
     */
    private MainActivity main;
    /**
     * The client as it was before intercept replaced it; it stays null when a test intercepted
     * nothing, and restoreClient then leaves the field alone.
     */
    private OkHttpClient appClient;

    private View paymentsLoaded() throws Exception {
        main = signInToMain();
        settle();
        // Tag "4" is the payments list; the drawer test finds payouts under "5" and refunds under
        // "6".
        return screen("4");
    }

    /** The list screen shown under the given fragment tag. */
    private View screen(String tag) {
        // findFragmentByTag returns null when no fragment has the tag, and the getView call then
        // throws NullPointerException instead of returning a screen.
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static RecyclerView recycler(View screen) {
        return screen.findViewById(R.id.recycler_payments);
    }

    private static int count(View screen) {
        RecyclerView.Adapter<?> adapter = recycler(screen).getAdapter();
        // -1 keeps "no adapter yet" apart from an empty list, so a check for 0 rows cannot pass
        // before anything has loaded.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static void assertList(View screen, int rows, String total) {
        assertEquals(rows, count(screen));
        assertEquals(total, ((TextView) screen.findViewById(R.id.txt_payment_total)).getText().toString());
        // A GONE progress view means the load has finished, so the count and total are final
        // values, not ones from partway through a load.
        assertEquals(View.GONE, screen.findViewById(R.id.prg_payment).getVisibility());
    }

    /** The amount a row shows, or null for the loading row. */
    @SuppressWarnings("unchecked")
    private static String row(View screen, int position) {
        RecyclerView recycler = recycler(screen);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recycler.getAdapter();
        // Creating a holder of the position's view type and binding it reads any position, even
        // one that is not laid out. The loading row's layout has no amount view, which gives the
        // null result.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        TextView amount = holder.itemView.findViewById(R.id.txt_payment_number);
        return amount == null ? null : amount.getText().toString();
    }

    /**
     * Position 3 is selected when the screen opens, and position 6 opens the custom range picker.
     */
    private static void select(View screen, int position) throws Exception {
        ((Spinner) screen.findViewById(R.id.txt_payment_date_start)).setSelection(position);
        settle();
    }

    /**
     * setQuery with submit set to true fires the query-submit path, as pressing search on the
     * keyboard would.
     */
    private void search(String query) throws Exception {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery(query, true);
        settle();
    }

    /** Adds a step to the client that the app's services share, until the test ends. */
    private void intercept(Interceptor step) throws Exception {
        // get(null) and set(null, ...) work on a static field, so the swap reaches every holder
        // that reads the field after this point.
        appClient = (OkHttpClient) appClientField().get(null);
        // newBuilder keeps the existing client's settings and adds the step after any interceptors
        // the client already has.
        appClientField().set(null, appClient.newBuilder().addInterceptor(step).build());
    }

    @After
    public void restoreClient() throws Exception {
        if (appClient != null) appClientField().set(null, appClient);
    }

    private static boolean isSecondPage(Interceptor.Chain chain) {
        // queryParameter gives null when there is no page parameter; calling equals on the literal
        // avoids a NullPointerException, so only requests with page=2 match.
        return "2".equals(chain.request().url().queryParameter("page"));
    }

    @Test
    public void lastThirtyDaysLoadsFirstWithItsTotalAndScrollingLoadsTheNextPages() throws Exception {
        View payments = paymentsLoaded();
        // The list opens on position 3, the last-thirty-days range.
        assertEquals(3, ((Spinner) payments.findViewById(R.id.txt_payment_date_start)).getSelectedItemPosition());
        // 20 payments plus the loading row at position 20, which is why row 20 reads null.
        assertList(payments, 21, "Rs. 96,618.50");
        assertNull(row(payments, 20));

        recycler(payments).scrollBy(0, 100000);
        settle();
        // Page two adds 20 rows and moves the loading row to 40, while the total stays the same as
        // more pages arrive.
        assertList(payments, 41, "Rs. 96,618.50");
        assertEquals("Rs. 77.50", row(payments, 20));
        assertNull(row(payments, 40));

        // A short page ends the list: no loading row, and scrolling asks for nothing more.
        recycler(payments).scrollBy(0, 100000);
        settle();
        // The third page brings 5 rows: 40 + 5 = 45, and no loading row follows them.
        assertList(payments, 45, "Rs. 96,618.50");
        assertEquals("Rs. 2,400.00", row(payments, 40));
        assertEquals("Rs. 625.00", row(payments, 44));
        recycler(payments).scrollBy(0, 100000);
        settle();
        // A further scroll past the end leaves the count at 45, so no fourth page was added.
        assertEquals(45, count(payments));
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnTheNextScroll() throws Exception {
        View payments = paymentsLoaded();
        AtomicBoolean failed = new AtomicBoolean();
        // compareAndSet lets only the first page-2 request fail, and any retry goes through. The
        // flag is atomic because the interceptor runs on OkHttp's threads, not the test thread.
        intercept(chain -> {
            if (isSecondPage(chain) && failed.compareAndSet(false, true)) throw new IOException("No connection");
            return chain.proceed(chain.request());
        });
        recycler(payments).scrollBy(0, 100000);
        settle();
        // The exception's message reaches the user as a toast, and the list keeps its first page
        // of 21 rows.
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
        assertEquals(21, count(payments));

        // The list already rests at its end, so another downward scroll would move nothing; moving
        // up 200 pixels first makes the next scroll a real one that can ask for page two again.
        recycler(payments).scrollBy(0, -200);
        recycler(payments).scrollBy(0, 100000);
        settle();
        assertList(payments, 41, "Rs. 96,618.50");
        assertEquals("Rs. 77.50", row(payments, 20));
    }

    @Test
    public void aLaterPageOfTheOldRangeArrivingLateLeavesTheNewList() throws Exception {
        View payments = paymentsLoaded();
        // With no permits, acquire blocks the page-2 request on its network thread until release,
        // so that response can be held back until after the range changes.
        Semaphore gate = new Semaphore(0);
        intercept(chain -> {
            if (isSecondPage(chain)) gate.acquireUninterruptibly();
            return chain.proceed(chain.request());
        });
        // The scroll starts page two of the thirty-day range; the range is then switched to
        // position 0 while that request is still held.
        recycler(payments).scrollBy(0, 100000);
        ((Spinner) payments.findViewById(R.id.txt_payment_date_start)).setSelection(0);
        // The new range's 3 rows must show before the old page is let through, so the old response
        // is the one that arrives late.
        waitFor(() -> count(payments) == 3);
        gate.release();
        settle();
        // After the old page arrives, the list still has exactly the new range's 3 rows and its
        // total.
        assertList(payments, 3, "Rs. 2,650.00");
    }

    @Test
    public void aSearchWhileCustomRangeAwaitsItsDaysLeavesTheRangeOpen() throws Exception {
        View payments = paymentsLoaded();
        // Synchronized because the interceptor adds URLs from network threads while the test
        // thread reads the list.
        List<HttpUrl> sent = Collections.synchronizedList(new ArrayList<HttpUrl>());
        intercept(chain -> {
            sent.add(chain.request().url());
            return chain.proceed(chain.request());
        });
        // The picker opens and is left with Back, so no days come back.
        select(payments, 6);
        search("kamala");
        // The last request sent is the one the search caused.
        HttpUrl last = sent.get(sent.size() - 1);
        // queryParameter returns "" for a parameter that is present with no value and null for one
        // that is absent, so both dates must be sent, and empty.
        assertEquals("", last.queryParameter("startDate"));
        assertEquals("", last.queryParameter("endDate"));
        assertList(payments, 5, "Rs. 19,906.50");
    }

    @Test
    public void dateFiltersLoadTheirRangeAndSearchFiltersWithinIt() throws Exception {
        View payments = paymentsLoaded();
        select(payments, 0);
        // Position 0 loads 3 rows and position 1 loads 2 rows, each with its own total.
        assertList(payments, 3, "Rs. 2,650.00");
        select(payments, 1);
        assertList(payments, 2, "Rs. 4,500.00");

        select(payments, 3);
        search("PAY-0104");
        // The search narrows the thirty-day range to 10 rows.
        assertList(payments, 10, "Rs. 27,417.50");

        // A new range keeps the search text; a search keeps the range.
        select(payments, 0);
        // Position 0 alone gave 3 rows; with "PAY-0104" still applied it gives 2.
        assertList(payments, 2, "Rs. 2,590.00");
        search("dilani");
        assertList(payments, 1, "Rs. 60.00");
        search("PAY-9");
        // No match gives an adapter with 0 rows and a total of "Rs. 0.00", not -1.
        assertList(payments, 0, "Rs. 0.00");
    }

    @Test
    public void closingTheSearchClearsTheFilter() throws Exception {
        View payments = paymentsLoaded();
        search("dilani");
        assertList(payments, 5, "Rs. 4,790.50");
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // The close button has no app id, so it is looked up through the framework id
        // "search_close_btn" in the android package.
        searchView.findViewById(main.getResources().getIdentifier("search_close_btn", "id", "android")).performClick();
        settle();
        assertEquals("", searchView.getQuery().toString());
        // Clearing the query brings back the full first page of 21 rows and the unfiltered total.
        assertList(payments, 21, "Rs. 96,618.50");
    }

    @Test
    public void customRangeReloadsWithTheTwoDaysPickedInTheDateRangePicker() throws Exception {
        View payments = paymentsLoaded();
        select(payments, 6);
        // Robolectric records a started activity without running it, so the picker is built by
        // hand from the recorded intent.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DateRangePickerDialog.class.getName(), request.intent.getComponent().getClassName());

        ActivityController<DateRangePickerDialog> controller = Robolectric.buildActivity(DateRangePickerDialog.class, request.intent).create();
        // A dialog window is as wide as the screen allows on a device; here it would wrap its content.
        controller.get().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The picker is taken through to visible so the calendar is laid out and getBoundsForDate
        // can find its day cells.
        DateRangePickerDialog picker = controller.start().postCreate(null).resume().visible().get();
        // The CalendarView is the first child of the calendar_range_picker container.
        CalendarView calendar = (CalendarView) ((ViewGroup) picker.findViewById(R.id.calendar_range_picker)).getChildAt(0);
        Calendar today = Calendar.getInstance();
        // Midnight today, with milliseconds cleared on the next line, so the days the picker
        // returns can be compared by exact millisecond value.
        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        tap(calendar, yesterday);
        // One tap picks only the start of the range; the picker finishes on the second tap.
        assertFalse(picker.isFinishing());
        tap(calendar, today);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        Calendar start = (Calendar) result.getSerializableExtra(DateRangePickerDialog.EXTRA_DATE_START);
        Calendar end = (Calendar) result.getSerializableExtra(DateRangePickerDialog.EXTRA_DATE_END);
        assertEquals(yesterday.getTimeInMillis(), start.getTimeInMillis());
        assertEquals(today.getTimeInMillis(), end.getTimeInMillis());

        // Hands the picker's result back to the main screen as if the picker had returned, so the
        // list reloads for these two days (5 rows).
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        settle();
        assertList(payments, 5, "Rs. 7,150.00");
    }

    /**
     * Scrolls the calendar to the day and idles so the month view is laid out. It then finds the
     * day's cell and sends a down and an up at its centre with the same time, which is a tap. The
     * final idle runs any work the tap posted.
     */
    private static void tap(CalendarView calendar, Calendar day) {
        calendar.setDate(day.getTimeInMillis(), false, true);
        shadowOf(getMainLooper()).idle();
        Rect cell = new Rect();
        // getBoundsForDate returns false when the day is not on screen, which fails here rather
        // than tapping the wrong place.
        assertTrue(calendar.getBoundsForDate(day.getTimeInMillis(), cell));
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, cell.exactCenterX(), cell.exactCenterY(), 0);
            calendar.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void drawerItemsShowPayoutsAndRefunds() throws Exception {
        paymentsLoaded();
        NavigationView drawer = main.findViewById(R.id.navigation_view_activity_main);
        TextView title = main.findViewById(R.id.tv_title_component_toolbar);

        // Each drawer item swaps in its own list fragment and sets the toolbar title.
        drawer.getMenu().performIdentifierAction(R.id.menu_item_payouts, 0);
        settle();
        View payouts = screen("5");
        assertEquals("Payouts", title.getText().toString());
        // Payouts also page by 20, with a loading row at position 20.
        assertEquals(21, count(payouts));
        assertEquals("Rs. 2,151.98", row(payouts, 0));
        assertNull(row(payouts, 20));
        // Search applies to payments only.
        search("0937");
        // The payouts count is unchanged by the query.
        assertEquals(21, count(payouts));

        drawer.getMenu().performIdentifierAction(R.id.menu_item_refunds, 0);
        settle();
        View refunds = screen("6");
        assertEquals("Refunds", title.getText().toString());
        // Seven refunds and no loading row, so position 6 is the last refund.
        assertEquals(7, count(refunds));
        assertEquals("Rs. 187.00", row(refunds, 0));
        assertEquals("Rs. 3,507.00", row(refunds, 6));
    }
}
