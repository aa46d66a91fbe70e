/*
 * Posts the app's version name to CHECK_URL. If the JSON reply has ret 0 and a data version code
 * above the installed one, a dialog is shown whose confirm button opens the download URL with an
 * ACTION_VIEW intent. checkForDialog returns at once, and the rest happens in the callbacks.
 * showToast controls whether failure and up-to-date results are reported to the user.
 */
package com.melmedex.app.balekanapp.util.mannage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.util.net.HttpClientManager;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

/**
 * 检查新版本：服务器 data 里 ver（版本号）大于当前 versionCode 时弹框，
 * 确认后用浏览器打开 url 下载；lastSupportVer 为更新说明。
 */
public class UpDateChecker {

    private static final String CHECK_URL = "http://appdev.example/tools/check";

    /**
     * @param showToast 已是最新版本或检查失败时是否提示
     */
    public static void checkForDialog(final Context context, final boolean showToast) {
        Map<String, String> params = ObjectFactory.newHashMap();
        // The version name is sent, but the comparison below uses the numeric version code.
        params.put("version", Utils.getAppVersionName(context));
        HttpClientManager.getInstance().postAsynNotHead(context, CHECK_URL, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (showToast) {
                    Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
                Map<String, Object> data = MapUtil.getMap(responseMap, "data");
                int serverVersion = MapUtil.getInt(data, Constants.APK_VERSION_CODE);
                // With an installed code of 12, a server ver of 13 and ret 0, the dialog is shown;
                // a server ver of 12 falls through to the else branch.
                if (MapUtil.getInt(responseMap, "ret") == 0 && serverVersion > Utils.getVersionCode(context)) {
                    showDialog(context, MapUtil.getString(data, Constants.APK_UPDATE_CONTENT),
                            MapUtil.getString(data, Constants.APK_DOWNLOAD_URL));
                } else if (showToast) {
                    Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * context must be able to host a window, such as an Activity, because the AlertDialog is shown
     * with it.
     */
    private static void showDialog(final Context context, String content, final String apkUrl) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(content)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty URL makes the confirm button only close the dialog.
                        if (!Utils.isEmpty(apkUrl)) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
