/*
 * Loads a paged, date-filtered and searchable payment list into a RecyclerView, while subclasses
 * supply the fetch through getDataList and the layout through getFragmentView. Three triggers feed
 * initGetData: the date spinner, the host's search box and scrolling to the end. initGetData
 * records the page, marks loading, adds times to the dates and hands a fresh OnDataRespondListener
 * to the subclass. On reply, setAdapter rebuilds the list for page 1 or appends later pages. The
 * shared start, end, searchText, page, isLoading and hasMoreData fields keep the triggers in step.
 */
package lk.payhere.pos.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import lk.payhere.pos.R;
import lk.payhere.pos.activity.MainActivity;
import lk.payhere.pos.activity.PaymentDetailActivity;
import lk.payhere.pos.adapter.DateDropDownAdapter;
import lk.payhere.pos.adapter.PaymentAdapter;
import lk.payhere.pos.model.BaseModel;
import lk.payhere.pos.model.ResponsePayment;
import lk.payhere.pos.util.TimeFormatter;
import lk.payhere.pos.view.DateRangePickerDialog;

public abstract class BaseListFragment extends Fragment{

    /**
     * Page size. A full page means more rows may follow.
     */
    private static final int ITEM_SIZE = 20;
    /**
     * Request code for the custom date picker, which onActivityResult matches on.
     */
    private static final int REQUEST_CODE_DATE = 201;
    protected RecyclerView recyclerView;
    private PaymentAdapter adapter;
    /**
     * Rows shown by the adapter, possibly ending with a null placeholder when more pages may
     * follow.
     */
    private ArrayList<BaseModel> payments;
    private Context context;
    /**
     * Positions 0 to 6 are the cases in the spinner listener, so reordering these labels changes
     * which range each label picks.
     */
    private String[] dateFilter = new String[]{"Today", "Yesterday", "Last 7 Days",
            "Last 30 Days", "This Month", "Last month", "Custom Range"};
    private ProgressBar progressBar;
    private TextView txtTotal;
    /**
     * Current 1-based page, and static, so every instance of every subclass shares one value.
     */
    private static int page;
    private boolean isLoading = false;
    /**
     * Only onSuccess changes it, so a failed request keeps the previous value.
     */
    private boolean hasMoreData = true;
    /**
     * Current range as "yyyy-MM-dd" strings, or empty while Custom Range waits for the picker.
     */
    private String start, end;
    /**
     * Last submitted query, which date changes and later pages reuse.
     */
    private String searchText = "";
    /**
     * The listener of the latest request. A reply to a request that a newer one replaced is
     * dropped.
     */
    private OnDataRespondListener currentListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getFragmentView(), container, false);

        initView(view);

        return view;
    }

    protected void initView(View view){
        recyclerView = view.findViewById(R.id.recycler_payments);
        Spinner spDate = view.findViewById(R.id.txt_payment_date_start);
        txtTotal = view.findViewById(R.id.txt_payment_total);
        progressBar = view.findViewById(R.id.prg_payment);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Fires when the last fully visible row is the final entry. After a full page that
                // entry is the null placeholder row. isLoading stops a second request while one is
                // in flight. page is incremented before the call, and a failed page takes it back.
                if(!isLoading && hasMoreData && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == payments.size()-1){
                    initGetData(getContext(), start, end, searchText, ++page);
                }
            }
        });

        spDate.setAdapter(new DateDropDownAdapter(dateFilter));
        spDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Both calendars start at now, so position 0 (Today) has no case and yields today
                // to today.
                Calendar calendarStart = Calendar.getInstance();
                Calendar calendarEnd = Calendar.getInstance();
                switch (position){

                    case 1: //Yesterday
                        calendarStart.set(Calendar.DATE, calendarStart.get(Calendar.DATE)-1);
                        calendarEnd.set(Calendar.DATE, calendarEnd.get(Calendar.DATE)-1);
                        break;

                    case 2: //Last 7 days
                        // Lenient calendar arithmetic carries back across the year start: day of
                        // year 3 minus 7 is -4, which resolves to the fifth-last day of the
                        // previous year.
                        calendarStart.set(Calendar.DAY_OF_YEAR, calendarStart.get(Calendar.DAY_OF_YEAR)-7);
                        break;

                    case 3: //Last 30 days
                        calendarStart.set(Calendar.DAY_OF_YEAR, calendarStart.get(Calendar.DAY_OF_YEAR)-30);
                        break;

                    case 4: //This Month
                        calendarStart.set(Calendar.DAY_OF_MONTH, 1);
                        break;

                    case 5: //Last Month
                        // Month 0 minus 1 rolls back to December of the previous year. Both fields
                        // are set before the calendar recomputes, so the start is the 1st of that
                        // month. The end moves back a whole month, which keeps the day within it
                        // (31 March gives 28 February), before it takes that month's last day.
                        calendarStart.set(Calendar.MONTH, calendarStart.get(Calendar.MONTH)-1);
                        calendarStart.set(Calendar.DAY_OF_MONTH, 1);
                        calendarEnd.add(Calendar.MONTH, -1);
                        calendarEnd.set(Calendar.DAY_OF_MONTH, calendarEnd.getActualMaximum(Calendar.DATE));
                        break;

                    case 6: //Custom range
                        // Nulling both skips the load below, and the picker's result arrives in
                        // onActivityResult.
                        calendarStart = calendarEnd = null;
                        startActivityForResult(new Intent(context, DateRangePickerDialog.class), REQUEST_CODE_DATE);
                        break;
                }
                if(calendarStart != null && calendarEnd != null){
                    start = TimeFormatter.getFormattedDate("yyyy-MM-dd", calendarStart.getTime());
                    end = TimeFormatter.getFormattedDate("yyyy-MM-dd", calendarEnd.getTime());
                    // A date change loads page 1 with the current search text.
                    initGetData(getContext(), start, end, searchText, 1);
                }else{
                    // Blank dates are only stored here, with no load, until the picker returns.
                    start = end = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Index 3 is "Last 30 Days", and selecting it runs the listener above, which makes the
        // first load.
        spDate.setSelection(3);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // The host must be a MainActivity. A submitted query reloads from page 1 with the current
        // dates, and it is kept for later pages and date changes.
        if(getActivity() != null) {
            ((MainActivity) getActivity()).setOnSearchQueryListener(new MainActivity.OnSearchQueryListener() {
                @Override
                public void onQuerySubmit(String query) {
                    searchText = query;
                    initGetData(getContext(), start, end, query, 1);
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled picker leaves start and end blank and triggers no load.
        if(requestCode == REQUEST_CODE_DATE && resultCode == Activity.RESULT_OK && intent != null){

            // The picker returns Calendar objects as serializable extras, which get the same
            // "yyyy-MM-dd" format as the spinner ranges.
            Calendar calendarStart = (Calendar) intent.getSerializableExtra(DateRangePickerDialog.EXTRA_DATE_START);
            Calendar calendarEnd = (Calendar) intent.getSerializableExtra(DateRangePickerDialog.EXTRA_DATE_END);

            start = TimeFormatter.getFormattedDate("yyyy-MM-dd", calendarStart.getTime());
            end = TimeFormatter.getFormattedDate("yyyy-MM-dd", calendarEnd.getTime());
            initGetData(getContext(), start, end, searchText, 1);
        }

    }

    /**
     * Entry point for every load. Page 1 replaces the list and higher pages append. startDate and
     * endDate are "yyyy-MM-dd". The times appended below turn a day D into the range "D 00:00:00"
     * to "D 23:59:59". A blank date (Custom Range before the picker returns) is sent blank, which
     * leaves that end open.
     */
    public void initGetData(final Context context, String startDate, String endDate, String search, int page){
        // Sets the static page field that showProgressbar, setAdapter and the scroll listener
        // read.
        this.page = page;
        showProgressbar(true);
        final OnDataRespondListener listener = new OnDataRespondListener() {
            @Override
            public void onSuccess(Object data) {
                if(this != currentListener) return;
                if(data instanceof ResponsePayment.PaymentBase){
                    ResponsePayment.PaymentBase responsePayment = (ResponsePayment.PaymentBase) data;
                    // The total is divided by 100, so 123456 shows as "Rs. 1,234.56" with the
                    // default locale's separators.
                    txtTotal.setText(String.format(Locale.getDefault(), "Rs. %,.2f", responsePayment.getTotal() * 1.0 /100));
                    // A PaymentBase wrapper carries the total and the rows, and any other reply is
                    // treated as the row list itself.
                    data = responsePayment.getData();
                }
                ArrayList<BaseModel> payments = (ArrayList<BaseModel>) data;

                // Example: a reply of 7 rows sets this false and ends scroll loading, while
                // exactly 20 keeps it true, even if the next page comes back empty.
                hasMoreData = payments.size() == ITEM_SIZE;

                setAdapter(payments);
                showProgressbar(false);
            }

            @Override
            public void onFailed(String e) {
                if(this != currentListener) return;
                Toast.makeText(context, e, Toast.LENGTH_LONG).show();
                // showProgressbar still sees the failed page's number. The rollback below uses
                // this call's page argument, so a failed page 3 leaves the shared field at 2.
                showProgressbar(false);
                // The next scroll asks for the failed page again.
                BaseListFragment.page = page - 1;
            }
        };
        currentListener = listener;

        startDate = startDate.isEmpty() ? startDate : startDate+" 00:00:00";
        endDate = endDate.isEmpty() ? endDate : endDate+" 23:59:59";

        // Until the subclass calls back on this listener, isLoading stays true and scrolling loads
        // nothing.
        getDataList(context, startDate, endDate, search, page, listener);
    }

    private void showProgressbar(boolean isVisible){
        // isLoading tracks every request, but the top bar shows only for page 1, and later pages
        // rely on the trailing placeholder row.
        isLoading = isVisible;
        if(page == 1) {
            progressBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void setAdapter(ArrayList<BaseModel> payments){

        // The placeholder goes on the reply list itself, before the copy or the append, so 20 rows
        // become 21 entries with the last one null.
        if(payments.size() != 0 && payments.size() % ITEM_SIZE == 0){
            payments.add(null); //To last row show progressbar
        }

        if(page == 1) {
            // Page 1 gets a fresh copy, a new adapter and a new layout manager, which drops
            // earlier rows and their scroll position.
            this.payments = new ArrayList<>(payments);
            adapter = new PaymentAdapter(this.context, this.payments);
            adapter.setOnItemClickListener(new PaymentAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseModel model) {
                    Intent intent = new Intent(context, PaymentDetailActivity.class);
                    intent.putExtra(PaymentDetailActivity.EXTRA_PAYMENT_OBJECT, model);
                    startActivity(intent);
                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
            recyclerView.setAdapter(adapter);
        }else{
            // Later pages load only after a full page, so the last entry here is the null
            // placeholder, and it is dropped before appending.
            this.payments.remove(this.payments.size()-1);
            adapter.notifyItemRemoved(this.payments.size());

            int initPos = this.payments.size();
            this.payments.addAll(payments);
            // Example: 20 rows plus the placeholder, then 7 new rows, removes the placeholder at
            // 20 and inserts 7 rows starting at 20.
            adapter.notifyItemRangeInserted(initPos,  payments.size());

        }

    }

    /**
     * Fetches one page for the range, search and page number, then reports on listener, whose
     * onSuccess takes a PaymentBase or an ArrayList of BaseModel.
     */
    protected abstract void getDataList(Context context, String startDate, String endDate, String searchText, int page, OnDataRespondListener listener);

    protected abstract int getFragmentView();

    /**
     * Reply callback for a single request, and each initGetData call makes its own instance.
     */
    public interface OnDataRespondListener{
        void onSuccess(Object data);
        void onFailed(String e);
    }
}
