// Replacement for the Android-PickerView library (com.bigkoo.pickerview), written for this project from its callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Told the picked date when the user confirms a {@link com.bigkoo.pickerview.view.TimePickerView}. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
