/*
 * Collects a six-digit numeric code. A row of six boxes shows the digits, and a transparent
 * EditText laid over them takes the keyboard input. Each text change updates phoneCode, redraws
 * the boxes from it and calls the listener: onSucess once six digits are present, onInput for any
 * shorter value. deleteCode clears the field, which runs the same path with an empty code.
 */
package com.melmedex.app.balekanapp.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 播放码输入框：一排 6 个格子，每格显示一位；上面盖一个透明的 EditText 接收键盘输入。
 * 输满 6 位时回调 onSucess。
 */
public class PhoneCodeOther extends RelativeLayout {

    private static final int CODE_LENGTH = 6;

    private final TextView[] boxes = new TextView[CODE_LENGTH];
    private EditText editText;
    /**
     * Last accepted value; each new text is compared against it, so unchanged text causes no
     * redraw and no callback.
     */
    private String phoneCode = "";
    private OnInputListener onInputListener;

    public PhoneCodeOther(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 3, each box is 132 px square with 12 px of margin on each side, which leaves
        // 24 px between neighbouring boxes.
        int boxSize = (int) (44 * density);
        int gap = (int) (4 * density);

        // 格子
        LinearLayout boxLayout = new LinearLayout(context);
        boxLayout.setOrientation(LinearLayout.HORIZONTAL);
        boxLayout.setGravity(Gravity.CENTER);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            // The border is at least 1 px wide, even on low-density screens.
            bg.setStroke((int) Math.max(1, density), Color.parseColor("#BBBBBB"));
            bg.setCornerRadius(4 * density);
            box.setBackground(bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(boxSize, boxSize);
            lp.setMargins(gap, 0, gap, 0);
            boxLayout.addView(box, lp);
            boxes[i] = box;
        }
        addView(boxLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 透明输入框，盖在格子上
        editText = new EditText(context);
        // With the text and cursor hidden, only the boxes show the digits, while the field still
        // receives taps and key input.
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter stops typed or pasted input at six characters, so phoneCode never
        // holds more.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                // Skips repeated values, such as clearing a field that is already empty.
                if (code.equals(phoneCode)) {
                    return;
                }
                phoneCode = code;
                showCode();
                if (onInputListener != null) {
                    // Typing 12345 and then 6 gives onInput("12345") and then onSucess("123456");
                    // a backspace after that gives onInput("12345").
                    if (phoneCode.length() == CODE_LENGTH) {
                        onInputListener.onSucess(phoneCode);
                    } else {
                        onInputListener.onInput(phoneCode);
                    }
                }
            }
        });
        // The field spans the full width at one box height and is centred vertically, so it covers
        // the row of boxes.
        LayoutParams editLp = new LayoutParams(LayoutParams.MATCH_PARENT, boxSize);
        editLp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(editText, editLp);
    }

    // 每格显示一位
    private void showCode() {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Boxes past the current length are emptied, so deleting a digit also clears its box.
            boxes[i].setText(i < phoneCode.length() ? String.valueOf(phoneCode.charAt(i)) : "");
        }
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * 让输入框获得焦点并弹出键盘。
     */
    public void showSoftInput() {
        editText.requestFocus();
        // The keyboard request is posted, so it runs on a later pass of the UI thread after the
        // focus change.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * 清空已输入的码，重新输入。
     */
    public void deleteCode() {
        editText.setText("");
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public interface OnInputListener {
        /** 输满时回调 */
        void onSucess(String code);

        /** 未输满时每次变化回调 */
        void onInput(String code);
    }
}
