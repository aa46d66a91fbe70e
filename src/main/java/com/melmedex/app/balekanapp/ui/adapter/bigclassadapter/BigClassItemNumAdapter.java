/*
 * Shows one grid cell per map, taking its text from a nested map rather than from the row map
 * itself.
 */
package com.melmedex.app.balekanapp.ui.adapter.bigclassadapter;

import android.content.Context;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.adapter.SignedCompanyListAdapter;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

/**
 * 大讲堂分类宫格：每格显示 "Modelcate" 里的 "name"，位置与 ViewPager 的页一一对应。
 */
public class BigClassItemNumAdapter extends SignedCompanyListAdapter {

    public BigClassItemNumAdapter(Context context, List<Map<String, Object>> itemList) {
        super(context, itemList, R.layout.a_bigclass_itemnum_item, R.id.item_name, "name");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected String getText(Map<String, ?> item, String key) {
        // Looks up the nested map under "Modelcate" and reads "name" from it; for example,
        // {"Modelcate": {"name": "A"}} shows "A".
        return super.getText(MapUtil.getMap(item, "Modelcate"), key);
    }
}
