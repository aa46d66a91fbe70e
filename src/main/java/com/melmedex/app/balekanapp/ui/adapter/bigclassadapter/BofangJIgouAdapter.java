/*
 * Lists one row per map in its own row layout and shows each map's "name" value through the parent
 * adapter.
 */
package com.melmedex.app.balekanapp.ui.adapter.bigclassadapter;

import android.content.Context;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.adapter.SignedCompanyListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 观看机构列表：每行一个 Company，显示 "name"。
 */
public class BofangJIgouAdapter extends SignedCompanyListAdapter {

    public BofangJIgouAdapter(Context context, List<Map<String, Object>> companyList) {
        super(context, companyList, R.layout.a_bofang_jigou_item, R.id.jigou_name, "name");
    }
}
