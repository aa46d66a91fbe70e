/*
 * Lets the user change one profile value handed in through the launching intent and sends the new
 * value back to the caller as an activity result. getData reads a title, a type code and the
 * current value from the intent map, then sets up the screen. Type "2" shows a two-option sex
 * picker that returns as soon as an option is tapped. The other types prefill the text field. A
 * TextWatcher keeps clickType in step with whether the text is non-empty and differs from the
 * original, and the top-right button returns a result only when clickType is 1. Every result
 * carries "name" plus the original "type".
 */
package com.melmedex.app.balekanapp.ui.activity.usersystemActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.Map;

public class EditUserNameActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private LinearLayout left_top_button;
    private LinearLayout right_top_button;
    private TextView right_text;
    private TextView at_member_title;
    private EditText edit_text;
    private LinearLayout layout2;
    private RelativeLayout layout1;
    private RelativeLayout man_sext_layout;
    private ImageView man_select_img;
    private RelativeLayout women_sex_layout;
    private ImageView women_select_img;

    //是否可以点击右上角完成按钮
    private int clickType = 0;

    /**
     * Filled in getData from the intent map. titleStr also feeds the "not modified or empty"
     * toast, type is echoed back in every result, and nameStr is the original value the watcher
     * compares against.
     */
    private String titleStr;
    private String type;
    private String nameStr;
    private Map<String,String> editMap;


    /**
     * Only afterTextChanged changes state. It sets both the button color and clickType on every
     * edit.
     */
    private TextWatcher EditChangedListener = new TextWatcher() {
        private CharSequence temp;
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            temp = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The comparison uses the untrimmed text, but the result is trimmed. Example: with
            // original "Tom", typing "Tom2" gives clickType 1 and the highlighted color, and
            // deleting back to "Tom" or to "" gives clickType 0 again. Typing "Tom " also gives
            // clickType 1, and "Tom" is then returned after trimming.
            if (editable.toString().equals(nameStr) || editable.toString().equals("")){
                right_text.setTextColor(getResources().getColor(R.color.gl_background));
                clickType = 0;
            }else {
                right_text.setTextColor(getResources().getColor(R.color.phone_bg_text_color));
                clickType = 1;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_name);
        //将创建的Activity存入堆栈
        AppManage.getAppManager().addActivity(this);
        context = this;
        initView();
    }

    private void initView(){
        left_top_button = (LinearLayout)findViewById(R.id.left_top_button);
        right_top_button = (LinearLayout)findViewById(R.id.right_top_button);
        layout2 = (LinearLayout)findViewById(R.id.layout2);
        layout1 = (RelativeLayout)findViewById(R.id.layout1);
        man_sext_layout = (RelativeLayout)findViewById(R.id.man_sext_layout);
        man_select_img = (ImageView)findViewById(R.id.man_select_img);
        women_sex_layout = (RelativeLayout)findViewById(R.id.women_sex_layout);
        women_select_img = (ImageView)findViewById(R.id.women_select_img);
        edit_text = (EditText)findViewById(R.id.edit_text);
        at_member_title = (TextView)findViewById(R.id.at_member_title);
        right_text = (TextView)findViewById(R.id.right_text);


        left_top_button.setOnClickListener(this);
        right_top_button.setOnClickListener(this);
        man_sext_layout.setOnClickListener(this);
        women_sex_layout.setOnClickListener(this);

        // The watcher is added before getData runs, so the prefill setText calls also pass through
        // afterTextChanged. Since the prefilled text equals nameStr, the button starts disabled.
        edit_text.addTextChangedListener(EditChangedListener);
        getData();
    }

    private void getData(){
        // This is an unchecked cast, and each key is read back as a String through MapUtil.
        editMap = (Map<String,String>)IntentUtil.getData(getIntent());
        titleStr = MapUtil.getString(editMap,"title");
        type = MapUtil.getString(editMap,"type");
        nameStr = MapUtil.getString(editMap,"name");
        at_member_title.setText(titleStr);
        // Type "1" sets nameStr directly, while types "3" to "9" pass it through Utils.isNullText
        // first. Any type not handled below leaves the field empty.
        if ("1".equals(type)){
            edit_text.setText(nameStr);
        }

        // The picker mode hides the finish button and the text layout. The male check mark shows
        // only when nameStr equals "男", and any other value marks the female option.
        if ("2".equals(type)){
            right_top_button.setVisibility(View.GONE);
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
            if (nameStr.equals("男")){
                man_select_img.setVisibility(View.VISIBLE);
                women_select_img.setVisibility(View.GONE);
            }else {
                man_select_img.setVisibility(View.GONE);
                women_select_img.setVisibility(View.VISIBLE);
            }
        }
        if ("3".equals(type)){
            edit_text.setText(Utils.isNullText(nameStr));
        }
        if ("4".equals(type)){
            edit_text.setText(Utils.isNullText(nameStr));
        }

        if ("5".equals(type)){
            edit_text.setText(Utils.isNullText(nameStr));
        }

        if ("6".equals(type)){
            edit_text.setText(Utils.isNullText(nameStr));
        }

        if ("7".equals(type)){
            edit_text.setText(Utils.isNullText(nameStr));
        }

        if ("8".equals(type)){
            edit_text.setText(Utils.isNullText(nameStr));
        }

        if ("9".equals(type)){
            edit_text.setText(Utils.isNullText(nameStr));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_top_button:
                finish();
                break;
            case R.id.right_top_button:
                // While clickType is 0 the screen stays open and only the toast is shown.
                if (clickType == 0){
                    Toast(titleStr + "未修改或为空！");
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("name",edit_text.getText().toString().trim());
                    intent.putExtra("type",type);
                    // -1 is the value of Activity.RESULT_OK.
                    setResult(-1,intent);
                    finish();
                }
                break;
            // Both sex options return a fixed string at once, even when it matches the current
            // value, so nothing here goes through clickType.
            case R.id.man_sext_layout:
                Intent intent1 = new Intent();
                intent1.putExtra("name","男");
                intent1.putExtra("type",type);
                setResult(-1,intent1);
                finish();
                break;
            case R.id.women_sex_layout:
                Intent intent2 = new Intent();
                intent2.putExtra("name","女");
                intent2.putExtra("type",type);
                setResult(-1,intent2);
                finish();
                break;
        }
    }
}
