/*
 * Shows the launch screen with the app version, asks the server which content tables have changed,
 * and after a pause of at least two seconds sends the user on to the next screen. onStart starts
 * one background thread per instance. That thread sends the version check, waits, then reads the
 * saved isFirstIn and isfirst flags and the cached user's check and email values to choose
 * MainActivity, FirstStartActivity, LoginActivity or PersonDetailActivity. The server's reply
 * arrives in onSuccessLoad, which stores five per-table values in shared preferences, where
 * StudySectionActivity later reads BookChapter.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.MyPreference;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.Map;

public class SplashActivity extends BaseActivity {

    /**
     * Saved flag read on the worker thread; it picks which of the two routing trees below is used,
     * and stays false until that read.
     */
    boolean isFirstIn = false;

    // 延迟2秒
    private static final int sleepTime = 2000;
    /**
     * Saved isfirst flag, read just before each choice between MainActivity and
     * FirstStartActivity.
     */
    boolean isfirst = false;
    /**
     * Application context, so the preference writes in onSuccessLoad use a context that outlives
     * this activity, which finishes as soon as routing is done.
     */
    private Context context;
    /**
     * Set on the first onStart so that a later onStart on the same instance, for example after
     * returning to the foreground, does not start a second routing thread.
     */
    private boolean splashStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = getApplicationContext();
        // 添加Activity到堆栈
        AppManage.getAppManager().addActivity(this);
        TextView vercationtext = (TextView)findViewById(R.id.vercation_text);
        vercationtext.setText("当前版本:"+Utils.getAppVersionName(context));
    }

    //以此方式来判断是否要更新书籍
    private void getWhereToUpdate() {
        // The installed version name is the only parameter; the reply is handled in onSuccessLoad.
        Map<String,String> userUpdateMap = ObjectFactory.newHashMap();
        userUpdateMap.put("version", Utils.getAppVersionName(context));
        requestLoadNotHead("http://appdev.example/tools/check",userUpdateMap);
    }

    @Override
    public void onSuccessLoad(String url, String response) {
        super.onSuccessLoad(url, response);
        Map<String,Object> responseMap = JSON.parseObject(response, Map.class);
        Log.d("getWhereToUpdate","getWhereToUpdate"+responseMap);
        // Only a ret of 0 stores anything; any other ret leaves the previously saved values as
        // they were.
        if (MapUtil.getInt(responseMap,"ret")==0){
            Map<String,String> dataMap = MapUtil.getMap(responseMap,"data");
            String BookChapter = MapUtil.getString(dataMap,"BookChapter");
            // Each value is saved under the same key as its field in data; StudySectionActivity
            // compares BookChapter with its own BookChaptertime date to decide whether to download
            // chapters again.
            MyPreference.setStringSharedPreference(context,"BookChapter",BookChapter);
            String Company = MapUtil.getString(dataMap,"Company");
            MyPreference.setStringSharedPreference(context,"Company",Company);
            String Course= MapUtil.getString(dataMap,"Course");
            MyPreference.setStringSharedPreference(context,"Course",Course);
            String Article = MapUtil.getString(dataMap,"Article");
            MyPreference.setStringSharedPreference(context,"Article",Article);
            String Category = MapUtil.getString(dataMap,"Category");
            MyPreference.setStringSharedPreference(context,"Category",Category);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (splashStarted) {
            return;
        }
        splashStarted = true;
        // The check, the wait and the routing all run off the main thread, so onStart returns at
        // once and the splash layout stays visible meanwhile.
        new Thread(new Runnable() {
            @Override
            public void run() {

                long start = System.currentTimeMillis();
                SplashActivity.this.getWhereToUpdate();
                // Elapsed time of the check call in milliseconds. If it took 300 ms, the thread
                // sleeps 1700 ms so the screen shows for 2000 ms in total; if it took 2500 ms, the
                // else branch sleeps another 2500 ms.
                long costTime = System.currentTimeMillis() - start;

                // 延迟2秒
                if (sleepTime - costTime > 0) {
                    try {
                        Thread.sleep(sleepTime - costTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(costTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Every leaf of the tree below starts one activity and then calls finish, so
                // pressing back from the next screen does not return to the splash screen.
                isFirstIn = MyPreference.getBooleanSahrePreference(SplashActivity.this,
                          "isFirstIn");  //上次存储的状态是已经是不是第一次进入了
                // Email is read from the cached user info but only consulted in the isFirstIn
                // branch, to send a user with no email to PersonDetailActivity.
                String email = UserInfoManager.getInstance().getUserInfo().get("email");
                Log.d("isFirstIn","emailemail"+email);
                Log.d("isFirstIn","isFirstIn=="+isFirstIn);
                if (isFirstIn) { //如果是已经进入了是true  反之false
                    String check = UserInfoManager.getInstance()
                            .getUserInfo().get("check");
                    Log.d("isFirstIn","check=="+check);
                    // An empty check skips the login decision and goes by isfirst alone: true
                    // opens MainActivity, false opens FirstStartActivity.
                    if (Utils.isEmpty(check)) {
                        isfirst =  MyPreference.getBooleanSahrePreference(SplashActivity.this,
                                "isfirst");
                         if (isfirst){
                             IntentUtil.startActivity(SplashActivity.this,
                                     MainActivity.class, null);
                             finish();
                         }
                        else {
                             IntentUtil.startActivity(SplashActivity.this,
                                     FirstStartActivity.class, null);
                             finish();
                         }
                    }else {
                        // Only the exact string false sends the user to LoginActivity; any other
                        // non-empty value counts as checked.
                        if (check.equals("false")) {
                            IntentUtil.startActivity(SplashActivity.this,
                                    LoginActivity.class, null);
                            finish();
                        } else {
                            if (Utils.isEmpty(email)){  //如果是邮箱邮箱号为空研究人员信息没有填写
                                // Opens the personal details screen with the value 2 as its intent
                                // data rather than a map.
                                IntentUtil.startActivity(SplashActivity.this,
                                        PersonDetailActivity.class,2);
                                finish();
                            }else {
                                isfirst =  MyPreference.getBooleanSahrePreference(SplashActivity.this,
                                        "isfirst");
                                if (isfirst){
                                    IntentUtil.startActivity(SplashActivity.this,
                                            MainActivity.class, null);
                                    finish();
                                }
                                else {
                                    IntentUtil.startActivity(SplashActivity.this,
                                            FirstStartActivity.class, null);
                                    finish();
                                }
                            }

                        }
                    }
                } else {
                    // Same tree as the isFirstIn branch except for its last case.
                    String check = UserInfoManager.getInstance()
                            .getUserInfo().get("check");
                    if (Utils.isEmpty(check)) {
                        isfirst =  MyPreference.getBooleanSahrePreference(SplashActivity.this,
                                "isfirst");
                        if (isfirst){
                            IntentUtil.startActivity(SplashActivity.this,
                                    MainActivity.class, null);
                            finish();
                        }
                        else {
                            IntentUtil.startActivity(SplashActivity.this,
                                    FirstStartActivity.class, null);
                            finish();
                        }
                    }else {
                        if (check.equals("false")) {
                            IntentUtil.startActivity(SplashActivity.this,
                                    LoginActivity.class, null);
                            finish();
                        } else {

                                // Here a non-empty check other than false goes straight to
                                // MainActivity, without the email and isfirst tests of the
                                // isFirstIn branch; for example isFirstIn false with check "true"
                                // opens MainActivity.
                                IntentUtil.startActivity(SplashActivity.this,
                                        MainActivity.class, null);
                                finish();


                        }
                    }
                }
            }
        }).start();
    }
}
