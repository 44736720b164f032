// Part of the stand-in for com.bigkoo.pickerview (Android-PickerView 3.x), written from the app's
// callers: one chooser column (a NumberPicker over a list of texts), optionally with a label beside
// it.
package com.bigkoo.pickerview;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

class Wheel {

    final NumberPicker picker;
    private int count;

    Wheel(Context context, LinearLayout parent, String sideLabel, int textSizeSp, int centerTextColor,
          boolean hasCenterTextColor, NumberPicker.OnValueChangeListener changeListener) {
        picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        if (Build.VERSION.SDK_INT >= 29) {
            if (textSizeSp > 0) {
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                        context.getResources().getDisplayMetrics()));
            }
            if (hasCenterTextColor) {
                picker.setTextColor(centerTextColor);
            }
        }
        picker.setOnValueChangedListener(changeListener);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (sideLabel != null && sideLabel.length() > 0) {
            TextView label = new TextView(context);
            label.setText(sideLabel);
            label.setGravity(Gravity.CENTER);
            if (textSizeSp > 0) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            }
            parent.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Shows the texts and selects index (clamped); an empty list leaves the wheel blank. */
    void setItems(List<String> texts, int index) {
        count = texts.size();
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, count - 1));
        picker.setDisplayedValues(count == 0 ? new String[]{""} : texts.toArray(new String[0]));
        picker.setValue(Math.max(0, Math.min(index, count - 1)));
        picker.setEnabled(count > 0);
    }

    int getIndex() {
        return count == 0 ? 0 : picker.getValue();
    }
}
