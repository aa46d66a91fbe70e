// Stand-in for the Android-PickerView library (not served by a registry): only the members this app calls; a small date picker on an android.app.Dialog with NumberPickers.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final OnTimeSelectListener listener;
    private final Type type;
    private final Calendar date;
    private final String[] labels;
    private NumberPicker yearPicker, monthPicker, dayPicker;

    private TimePickerView(Builder b) {
        super(b.context);
        listener = b.listener;
        type = b.type;
        date = b.date != null ? (Calendar) b.date.clone() : Calendar.getInstance();
        labels = b.labels;
        submitColor = b.submitColor != null ? b.submitColor : submitColor;
        cancelColor = b.cancelColor != null ? b.cancelColor : cancelColor;
        dividerColor = b.dividerColor != null ? b.dividerColor : dividerColor;
        contentSize = b.contentSize != null ? b.contentSize : contentSize;
    }

    @Override
    protected void initPickers(LinearLayout row) {
        yearPicker = newPicker();
        yearPicker.setMinValue(START_YEAR);
        yearPicker.setMaxValue(END_YEAR);
        yearPicker.setFormatter(formatter(labels[0]));
        row.addView(yearPicker, weight());

        monthPicker = newPicker();
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setFormatter(formatter(labels[1]));
        row.addView(monthPicker, weight());

        if (type == Type.YEAR_MONTH_DAY) {
            dayPicker = newPicker();
            dayPicker.setMinValue(1);
            dayPicker.setFormatter(formatter(labels[2]));
            row.addView(dayPicker, weight());
            NumberPicker.OnValueChangeListener l = new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateDays();
                }
            };
            yearPicker.setOnValueChangedListener(l);
            monthPicker.setOnValueChangedListener(l);
        }
    }

    @Override
    protected void onShow() {
        // 每次显示都回到上次确定(或初始)的日期
        yearPicker.setValue(date.get(Calendar.YEAR));
        monthPicker.setValue(date.get(Calendar.MONTH) + 1);
        if (dayPicker != null) {
            updateDays();
            dayPicker.setValue(date.get(Calendar.DAY_OF_MONTH));
        }
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onSubmit(View v) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker != null ? dayPicker.getValue() : 1);
        date.setTime(c.getTime());
        if (listener != null) {
            listener.onTimeSelect(c.getTime(), null);
        }
    }

    private static NumberPicker.Formatter formatter(final String label) {
        return new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                String s = value < 10 ? "0" + value : String.valueOf(value);
                return label == null ? s : s + label;
            }
        };
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Type type = Type.YEAR_MONTH_DAY;
        private Calendar date;
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private Integer submitColor, cancelColor, dividerColor, contentSize;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        public Builder setSubmitColor(int c) {
            submitColor = c;
            return this;
        }

        public Builder setCancelColor(int c) {
            cancelColor = c;
            return this;
        }

        public Builder setContentSize(int s) {
            contentSize = s;
            return this;
        }

        public Builder setDividerColor(int c) {
            dividerColor = c;
            return this;
        }

        public Builder setDate(Calendar c) {
            date = c;
            return this;
        }

        public Builder setLabel(String y, String m, String d, String h, String mi, String s) {
            labels = new String[]{y, m, d, h, mi, s};
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
