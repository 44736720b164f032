// Stand-in for com.bigkoo.pickerview.OptionsPickerView (Android-PickerView 3.x), written from the
// app's callers: a one- to three-level linked chooser shown as a dialog over the activity (the
// second wheel lists the children of the first wheel's item, the third those of the second);
// 确定 hands the chosen indices to the listener. Items show getPickerViewText() when they are
// IPickerViewData, else their String value.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private final PickerDialog dialog;
    private List<T> items1 = Collections.emptyList();
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private Wheel wheel1;
    private Wheel wheel2;
    private Wheel wheel3;

    private OptionsPickerView(Builder b) {
        this.builder = b;
        dialog = new PickerDialog(b.context, b.title, PickerDialog.DEFAULT_MASK, new Runnable() {
            @Override
            public void run() {
                builder.listener.onOptionsSelect(index(wheel1), index(wheel2), index(wheel3), null);
            }
        });
        if (b.dividerColor != null) {
            dialog.setDividerColor(b.dividerColor);
        }
    }

    private static int index(Wheel wheel) {
        return wheel == null ? 0 : wheel.getIndex();
    }

    /** options2Items / options3Items may be null: then only the first (two) wheels are shown. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items != null ? options1Items : Collections.<T>emptyList();
        items2 = options2Items;
        items3 = options2Items != null ? options3Items : null;
        dialog.wheels().removeAllViews();
        wheel1 = newWheel(1);
        wheel2 = items2 != null ? newWheel(2) : null;
        wheel3 = items3 != null ? newWheel(3) : null;
        wheel1.setItems(texts(items1), 0);
        refreshFrom(2);
    }

    public void show() {
        dialog.show();
    }

    private Wheel newWheel(final int level) {
        return new Wheel(builder.context, dialog.wheels(), null, builder.contentTextSize,
                builder.textColorCenter, builder.hasTextColorCenter, new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshFrom(level + 1);
            }
        });
    }

    /** Refills the wheels from the given level down, each starting at its first item. */
    private void refreshFrom(int level) {
        int i1 = index(wheel1);
        if (level <= 2 && wheel2 != null) {
            wheel2.setItems(texts(child(items2, i1)), 0);
        }
        if (level <= 3 && wheel3 != null) {
            wheel3.setItems(texts(child(child(items3, i1), index(wheel2))), 0);
        }
    }

    private static <E> List<E> child(List<? extends List<E>> lists, int index) {
        if (lists == null || index >= lists.size() || lists.get(index) == null) {
            return Collections.emptyList();
        }
        return lists.get(index);
    }

    private static List<String> texts(List<?> items) {
        List<String> texts = new ArrayList<>();
        for (Object item : items) {
            texts.add(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item));
        }
        return texts;
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        private Integer dividerColor;
        private int textColorCenter;
        private boolean hasTextColorCenter;
        private int contentTextSize;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /** Colour of the wheel text (shown where the platform's NumberPicker allows it, API 29+). */
        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            this.hasTextColorCenter = true;
            return this;
        }

        /** Wheel text size in sp (API 29+ for the wheel itself). */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
