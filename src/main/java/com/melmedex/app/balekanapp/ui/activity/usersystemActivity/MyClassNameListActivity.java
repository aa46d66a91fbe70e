/*
 * Shows the book list fetched from the server and opens a chapter screen when a book is chosen.
 * getBookList sends a request with no parameters through BaseActivity.request. onSuccess keeps the
 * "datalist" entries in bookList and posts a message to reFreshUI, and that handler calls
 * refreshHealthFile to attach a BookListAdapter and an item click listener. A click reads the
 * entry's nested "Book" map and routes on its id.
 */
package com.melmedex.app.balekanapp.ui.activity.usersystemActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.activity.StudySectionActivity;
import com.melmedex.app.balekanapp.ui.adapter.BookListAdapter;
import com.melmedex.app.balekanapp.ui.view.MyListView;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.util.List;
import java.util.Map;

public class MyClassNameListActivity extends BaseActivity implements View.OnClickListener{

    private Context context;
    private LinearLayout left_top_button;

    private MyListView books_listview;
    private List<Map<String, Object>> bookList;
    private BookListAdapter bookListAdapter;


    /**
     * The no-argument Handler is bound to the looper of the thread that creates it, which is the
     * main thread for an activity. That is why list updates are posted through it instead of being
     * done inside onSuccess.
     */
    private final int HEALTH_REFRESH_UI = 1;
    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_UI:
                    refreshHealthFile();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class_name_list);
        //将创建的Activity存入堆栈
        AppManage.getAppManager().addActivity(this);
        context = this;
        initView();
    }

    private void initView(){
        books_listview = (MyListView)findViewById(R.id.books_listview);
        left_top_button = (LinearLayout)findViewById(R.id.left_top_button);
        left_top_button.setOnClickListener(this);
        getBookList();
    }

    //发送请求，获取上课名
    private void getBookList(){
        // The request carries an empty parameter map, so the server returns the full list.
        Map<String,String> userStudyMap = ObjectFactory.newHashMap();
        Log.d("userStudyMap","userStudyMap" + String.valueOf(userStudyMap) + "-----http://appdev.service.example/books/lists.json");
        request("http://appdev.service.example/books/lists.json",userStudyMap);
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        // The response is parsed into an untyped map, and bookList is replaced with its "datalist"
        // entries on every successful response.
        Map<String,Object> responseMap = JSON.parseObject(response,Map.class);
        Log.d("BOOKSLISTSURL","BOOKSLISTSURL" + String.valueOf(responseMap));
        bookList = MapUtil.getList(responseMap,"datalist");
        if (bookList.size() > 0 && bookList != null){
            reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
        }
    }

    /**
     * The emptiness check is repeated here because the handler can also run after bookList is
     * replaced. A new adapter and listener are built on every call.
     */
    private void refreshHealthFile(){
        if (bookList != null && bookList.size() > 0){
            bookListAdapter = new BookListAdapter(context,bookList);
            books_listview.setAdapter(bookListAdapter);
            books_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // bookList.get(position) is the raw datalist entry. Its nested "Book" map
                    // supplies the id used for routing and is also the data handed to the next
                    // screen.
                    Map<String,String> bookDataMap = MapUtil.getMap(bookList.get(position),"Book");
                    // Only ids "1", "2" and "5" navigate; any other id does nothing. Id 1 opens
                    // StudySectionActivity, and ids 2 and 5 share one screen, each given the
                    // book map.
                    if ("1".equals(MapUtil.getString(bookDataMap,"id"))){
                        IntentUtil.startActivity(context,StudySectionActivity.class,bookDataMap);
                    }else if ("2".equals(MapUtil.getString(bookDataMap,"id"))){
                        IntentUtil.startActivity(context,StudaySectionAtherActivity.class,bookDataMap);
                    }else if ("5".equals(MapUtil.getString(bookDataMap,"id"))){
                        IntentUtil.startActivity(context,StudaySectionAtherActivity.class,bookDataMap);
                    }
                }
            });
        }
    }

    /**
     * The back button only finishes the activity, with no result set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_top_button:
                finish();
                break;
        }
    }
}
