/*
 * Shows one row per template map, with the row text read from each map's "name" entry by the
 * parent adapter, which also reuses row views.
 */
package com.melmedex.app.balekanapp.ui.adapter.MyClientAdapter;

import android.content.Context;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.adapter.SignedCompanyListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 模板短信列表：每行显示模板全文 "name"。
 */
public class AddMobanAdapter extends SignedCompanyListAdapter {

    public AddMobanAdapter(Context context, List<Map<String, String>> mobanList) {
        super(context, mobanList, R.layout.a_add_moban_item, R.id.moban_text, "name");
    }
}
