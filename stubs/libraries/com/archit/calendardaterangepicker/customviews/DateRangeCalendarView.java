/*
 * Stand-in for com.archit.calendardaterangepicker.customviews.DateRangeCalendarView (the
 * "calendar-date-range-picker" library), whose version the app calls no reachable registry serves
 * (only a later, incompatible one). Written from its callers only (DateRangePickerDialog, layout
 * dialog_date_range_picker). The picking is handed on to the framework's android.widget.CalendarView
 * held inside: the first day tapped is reported as the first date, the second tap completes the
 * range (earlier day first, each a Calendar at 00:00 of its day), and a further tap starts anew.
 * setVisibleMonthRange bounds the days that can be picked; setCurrentMonth shows that month.
 */
package com.archit.calendardaterangepicker.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.FrameLayout;

import java.util.Calendar;

public class DateRangeCalendarView extends FrameLayout {

    public interface CalendarListener {
        void onFirstDateSelected(Calendar startDate);

        void onDateRangeSelected(Calendar startDate, Calendar endDate);
    }

    private final CalendarView calendarView;
    private CalendarListener listener;
    /** The first end of a range being picked, or null when no pick is under way. */
    private Calendar firstDate;

    public DateRangeCalendarView(Context context) {
        this(context, null);
    }

    public DateRangeCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        calendarView = new CalendarView(context);
        addView(calendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                onDayPicked(year, month, dayOfMonth);
            }
        });
    }

    public void setCalendarListener(CalendarListener calendarListener) {
        this.listener = calendarListener;
    }

    /** Only days from the day of startMonth to the day of endMonth can be picked. */
    public void setVisibleMonthRange(Calendar startMonth, Calendar endMonth) {
        Calendar min = startOfDay(startMonth);
        Calendar max = startOfDay(endMonth);
        max.add(Calendar.DAY_OF_MONTH, 1);
        max.add(Calendar.MILLISECOND, -1);
        // Widen before narrowing, so that min never passes max in between.
        if (min.getTimeInMillis() < calendarView.getMinDate()) {
            calendarView.setMinDate(min.getTimeInMillis());
            calendarView.setMaxDate(max.getTimeInMillis());
        } else {
            calendarView.setMaxDate(max.getTimeInMillis());
            calendarView.setMinDate(min.getTimeInMillis());
        }
        firstDate = null;
    }

    /** Shows the month of the given day. */
    public void setCurrentMonth(Calendar calendar) {
        calendarView.setDate(calendar.getTimeInMillis(), false, true);
    }

    private void onDayPicked(int year, int month, int dayOfMonth) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month, dayOfMonth);
        if (day.getTimeInMillis() < startOfDay(millis(calendarView.getMinDate())).getTimeInMillis()
                || day.getTimeInMillis() > calendarView.getMaxDate()) {
            return; // outside the visible range
        }
        if (firstDate == null) {
            firstDate = day;
            if (listener != null) listener.onFirstDateSelected((Calendar) day.clone());
        } else {
            Calendar start = firstDate.before(day) ? firstDate : day;
            Calendar end = start == day ? firstDate : day;
            firstDate = null;
            if (listener != null) listener.onDateRangeSelected((Calendar) start.clone(), (Calendar) end.clone());
        }
    }

    private static Calendar millis(long timeInMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        return c;
    }

    private static Calendar startOfDay(Calendar calendar) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return day;
    }
}
