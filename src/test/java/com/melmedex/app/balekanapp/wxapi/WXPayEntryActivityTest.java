/*
 * Tests the WeChat pay result screen with intents built like the ones WeChat sends back.
 * fromWeChat puts a PayResp and the message header extras, with their checksum, into an Intent.
 * Each activity is built through setup(), so the intent is handled before the shown text is read.
 * Only a success result followed by a click on the button sends the refresh broadcast, which
 * refreshBroadcasts counts across the whole test.
 */
package com.melmedex.app.balekanapp.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void showsThePayResultWeChatHandsBack() {
        // 成功：显示结果，点确定发出刷新广播
        WXPayEntryActivity ok = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(BaseResp.ErrCode.ERR_OK)).setup().get();
        assertEquals("微信支付成功", ((TextView) ok.findViewById(R.id.zhifu_text)).getText().toString());
        ok.findViewById(R.id.zhifu_btn).performClick();
        // Broadcasts stay recorded for the whole test, so later counts include this one.
        assertEquals(1, refreshBroadcasts());
        assertTrue(ok.isFinishing());

        // 取消、失败、其他：显示结果，不刷新
        assertEquals("微信支付取消", shownFor(fromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL)));
        assertEquals("微信支付失败", shownFor(fromWeChat(BaseResp.ErrCode.ERR_COMM)));
        // ERR_SENT_FAILED has no text of its own and shows the unknown-error one.
        assertEquals("微信支付未知异常", shownFor(fromWeChat(BaseResp.ErrCode.ERR_SENT_FAILED)));
        // 不是微信来的 Intent：SDK 不交结果，显示默认文字
        assertEquals("支付结果", shownFor(new Intent()));
        // Still one: the clicks in shownFor sent no refresh for the non-success results.
        assertEquals(1, refreshBroadcasts());
    }

    private static String shownFor(Intent intent) {
        WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        String shown = ((TextView) a.findViewById(R.id.zhifu_text)).getText().toString();
        a.findViewById(R.id.zhifu_btn).performClick();
        return shown;
    }

    private static int refreshBroadcasts() {
        int n = 0;
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent i : sent) {
            if ("com.WXPayEntryActivity.refreshui".equals(i.getAction())) {
                n++;
            }
        }
        return n;
    }

    /** 微信支付完回到应用时带的 Intent：支付结果加上 SDK 校验的消息头 */
    private static Intent fromWeChat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx201";
        Bundle extras = new Bundle();
        // toBundle writes errCode and prepayId into the extras under the SDK's own keys.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        String pkg = "com.tencent.mm";
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", Build.SDK_INT);
        extras.putString("_mmessage_appPackage", pkg);
        // The checksum is computed from the same content, SDK version and package put in the
        // extras, so those values must change together.
        extras.putByteArray("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, pkg));
        extras.putInt("_wxapi_command_type", resp.getType());
        Intent intent = new Intent();
        intent.putExtras(extras);
        return intent;
    }
}
