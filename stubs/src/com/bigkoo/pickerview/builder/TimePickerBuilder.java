// Replacement for the Android-PickerView library (com.bigkoo.pickerview), written for this project from its callers.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

/** Builds a {@link TimePickerView}. */
public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private boolean[] type = {true, true, true, false, false, false};

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Which columns show: year, month, day, hour, minute, second. */
    public TimePickerBuilder setType(boolean[] type) {
        if (type == null || type.length != 6) {
            throw new IllegalArgumentException("type must have 6 entries: y, m, d, h, min, s");
        }
        this.type = type.clone();
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, listener, type);
    }
}
