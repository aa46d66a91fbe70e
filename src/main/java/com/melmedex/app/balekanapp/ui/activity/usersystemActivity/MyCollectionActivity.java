/*
 * Opens the QR scanner when the camera can be used and shows the scanned text once it returns. A
 * button click checks CommonUtil.isCameraCanUse and starts CaptureActivity for a result.
 * onActivityResult then copies the "qr_scan_result" extra into qrCodeText.
 */
package com.melmedex.app.balekanapp.ui.activity.usersystemActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.google.zxing.activity.CaptureActivity;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.CommonUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener{

    private Context context;
    private Button openQrCodeScan;
    private TextView qrCodeText;

    /**
     * This RESULT_OK field hides Activity.RESULT_OK (-1) inside this class, so the check in
     * onActivityResult compares against 0xA1, which is 161.
     */
    private int REQUEST_CODE = 1;
    private int RESULT_OK = 0xA1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        //将创建的Activity存入堆栈
        AppManage.getAppManager().addActivity(this);
        context = this;
        initView();
    }

    private void initView(){
        openQrCodeScan = (Button)findViewById(R.id.openQrCodeScan);
        qrCodeText = (TextView)findViewById(R.id.qrCodeText);

        openQrCodeScan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.openQrCodeScan:
                // If the camera check fails, a toast asks for camera permission and the scanner is
                // not started.
                if (CommonUtil.isCameraCanUse()){
                    IntentUtil.startActivityForResult(this, CaptureActivity.class,null,REQUEST_CODE);
                }else{
                    Toast("请打开此应用的摄像头权限！");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not requestCode. Any returning activity that reports
        // 161 has its "qr_scan_result" extra shown.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("qr_scan_result");
            qrCodeText.setText(scanResult);

        }
    }
}
