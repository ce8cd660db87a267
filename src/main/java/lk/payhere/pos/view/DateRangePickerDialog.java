/*
 * An activity, shown as a dialog, that lets the user pick a date range on a calendar spanning
 * twenty years back up to today. Once both ends are chosen, it returns them to the caller under
 * EXTRA_DATE_START and EXTRA_DATE_END with RESULT_OK and closes. The caller reads the range back
 * through those same keys.
 */
package lk.payhere.pos.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;

import java.util.Calendar;

import lk.payhere.pos.R;

public class DateRangePickerDialog extends AppCompatActivity
{
    public static final String EXTRA_DATE_START = "extra_date_start";
    public static final String EXTRA_DATE_END = "extra_date_end";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_range_picker);

        // Today is the upper bound of the visible range and the month shown first.
        Calendar today = Calendar.getInstance();
        Calendar twentyYearsAgo = Calendar.getInstance();
        // Only the year is lowered, so month and day stay as today's; the range opens on the same
        // calendar day twenty years earlier.
        twentyYearsAgo.set(Calendar.YEAR, twentyYearsAgo.get(Calendar.YEAR) - 20);

        DateRangeCalendarView calendarRangePicker = findViewById(R.id.calendar_range_picker);
        calendarRangePicker.setCalendarListener(new DateRangeCalendarView.CalendarListener() {
            @Override
            public void onFirstDateSelected(Calendar calendar) {

            }

            @Override
            public void onDateRangeSelected(Calendar startDate, Calendar endDate) {
                Intent result = new Intent();
                // Calendar is Serializable, so both ends travel as serializable extras; the
                // receiver must read them with getSerializableExtra and cast.
                result.putExtra(EXTRA_DATE_START, startDate);
                result.putExtra(EXTRA_DATE_END, endDate);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
        calendarRangePicker.setVisibleMonthRange(twentyYearsAgo, today);
        calendarRangePicker.setCurrentMonth(today);
    }
}
