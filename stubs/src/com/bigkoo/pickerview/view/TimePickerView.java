// Replacement for the Android-PickerView library (com.bigkoo.pickerview), written for this project from its callers.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * A date and time picker sheet. Only the columns its type turns on are shown, as wheels tagged
 * "year" (1900-2100), "month" (1-12), "day", "hour", "minute", "second". 确定 reports the date made
 * of the shown wheels' values, the hidden fields keeping those of {@link #setDate} (default now).
 */
public class TimePickerView extends PickerDialog {
    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;

    private final OnTimeSelectListener listener;
    private final Calendar date = Calendar.getInstance();
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker minute;
    private final NumberPicker second;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type) {
        super(context);
        this.listener = listener;
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value < 10 ? "0" + value : String.valueOf(value);
            }
        };
        year = type[0] ? range(addWheel("year", "年"), MIN_YEAR, MAX_YEAR, null) : null;
        month = type[1] ? range(addWheel("month", "月"), 1, 12, twoDigits) : null;
        day = type[2] ? range(addWheel("day", "日"), 1, 31, twoDigits) : null;
        hour = type[3] ? range(addWheel("hour", "时"), 0, 23, twoDigits) : null;
        minute = type[4] ? range(addWheel("minute", "分"), 0, 59, twoDigits) : null;
        second = type[5] ? range(addWheel("second", "秒"), 0, 59, twoDigits) : null;

        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        };
        if (year != null) year.setOnValueChangedListener(monthLength);
        if (month != null) month.setOnValueChangedListener(monthLength);
        showValues();
    }

    /** The date the wheels start on. */
    public void setDate(Calendar calendar) {
        // A null calendar keeps whatever date the wheels already had in this stub, unlike
        // Android-PickerView, whose setDate(null) starts the wheels on the current time.
        if (calendar != null) {
            date.setTimeInMillis(calendar.getTimeInMillis());
        }
        showValues();
    }

    public void show() {
        showDialog();
    }

    @Override
    void onConfirm() {
        Calendar picked = picked();
        if (listener != null) {
            listener.onTimeSelect(picked.getTime(), null);
        }
    }

    private static NumberPicker range(NumberPicker picker, int min, int max,
                                      NumberPicker.Formatter formatter) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        if (formatter != null) {
            picker.setFormatter(formatter);
        }
        return picker;
    }

    private void showValues() {
        if (year != null) year.setValue(Math.max(MIN_YEAR, Math.min(MAX_YEAR, date.get(Calendar.YEAR))));
        if (month != null) month.setValue(date.get(Calendar.MONTH) + 1);
        fitDays();
        if (day != null) day.setValue(date.get(Calendar.DAY_OF_MONTH));
        if (hour != null) hour.setValue(date.get(Calendar.HOUR_OF_DAY));
        if (minute != null) minute.setValue(date.get(Calendar.MINUTE));
        if (second != null) second.setValue(date.get(Calendar.SECOND));
    }

    /** Gives the day wheel as many days as the chosen month has. */
    private void fitDays() {
        if (day == null) return;
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (year != null) c.set(Calendar.YEAR, year.getValue());
        if (month != null) c.set(Calendar.MONTH, month.getValue() - 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Calendar picked() {
        Calendar c = (Calendar) date.clone();
        int dayOfMonth = day != null ? day.getValue() : c.get(Calendar.DAY_OF_MONTH);
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (year != null) c.set(Calendar.YEAR, year.getValue());
        if (month != null) c.set(Calendar.MONTH, month.getValue() - 1);
        c.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (hour != null) c.set(Calendar.HOUR_OF_DAY, hour.getValue());
        if (minute != null) c.set(Calendar.MINUTE, minute.getValue());
        if (second != null) c.set(Calendar.SECOND, second.getValue());
        return c;
    }
}
