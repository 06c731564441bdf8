// Replacement for the Android-PickerView library (com.bigkoo.pickerview), written for this project from its callers.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-column picker sheet: a wheel tagged "options1" showing each item's toString(). 确定
 * reports the chosen index as options1 (options2 and options3 are 0).
 */
public class OptionsPickerView<T> extends PickerDialog {
    private final OnOptionsSelectListener listener;
    private final NumberPicker options1;
    private final List<T> items = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
        options1 = addWheel("options1", null);
        setPicker(null);
    }

    public void setPicker(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        String[] labels = new String[Math.max(1, this.items.size())];
        labels[0] = "";
        for (int i = 0; i < this.items.size(); i++) {
            labels[i] = String.valueOf(this.items.get(i));
        }
        options1.setDisplayedValues(null);
        options1.setMinValue(0);
        options1.setMaxValue(labels.length - 1);
        options1.setDisplayedValues(labels);
        options1.setValue(0);
    }

    public void show() {
        showDialog();
    }

    @Override
    void onConfirm() {
        if (listener != null && !items.isEmpty()) {
            listener.onOptionsSelect(options1.getValue(), 0, 0, null);
        }
    }
}
