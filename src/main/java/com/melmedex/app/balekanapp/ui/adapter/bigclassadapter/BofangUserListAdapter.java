/*
 * Shows one row per user from a list of maps whose user fields sit under a nested "User" key. Each
 * row displays an avatar, a username and a formatted mobile number. Rows are inflated once and
 * rebound through a ViewHolder kept in the view's tag.
 */
package com.melmedex.app.balekanapp.ui.adapter.bigclassadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.Utils;

import java.util.List;
import java.util.Map;

public class BofangUserListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<Map<String, Object>> signedUserList;


    public BofangUserListAdapter(Context context, List<Map<String, Object>> signedUserList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.signedUserList = signedUserList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return signedUserList == null ? 0 : signedUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return signedUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.a_adapter, null);
            viewHolder.avatar_img = (ImageView) convertView.findViewById(R.id.avatar_img);
            viewHolder.user_name_text = (TextView) convertView.findViewById(R.id.user_name_text);
            viewHolder.signed_time = (TextView) convertView.findViewById(R.id.signed_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The row's data comes from the nested "User" map, not from the outer element.
        Map<String, String> userInfoData = MapUtil.getMap(signedUserList.get(position), "User");

        // 头像
        String avatarstr = MapUtil.getString(userInfoData, "avatar");
        // When there is no avatar URL, any pending Glide load on the recycled ImageView is cleared
        // and its drawable is removed. This stops a reused row from showing, or later receiving,
        // the previous user's picture.
        if (!Utils.isEmpty(avatarstr)) {
            GlideUtil.loadImageView(context, avatarstr, viewHolder.avatar_img);
        } else {
            Glide.clear(viewHolder.avatar_img);
            viewHolder.avatar_img.setImageDrawable(null);
        }

        // 用户名
        viewHolder.user_name_text.setText(MapUtil.getString(userInfoData, "username"));

        // 手机号
        String mobileStr = MapUtil.getString(userInfoData, "mobile");

        // The view named signed_time shows the mobile number after Utils.fromPhoneForxinxin
        // formats it. A null mobile leaves the view's existing text untouched.
        if (mobileStr != null) {
            viewHolder.signed_time.setText(Utils.fromPhoneForxinxin(mobileStr));
        }
        return convertView;
    }

    /**
     * The holder caches the avatar, name and mobile views for reuse.
     */
    static class ViewHolder {
        public ImageView avatar_img;
        public TextView user_name_text;
        public TextView signed_time;

    }
}
