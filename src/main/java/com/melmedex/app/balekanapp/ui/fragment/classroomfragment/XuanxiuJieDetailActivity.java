/*
 * Shows one elective course album and lets the user buy it. The album and its section list are
 * fetched using the album id taken from the launch intent. The reply fills the header, teacher and
 * price views and a section list, which shares the screen with the introduction through two tabs.
 * Buying runs three server calls, each started by the previous reply: add the album to the cart,
 * turn the cart into an order, then fetch WeChat prepay fields that are handed to the WeChat SDK.
 * A broadcast receiver registered in onCreate reloads the album, so the paid flag and list are
 * rebuilt from fresh server data.
 */
package com.melmedex.app.balekanapp.ui.fragment.classroomfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.BaseActivity;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.adapter.XuanxiuJieAdapter;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.view.dialog.AlertDialog;
import com.melmedex.app.balekanapp.ui.view.RoundAngleImageView;
import com.melmedex.app.balekanapp.util.utils.GlideUtil;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

/**
 * 选修课程节详情
 **/

public class XuanxiuJieDetailActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout left_top_button;
    private Context mContext;
    private ImageView coverimg_img;
    private TextView title_name_tx;
    private TextView all_jie_num;
    private TextView look_num_tx;
    private LinearLayout goumai_layout;
    private LinearLayout mianfei_layout;
    private TextView zhangjie_price;
    private TextView goumai_btn;
    private RoundAngleImageView bigclass_avatar_image;
    private TextView bigclass_teacher_name;
    private TextView bigclass_class_introduction;
    private TextView bigclass_teacher_introduction;
    private RelativeLayout jieshao_layout;
    private RelativeLayout mulu_layout;
    private RelativeLayout bigclass_layout;
    private RelativeLayout studychat_layout;
    private TextView bigclasstext;
    private TextView chat_text;
    private TextView at_member_title;
    private ImageView bigclass_image;
    private ImageView chat_imge;
    /**
     * Entries of the AlbumVod array; only the first entry is read, for its vod_list and total.
     */
    private List<Map<String, Object>> AlbumVodList;
    /**
     * Sections shown in the catalog list; a clicked row's position indexes into this list, so it
     * must be the same list the current adapter was built from.
     */
    private List<Map<String, Object>> vodList;
    private Map<String, Object> studyLifeListMap;
    private Map<String, String> AlbumMap;
    private IWXAPI iwxapi;
    private ListView jie_mulu_list;
    private XuanxiuJieAdapter xuanxiuJieAdapter;
    private MyReceiver myReceiver;
    /**
     * Message code posted to reFreshUI once the album reply has been parsed.
     */
    private final int HEALTH_REFRESH_UI = 1;
    /**
     * Stays false until the album reply arrives; it decides whether the buy button opens the pay
     * dialog and is passed to the section adapter.
     */
    private boolean paid = false;
    private String zongjieshu = "";//总节数
    /**
     * Empty until getAppPayId builds the prepay URL; onSuccess compares each reply URL against it
     * to tell the prepay reply from the album reply.
     */
    private String orderUrl = "";//支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuanxiu_jie_detail);
        // The receiver is registered before any request is sent and stays registered until
        // onDestroy unregisters it; the two calls must stay paired.
        registerMethod();
        mContext = this;
        initView();
    }

    private void initView() {
        left_top_button = (LinearLayout) findViewById(R.id.left_top_button);//标题栏返回键
        at_member_title = (TextView) findViewById(R.id.at_member_title);//标题名称
        coverimg_img = (ImageView) findViewById(R.id.coverimg_img);//课程图片
        title_name_tx = (TextView) findViewById(R.id.title_name_tx);//课程名称
        all_jie_num = (TextView) findViewById(R.id.all_jie_num);//课程总节数
        look_num_tx = (TextView) findViewById(R.id.look_num_tx);//浏览人数
        mianfei_layout = (LinearLayout) findViewById(R.id.mianfei_layout);//免费显示的模块
        goumai_layout = (LinearLayout) findViewById(R.id.goumai_layout);//购买显示的模块
        zhangjie_price = (TextView) findViewById(R.id.zhangjie_price);//课程价格
        goumai_btn = (TextView) findViewById(R.id.goumai_btn);//购买按钮

        bigclass_avatar_image = (RoundAngleImageView) findViewById(R.id.bigclass_avatar_image);//头像
        bigclass_teacher_name = (TextView) findViewById(R.id.bigclass_teacher_name);//老师名字
        bigclass_class_introduction = (TextView) findViewById(R.id.bigclass_class_introduction);//老师介绍
        bigclass_teacher_introduction = (TextView) findViewById(R.id.bigclass_teacher_introduction);//课程介绍

        jieshao_layout = (RelativeLayout) findViewById(R.id.jieshao_layout);//课程介绍模块
        mulu_layout = (RelativeLayout) findViewById(R.id.mulu_layout);//目录模块
        jie_mulu_list = (ListView) findViewById(R.id.jie_mulu_list);//节目录

        bigclass_layout = (RelativeLayout) findViewById(R.id.bigclass_layout);
        studychat_layout = (RelativeLayout) findViewById(R.id.studychat_layout);
        bigclasstext = (TextView) findViewById(R.id.bigclasstext);//课程简介
        chat_text = (TextView) findViewById(R.id.chat_text);//课程目录
        bigclass_image = (ImageView) findViewById(R.id.bigclass_image);//课程介绍
        chat_imge = (ImageView) findViewById(R.id.chat_imge);//课程目录

        // Starts on the introduction tab; onClick keeps the selected states of the two tab headers
        // mutually exclusive.
        bigclasstext.setSelected(true);
        bigclass_image.setSelected(true);
        bigclass_layout.setOnClickListener(this);
        studychat_layout.setOnClickListener(this);
        left_top_button.setOnClickListener(this);
        goumai_btn.setOnClickListener(this);
        // Loading starts only after every view is bound, because the reply handlers write into
        // these views.
        initData();
    }

    private void initData() {
        // The intent data is read as a map whose Album sub-map supplies id and name;
        // XuanxiukechengActivity passes a whole course-list row here. The name is shown at once,
        // before the request returns.
        studyLifeListMap = (Map<String, Object>) IntentUtil.getData(getIntent());
        String id = MapUtil.getString(MapUtil.getMap(studyLifeListMap, "Album"), "id");
        String name = MapUtil.getString(MapUtil.getMap(studyLifeListMap, "Album"), "name");
        title_name_tx.setText(name);
        at_member_title.setText(name);
        // The album detail is fetched with getrequest; its reply reaches onSuccess and falls into
        // the non-order branch there.
        getrequest("http://appdev.example/albums/getVods.json?id=" + id, true);
    }

    @Override
    public void onSuccessLoad(String url, String response) {
        super.onSuccessLoad(url, response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        if (url.equals("http://appdev.example/carts/add")) {
            int ret = MapUtil.getInt(responseMap, "ret");
            if (ret == 0) {
                String cart_id = MapUtil.getString(responseMap, "cart_id");
                // Next step: turn this cart entry into an order.
                ordersBalance(cart_id);
                Log.d("CARTS_ADD_URL", "CARTS_ADD_URL" + responseMap);
            }
        } else if (url.equals("http://appdev.example/orders/balance.json")) {
            int ret = MapUtil.getInt(responseMap, "ret");
            if (ret == 0) {
                String order_id = MapUtil.getString(MapUtil.getMap(responseMap, "data"), "order_id");
                // Last server step: request the WeChat prepay fields for this order.
                getAppPayId(order_id);
            }
        }
    }

    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        if (url.equals(orderUrl)) {
            // The loading indicator shown by AddCart is hidden here, at the end of the purchase
            // chain.
            hideLoading();
            Log.d("CARTS_ADD_URL", "ORDERS_GETWECHATAPPPREPAYID_URL===" + responseMap);
            int ret = MapUtil.getInt(responseMap, "ret");
            if (ret == 0) {
                Map<String, String> dataMap = MapUtil.getMap(responseMap, "data");
                wxPay(dataMap);
            }
        } else {
            Log.d("XuanxiuJieDetailvity", "--------responseMap------------->" + responseMap);
            AlbumMap = MapUtil.getMap(responseMap, "Album");
            AlbumVodList = MapUtil.getList(responseMap, "AlbumVod");
            Log.d("XuanxiuJieDetailvity", "--------responseMap------------->" + AlbumVodList);
            //获取集详情列表
            if (AlbumVodList.size() > 0) {
                vodList = MapUtil.getList(AlbumVodList.get(0), "vod_list");
                zongjieshu = MapUtil.getString(AlbumVodList.get(0), "total") + "节";
            }

            // Free albums count as paid: is_free 1 sets paid true, so the buy button only shows
            // the already-bought toast. is_free 0 takes the server's paid flag.
            int is_free = MapUtil.getInt(AlbumMap, "is_free");
            if (is_free == 0) {
                paid = MapUtil.getBoolean(AlbumMap, "paid");
            } else {
                paid = true;
            }
            // The view refresh is handed to the handler instead of being done inline.
            reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
        }

    }


    @Override
    public void onClick(View v) {
        // Handles the back button, the two tab headers and the buy button.
        switch (v.getId()) {
            case R.id.left_top_button:
                finish();
                break;
            case R.id.bigclass_layout:
                bigclasstext.setSelected(true);
                bigclass_image.setSelected(true);
                chat_text.setSelected(false);
                chat_imge.setSelected(false);

                jieshao_layout.setVisibility(View.VISIBLE);
                mulu_layout.setVisibility(View.GONE);

                break;
            case R.id.studychat_layout:
                bigclasstext.setSelected(false);
                bigclass_image.setSelected(false);
                chat_text.setSelected(true);
                chat_imge.setSelected(true);

                jieshao_layout.setVisibility(View.GONE);
                mulu_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.goumai_btn:
                // In the dialog, tapping the pay area starts the purchase chain and closes the
                // dialog; an album that is already paid or free only gets a toast.
                if (!paid) {
                    final AlertDialog dialog = new AlertDialog.Builder(mContext)
                            .setContentView(R.layout.d_class_room_pay)
                            .show();
                    dialog.setOnclickListener(R.id.pay_layout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AddCart();
                            dialog.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(mContext, "您已购买，不能重复支付！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    /**
     * 加入购物车，开始微信支付流程
     **/
    public void AddCart() {
        // Needs AlbumMap from a finished album load for the product id. It posts one unit of an
        // Album as bracketed form fields, and the reply comes back through onSuccessLoad with a
        // cart_id.
        showLoading();
        Map<String, String> cartMap = ObjectFactory.newHashMap();
        cartMap.put("data[Cart][product_model]", "Album");
        cartMap.put("data[Cart][product_id]", MapUtil.getString(AlbumMap, "id"));
        cartMap.put("data[Cart][num]", "1");
        requestLoad("http://appdev.example/carts/add", cartMap);
    }

    /**
     * Posts the cart id to the balance endpoint; the reply, handled in onSuccessLoad, carries
     * data.order_id.
     */
    public void ordersBalance(String cartId) {
        Map<String, String> ordersMap = ObjectFactory.newHashMap();
        ordersMap.put("cart_id", cartId);
        requestLoad("http://appdev.example/orders/balance.json", ordersMap);
    }

    public void getAppPayId(String orderId) {
        // The URL is stored before the request is sent, so onSuccess can recognise the reply by
        // exact match.
        orderUrl = "http://appdev.example/orders/getWechatAppPrepayId/" + orderId;
        getrequest(orderUrl, false);
    }

    /**
     * Copies the server's prepay fields (partnerid, prepayid, package, noncestr, timestamp, sign)
     * into a PayReq. It sends it through an IWXAPI that is created and registered on each call,
     * using the same app id for registration and for the request. Nothing here waits for the
     * result; this screen reloads only when MyReceiver gets its broadcast.
     */
    private void wxPay(Map<String, String> pagePackMap) {
        iwxapi = WXAPIFactory.createWXAPI(mContext, null);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = MapUtil.getString(pagePackMap, "partnerid");
        req.prepayId = MapUtil.getString(pagePackMap, "prepayid");
        req.packageValue = MapUtil.getString(pagePackMap, "package");
        req.nonceStr = MapUtil.getString(pagePackMap, "noncestr");
        req.timeStamp = MapUtil.getString(pagePackMap, "timestamp");
        req.sign = MapUtil.getString(pagePackMap, "sign");
        iwxapi.sendReq(req);
    }


    /**
     * Runs from the handler after onSuccess has set AlbumMap, zongjieshu, vodList and paid. The
     * price block is picked by comparing is_free as the string 0, and the section list is rebuilt
     * last so it sees the current paid value.
     */
    private void refreshUiDetail() {
        //浏览人数
        String virtual_play_nums = MapUtil.getString(AlbumMap, "virtual_play_nums");
        look_num_tx.setText(virtual_play_nums);
        //总节数
        all_jie_num.setText(zongjieshu);
        //是否免费，0为收费
        String priceNub = MapUtil.getString(AlbumMap, "price");
        // Example: is_free 0 with price 99 shows ￥99 and the purchase block; any other value shows
        // the free block instead.
        if (MapUtil.getString(AlbumMap, "is_free").equals("0")) {
            zhangjie_price.setText("￥" + priceNub);
            goumai_layout.setVisibility(View.VISIBLE);
            mianfei_layout.setVisibility(View.GONE);
        } else {
            goumai_layout.setVisibility(View.GONE);
            mianfei_layout.setVisibility(View.VISIBLE);
        }
        //老师头像
        String avatar = MapUtil.getString(AlbumMap, "avatar");
        GlideUtil.loadImageViewLoding(mContext, avatar, bigclass_avatar_image, R.mipmap.head_pic, R.mipmap.head_pic);
        //老师名字
        String author = MapUtil.getString(AlbumMap, "author");
        bigclass_teacher_name.setText(author);
        //老师简介
        String author_des = MapUtil.getString(AlbumMap, "author_des");
        bigclass_class_introduction.setText(author_des);
        //课程简介
        String summary = MapUtil.getString(AlbumMap, "summary");
        bigclass_teacher_introduction.setText(summary);
        //课程图片
        String coverimgimg = MapUtil.getString(AlbumMap, "first_coverimg");
        GlideUtil.loadImageView(mContext, coverimgimg, coverimg_img);

        refreshStudyLife();
    }

    private void refreshStudyLife() {
        // A new adapter is built on every refresh, so a reload after payment carries the updated
        // paid flag into each row.
        xuanxiuJieAdapter = new XuanxiuJieAdapter(mContext, vodList, paid);
        jie_mulu_list.setAdapter(xuanxiuJieAdapter);
        jie_mulu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the section detail with that section's id as the intent data.
                IntentUtil.startActivity(mContext, ClassRoomDetailActivity.class, MapUtil.getString(vodList.get(position), "id"));
            }
        });
    }

    //    刷新界面
    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only HEALTH_REFRESH_UI is handled; other message codes are ignored.
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_UI:
                    refreshUiDetail();
                    break;
            }
        }
    };

    private void registerMethod() {
        // Listens for the refreshui action, which is the only way this screen reloads after the
        // initial load.
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.WXPayEntryActivity.refreshui");
        registerReceiver(myReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call made in registerMethod.
        unregisterReceiver(myReceiver);
    }

    /**
     * Reacts to the refreshui broadcast by running initData again. That reads the same launch
     * intent and fetches the album again, so paid, the price block and the section adapter all
     * come from the new reply.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.WXPayEntryActivity.refreshui".equals(action)) {
                initData();
            }
        }
    }


}
