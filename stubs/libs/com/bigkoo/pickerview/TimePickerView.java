// Stand-in for com.bigkoo.pickerview.TimePickerView (Android-PickerView 3.x), written from the
// app's callers: a date/time chooser shown as a dialog over the activity, with one wheel per field
// that setType switches on, limited to setRangDate; 确定 hands the chosen Date to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder builder;
    private final PickerDialog dialog;
    private final Wheel[] wheels = new Wheel[6];
    private final Calendar start;
    private final Calendar end;
    private final Calendar selected = Calendar.getInstance();

    private TimePickerView(Builder b) {
        this.builder = b;
        start = b.startDate != null ? (Calendar) b.startDate.clone() : yearStart(1900);
        end = b.endDate != null ? (Calendar) b.endDate.clone() : yearEnd(2100);
        dialog = new PickerDialog(b.context, b.title, b.backgroundId, new Runnable() {
            @Override
            public void run() {
                builder.listener.onTimeSelect(selected.getTime(), null);
            }
        });
        if (b.dividerColor != null) {
            dialog.setDividerColor(b.dividerColor);
        }
        for (int i = 0; i < 6; i++) {
            if (b.type[i]) {
                final int field = i;
                wheels[i] = new Wheel(b.context, dialog.wheels(), b.centerLabel ? b.labels[i] : null,
                        b.contentSize, 0, false, new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        onWheelChanged(field, newVal);
                    }
                });
            }
        }
        setDate(b.date != null ? b.date : Calendar.getInstance());
    }

    private static Calendar yearStart(int year) {
        Calendar c = Calendar.getInstance();
        c.set(year, 0, 1, 0, 0, 0);
        return c;
    }

    private static Calendar yearEnd(int year) {
        Calendar c = Calendar.getInstance();
        c.set(year, 11, 31, 23, 59, 59);
        return c;
    }

    /** Selects the given date (kept inside the range). */
    public void setDate(Calendar date) {
        selected.setTimeInMillis(date.getTimeInMillis());
        clampSelected();
        refreshWheels();
    }

    public void show(boolean withAnim) {
        dialog.show();
    }

    private void clampSelected() {
        if (selected.before(start)) {
            selected.setTimeInMillis(start.getTimeInMillis());
        } else if (selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
    }

    private int[] selectedValues() {
        int[] values = new int[6];
        for (int k = 0; k < 6; k++) {
            values[k] = selected.get(FIELDS[k]);
        }
        return values;
    }

    /** Lowest allowed value of field i, given the values of the fields above it. */
    private int lowest(int i, int[] values) {
        boolean atStart = true;
        for (int k = 0; k < i; k++) {
            atStart &= values[k] == start.get(FIELDS[k]);
        }
        if (atStart) {
            return start.get(FIELDS[i]);
        }
        return FIELDS[i] == Calendar.DAY_OF_MONTH ? 1 : 0;
    }

    /** Highest allowed value of field i, given the values of the fields above it. */
    private int highest(int i, int[] values) {
        boolean atEnd = true;
        for (int k = 0; k < i; k++) {
            atEnd &= values[k] == end.get(FIELDS[k]);
        }
        if (atEnd) {
            return end.get(FIELDS[i]);
        }
        switch (FIELDS[i]) {
            case Calendar.MONTH:
                return 11;
            case Calendar.DAY_OF_MONTH:
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(values[0], values[1], 1);
                return month.getActualMaximum(Calendar.DAY_OF_MONTH);
            case Calendar.HOUR_OF_DAY:
                return 23;
            default:
                return 59;
        }
    }

    private void onWheelChanged(int i, int index) {
        int[] values = selectedValues();
        values[i] = lowest(i, values) + index;
        // The fields below keep their values where they can, inside their new bounds.
        for (int k = i + 1; k < 6; k++) {
            values[k] = Math.max(lowest(k, values), Math.min(highest(k, values), values[k]));
        }
        selected.set(values[0], values[1], values[2], values[3], values[4], values[5]);
        clampSelected();
        refreshWheels();
    }

    private void refreshWheels() {
        int[] values = selectedValues();
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null) {
                continue;
            }
            int low = lowest(i, values);
            int high = highest(i, values);
            List<String> texts = new ArrayList<>();
            String suffix = builder.centerLabel ? "" : builder.labels[i];
            for (int v = low; v <= high; v++) {
                int shown = FIELDS[i] == Calendar.MONTH ? v + 1 : v;
                texts.add((FIELDS[i] == Calendar.YEAR ? String.valueOf(shown) : pad2(shown)) + suffix);
            }
            wheels[i].setItems(texts, values[i] - low);
        }
    }

    private static String pad2(int v) {
        return v < 10 ? "0" + v : String.valueOf(v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private boolean centerLabel = true;
        private Integer dividerColor;
        private int contentSize;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int backgroundId = PickerDialog.DEFAULT_MASK;
        private String title;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{nn(year), nn(month), nn(day), nn(hours), nn(mins), nn(seconds)};
            return this;
        }

        private static String nn(String s) {
            return s == null ? "" : s;
        }

        /** true: each label stands once beside its wheel; false: every wheel item carries it. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /** Wheel text size in sp. */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** Colour of the mask over the activity around the picker. */
        public Builder setBackgroundId(int backgroundId) {
            this.backgroundId = backgroundId;
            return this;
        }

        /** The picker always shows over the whole activity (as a dialog); null is the usual value. */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
