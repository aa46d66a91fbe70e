/*
 * Supplies one pager page for each entry of a list of maps. Each entry holds a nested "Modelcate"
 * map that picks the page's fragment and gives its tab title. FragmentStatePagerAdapter calls
 * getCount for the number of pages, getItem to build a page and getPageTitle for its label. All
 * three index the same list by position.
 */
package com.melmedex.app.balekanapp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melmedex.app.balekanapp.ui.fragment.bigClassFragment.BigclassItemFragent;
import com.melmedex.app.balekanapp.ui.fragment.bigClassFragment.QianjinFragment;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class BigClassFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Map<String, Object>> list;

    public BigClassFragmentAdapter(FragmentManager fm, List<Map<String, Object>> list){
        super(fm);
        this.list = list;
    }


    @Override
    public Fragment getItem(int position) {
        // When the "Modelcate" value "is_column" equals "1", the whole entry goes to
        // QianjinFragment. Otherwise only the nested "id" goes to BigclassItemFragent. equals is
        // called directly on the getString result, so that lookup must not yield null for any
        // entry.
        return MapUtil.getString(MapUtil.getMap(list.get(position),"Modelcate"),"is_column").equals("1")?QianjinFragment.newInstance(list.get(position)):BigclassItemFragent.newInstance(MapUtil.getString(MapUtil.getMap(list.get(position),"Modelcate"),"id") );
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return MapUtil.getString(MapUtil.getMap(list.get(position),"Modelcate"),"name");
    }
}
