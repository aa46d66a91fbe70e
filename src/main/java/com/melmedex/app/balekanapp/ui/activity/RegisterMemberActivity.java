/*
 * Offers three membership options and a button to continue into the app. The first two options
 * both open InputInvitationCodeActivity with the Integer 2 and close this screen. The third option
 * only shows a toast, and the button opens MainActivity and closes this screen.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;

/**
 *注册会员界面
 */
public class RegisterMemberActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout memberLayout1;
    private RelativeLayout memberLayout2;
    private RelativeLayout memberLayout3;
    private Button registerMoneyMember;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_member);
        AppManage.getAppManager().addActivity(this);
        initView();
    }

    /**
     * 初始化界面
     */
   private void initView(){
       memberLayout1=(RelativeLayout)findViewById(R.id.member_layout1);
       memberLayout2=(RelativeLayout)findViewById(R.id.member_layout2);
       memberLayout3=(RelativeLayout)findViewById(R.id.member_layout3);
       registerMoneyMember=(Button) findViewById(R.id.register_money_member);

       // The activity handles all four clicks itself, and onClick dispatches them by view id.
       memberLayout1.setOnClickListener(this);
       memberLayout2.setOnClickListener(this);
       memberLayout3.setOnClickListener(this);
       registerMoneyMember.setOnClickListener(this);
   }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.member_layout1:
                IntentUtil.startActivity(this, InputInvitationCodeActivity.class,Integer.valueOf(2));
                // Finishing after the launch removes this screen from the back stack, so back does
                // not return here.
                finish();
                break;
            case R.id.member_layout2:
                IntentUtil.startActivity(this, InputInvitationCodeActivity.class,Integer.valueOf(2));
                finish();
                break;
            case R.id.member_layout3:
                Toast("努力开发中，敬请期待...");
                break;
            case R.id.register_money_member:
                IntentUtil.startActivity(this, MainActivity.class,null);
                finish();
                break;
        }
    }
}
