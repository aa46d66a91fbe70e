/*
 * Lists one row per user map and shows its "username" value. The parent keeps the given list by
 * reference, so adding to that list and notifying refreshes the rows.
 */
package com.melmedex.app.balekanapp.ui.adapter.testadapter;

import android.content.Context;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.adapter.SignedCompanyListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 机构里未参加本次测试的成员：每行一个 User，显示 "username"。
 * 列表由调用方持有，加载更多时它直接 addAll 再 notifyDataSetChanged。
 */
public class WeiceshiJIgouTestAdapter extends SignedCompanyListAdapter {

    public WeiceshiJIgouTestAdapter(Context context, List<Map<String, String>> userList) {
        super(context, userList, R.layout.a_weiceshi_jigou_item, R.id.weiceshi_user_name, "username");
    }
}
