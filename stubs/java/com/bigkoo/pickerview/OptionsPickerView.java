// Stand-in for the Android-PickerView library (not served by a registry): only the members this app calls; a small 1-3 level option picker on an android.app.Dialog with NumberPickers.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.lang.reflect.Method;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener listener;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private int option1, option2, option3;
    private NumberPicker picker1, picker2, picker3;

    private OptionsPickerView(Builder b) {
        super(b.context);
        listener = b.listener;
        titleText = b.titleText != null ? b.titleText : titleText;
        submitColor = b.submitColor != null ? b.submitColor : submitColor;
        cancelColor = b.cancelColor != null ? b.cancelColor : cancelColor;
        bgColor = b.bgColor != null ? b.bgColor : bgColor;
        contentSize = b.contentSize != null ? b.contentSize : contentSize;
        dividerColor = b.dividerColor != null ? b.dividerColor : dividerColor;
        textColorCenter = b.textColorCenter != null ? b.textColorCenter : textColorCenter;
        outSideCancelable = b.outSideCancelable;
        option1 = b.option1;
        option2 = b.option2;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        dialog = null; // 级数可能变了, 下次 show 重建
    }

    @Override
    protected void initPickers(LinearLayout row) {
        NumberPicker.OnValueChangeListener l = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 联动: 上一级变了, 下一级从头开始
                if (picker == picker1) {
                    option1 = newVal;
                    option2 = 0;
                    option3 = 0;
                } else if (picker == picker2) {
                    option2 = newVal;
                    option3 = 0;
                } else {
                    option3 = newVal;
                }
                refresh();
            }
        };
        picker1 = newPicker();
        picker1.setOnValueChangedListener(l);
        row.addView(picker1, weight());
        if (items2 != null) {
            picker2 = newPicker();
            picker2.setOnValueChangedListener(l);
            row.addView(picker2, weight());
        }
        if (items3 != null) {
            picker3 = newPicker();
            picker3.setOnValueChangedListener(l);
            row.addView(picker3, weight());
        }
    }

    @Override
    protected void onShow() {
        refresh();
    }

    private void refresh() {
        option1 = fill(picker1, items1, option1);
        if (picker2 != null) {
            option2 = fill(picker2, at(items2, option1), option2);
        }
        if (picker3 != null) {
            option3 = fill(picker3, at(at(items3, option1), option2), option3);
        }
    }

    private static <E> E at(List<E> list, int i) {
        return list != null && i >= 0 && i < list.size() ? list.get(i) : null;
    }

    /** Puts the items' texts into the picker and returns the selection kept in range. */
    private static int fill(NumberPicker picker, List<?> items, int selected) {
        int n = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(n, 1)];
        texts[0] = "";
        for (int i = 0; i < n; i++) {
            texts[i] = textOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        int value = Math.max(0, Math.min(selected, texts.length - 1));
        picker.setValue(value);
        return value;
    }

    /** getPickerViewText() when the item has it, else toString(). */
    private static String textOf(Object item) {
        if (item == null) {
            return "";
        }
        try {
            Method m = item.getClass().getMethod("getPickerViewText");
            Object text = m.invoke(item);
            return String.valueOf(text);
        } catch (Exception e) {
            return String.valueOf(item);
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (listener != null) {
            listener.onOptionsSelect(option1, option2, option3, null);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText;
        private Integer submitColor, cancelColor, bgColor, contentSize, dividerColor, textColorCenter;
        private boolean outSideCancelable = true;
        private int option1, option2;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String s) {
            titleText = s;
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

        public Builder setBgColor(int c) {
            bgColor = c;
            return this;
        }

        public Builder setContentTextSize(int s) {
            contentSize = s;
            return this;
        }

        public Builder setDividerColor(int c) {
            dividerColor = c;
            return this;
        }

        public Builder setTextColorCenter(int c) {
            textColorCenter = c;
            return this;
        }

        public Builder setOutSideCancelable(boolean b) {
            outSideCancelable = b;
            return this;
        }

        public Builder setSelectOptions(int a, int b) {
            option1 = a;
            option2 = b;
            return this;
        }

        public Builder isCenterLabel(boolean b) {
            // 选项没有标签: 无事可做
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }
}
