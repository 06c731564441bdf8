// Replacement for the Android-PickerView library (com.bigkoo.pickerview), written for this project from its callers.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * The bottom sheet both pickers share: a bar with 取消 (tag "cancel") and 确定 (tag "confirm") over
 * a row of NumberPicker wheels. 确定 runs {@link #onConfirm()} and closes the sheet.
 */
abstract class PickerDialog {
    final Context context;
    final LinearLayout wheels;
    private final Dialog dialog;

    PickerDialog(Context context) {
        this.context = context;
        int pad = dp(8);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xfff5f5f5);
        Button cancel = barButton("取消", "cancel");
        Button confirm = barButton("确定", "confirm");
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm);
        root.addView(bar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        wheels.setPadding(pad, pad, pad, pad);
        root.addView(wheels, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The sheet is always a Dialog pinned to the bottom, while Android-PickerView by default
        // adds its picker to the activity's decor view and uses a dialog only when asked to.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
                dialog.dismiss();
            }
        });
    }

    abstract void onConfirm();

    void showDialog() {
        dialog.show();
    }

    /** Adds a wheel, tagged {@code tag}, followed by an optional unit label. */
    NumberPicker addWheel(String tag, String unit) {
        // The wheels are platform NumberPicker views, unlike Android-PickerView, whose pickers
        // draw their columns with the library's own WheelView.
        NumberPicker picker = new NumberPicker(context);
        picker.setTag(tag);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        wheels.addView(picker, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (unit != null) {
            TextView label = new TextView(context);
            label.setText(unit);
            label.setTextColor(Color.DKGRAY);
            wheels.addView(label);
        }
        return picker;
    }

    private Button barButton(String text, String tag) {
        Button button = new Button(context);
        button.setText(text);
        button.setTag(tag);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextColor(0xff057dff);
        return button;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
