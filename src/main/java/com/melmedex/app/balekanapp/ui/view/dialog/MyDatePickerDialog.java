/*
 * Wraps a DatePicker in an AlertDialog. The constructor seeds the picker with the given date and
 * routes both buttons to onClick, which reports the picker's date only for the positive button.
 */
package com.melmedex.app.balekanapp.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.melmedex.app.balekanapp.R;

/**
 * 选择日期的对话框：点"确定"把选中的年、月（从 0 起）、日交给 OnDateSetListener。
 */
public class MyDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private DatePicker mDatePicker;
    private OnDateSetListener mCallBack;

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context);
        mCallBack = callBack;
        setTitle("选择时间");
        View view = LayoutInflater.from(context).inflate(R.layout.d_my_date_picker, null);
        setView(view);
        mDatePicker = (DatePicker) view.findViewById(R.id.date_picker);
        // No change listener, so scrolling the picker reports nothing; only the confirm button
        // does.
        mDatePicker.init(year, monthOfYear, dayOfMonth, null);
        setButton(BUTTON_POSITIVE, "确定", this);
        setButton(BUTTON_NEGATIVE, "取消", this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && mCallBack != null) {
            // Clearing focus commits a value still being typed into a picker field before getYear
            // and the other getters read it.
            mDatePicker.clearFocus();
            // The month is 0-based, so March arrives as 2.
            mCallBack.onDateSet(mDatePicker, mDatePicker.getYear(), mDatePicker.getMonth(),
                    mDatePicker.getDayOfMonth());
        }
    }
}
