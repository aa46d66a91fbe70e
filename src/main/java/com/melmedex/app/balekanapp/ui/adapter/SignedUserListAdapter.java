/*
 * Shows users as rows, each with an avatar loaded through GlideUtil and a username, both taken
 * from one flat string map per user. Rows are inflated once and then recycled, with their child
 * views cached in a ViewHolder set as the view tag. getView binds the map at the requested
 * position into that holder.
 */
package com.melmedex.app.balekanapp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;

import java.util.List;
import java.util.Map;

public class SignedUserListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String, String>> signedUserList;
    private Context context;

    public SignedUserListAdapter(Context context, List<Map<String, String>> signedUserList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.signedUserList = signedUserList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows.
        return signedUserList == null ? 0 : signedUserList.size();
    }

    @Override
    public Object getItem(int position) {
        return signedUserList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they do not follow a user if the list order changes.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflating and looking up the child views happens only for a fresh row; a recycled row
        // gets its holder back from the tag.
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

        // Each entry is a flat map of strings, so the avatar and username are read directly
        // without any nested lookup.
        Map<String, String> signedUserMap = signedUserList.get(position);
        GlideUtil.loadImageView(context, MapUtil.getString(signedUserMap, "avatar"), viewHolder.avatar_img);
        viewHolder.user_name_text.setText(MapUtil.getString(signedUserMap, "username"));

        return convertView;
    }


    static class ViewHolder {
        ImageView avatar_img;
        TextView user_name_text, signed_time;
    }
}
