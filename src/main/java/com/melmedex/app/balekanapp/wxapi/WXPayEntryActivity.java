/*
 * Receives WeChat SDK callbacks for a payment and shows a text message for the outcome. Both
 * onCreate and onNewIntent pass their intent to api.handleIntent with this activity as handler, so
 * onResp updates result and erpok. The text view is refreshed after that call. When the button is
 * pressed, a refresh broadcast is sent only if a successful payment was recorded, and then the
 * activity finishes.
 */
package com.melmedex.app.balekanapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	private TextView zhifu_text; // 支付结果文本

	private String result="支付结果"; // 默认支付结果
	/**
	 * Starts at -1 and is only ever set to 0, in the success branch of onResp, so one success
	 * keeps the broadcast enabled for this instance.
	 */
	private int    erpok=-1;    // 默认支付成功-还是失败
	private Button zhifu_btn;


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Called before the text is set, so a response delivered during handleIntent is already in
        // result when it is shown.
        api.handleIntent(getIntent(), this);
        
        zhifu_btn = (Button) findViewById(R.id.zhifu_btn); // 按钮
        zhifu_text = (TextView) findViewById(R.id.zhifu_text); // 显示结果文字
        zhifu_text.setText(result); // 设置当前的结果
        
        
    	// 添加 返回按钮监听事件
    	zhifu_btn.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View view) {
    			if (erpok==0){
    				Log.d("WXPayEntryActivity", "点击支付返回");
    				sendAddMedication();// 发送刷新界面广播
    			}
    			WXPayEntryActivity.this.finish();
    		}
    	});
		
    }

	// 发送刷新界面广播
	public void sendAddMedication(){
		  Intent intent = new Intent();
		  // Sent with this action and no extras, as an implicit broadcast.
		  intent.setAction("com.WXPayEntryActivity.refreshui");
		  sendBroadcast(intent);
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        zhifu_text.setText(result); // 设置当前的结果
    }

	@Override
	public void onReq(BaseReq req) {
		
	}

	// 支付结果
	@Override
	public void onResp(BaseResp resp) {
		// Responses of other types leave result and erpok unchanged.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) { // 微信支付结果
			 Log.d("WXPayEntryActivity", "resp=====>"+ resp.errCode);
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:// 成功
				 erpok=0;
				 result="微信支付成功";
				break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://  取消
            	result="微信支付取消";
                break;
            case BaseResp.ErrCode.ERR_COMM:// 失败
            	result="微信支付失败";
                break;
            default:
            	result="微信支付未知异常";
            	break;
			}
		}
		Log.d("WXPayEntryActivity", "result=====>"+ result);
		
	}

}
