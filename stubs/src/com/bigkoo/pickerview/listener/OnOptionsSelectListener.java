// Replacement for the Android-PickerView library (com.bigkoo.pickerview), written for this project from its callers.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Told the picked indexes when the user confirms an
 * {@link com.bigkoo.pickerview.view.OptionsPickerView}; a one-column picker gives 0 for options2 and
 * options3.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
