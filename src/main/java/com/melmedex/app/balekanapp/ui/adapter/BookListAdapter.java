/*
 * Binds book entries to rows. Each entry is a map whose nested "Book" map supplies a cover image
 * path, a name and a chapter count. getView reuses recycled rows via a ViewHolder tag, loads the
 * cover through GlideUtil, and writes the name and a line built around "chapter_nums".
 */
package com.melmedex.app.balekanapp.ui.adapter;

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

public class BookListAdapter extends BaseAdapter {
    private List<Map<String, Object>> booklists;
    private LayoutInflater mInflater;
    private Context context;

    public BookListAdapter(Context context, List<Map<String, Object>> booklists) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.booklists = booklists;
    }

    @Override
    public int getCount() {
        // A null list is reported as empty, so the list view asks for no rows. getItem and getView
        // index the list directly and are only called for positions below this count.
        return booklists == null ?  0 : booklists.size();
    }

    @Override
    public Object getItem(int position) {
        return booklists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            viewHolder=new ViewHolder();
            convertView= mInflater.inflate(R.layout.a_book_list_adapter, null);
            viewHolder.tnb_image = convertView.findViewById(R.id.tnb_image);
            viewHolder.tnb_book_name  = convertView.findViewById(R.id.tnb_book_name);
            viewHolder.tnb_book_number = convertView.findViewById(R.id.tnb_book_number);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // Entries are maps of objects. The fields shown in the row come from the nested "Book"
        // map, not from the entry itself.
        Map<String,String> bookDataMap = MapUtil.getMap(booklists.get(position),"Book") ;
        String name = MapUtil.getString(bookDataMap,"name");
        String chapternums = MapUtil.getString(bookDataMap,"chapter_nums");
        String  id = MapUtil.getString(bookDataMap,"id");
        GlideUtil.loadImageView(context,  MapUtil.getString(bookDataMap,"coverimg"), viewHolder.tnb_image);
        viewHolder.tnb_book_name.setText(name);
        // The chapter count sits between a fixed prefix and suffix. For chapter_nums "12", the
        // text is the prefix, then 12, then the suffix.
        viewHolder.tnb_book_number.setText("共"+chapternums+"章节");

        return convertView;
    }

    static class ViewHolder {
        ImageView tnb_image ;
        TextView tnb_book_name  ;
        TextView tnb_book_number  ;

    }
}
