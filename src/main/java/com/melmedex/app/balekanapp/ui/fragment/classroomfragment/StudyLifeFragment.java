/*
 * Shows one category's course videos under a purchase bar and runs a purchase as a chain of
 * requests. The chain adds the album to a cart, balances the cart into an order, fetches a prepay
 * record for that order and hands it to the WeChat SDK. Every response arrives in onSuccess, which
 * tells the steps apart by url and treats the video list as the fallback branch. A broadcast
 * receiver registered in initView reloads the list when the "com.WXPayEntryActivity.refreshui"
 * action arrives. The fields AlbumMap, paid, priceNum and orderUrl carry state between these
 * steps.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.fragment.BaseFragment;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.adapter.StudyLifeZhangAdapter;
import com.melmedex.app.balekanapp.ui.fragment.classroomfragment.view.dialog.AlertDialog;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StudyLifeFragment extends BaseFragment implements View.OnClickListener {

    private Context mContext;

    private ListView one_list_view;
    private LinearLayout shenya_data_layout;
    private LinearLayout shenya_nodata_layout;
    private StudyLifeZhangAdapter studyLifeZhangAdapter;
    private RelativeLayout play_layout;
    private LinearLayout price_layout;
    private TextView play_shuoming;
    private TextView price_text;

    private final int HEALTH_REFRESH_UI = 1;

    /**
     * Read from the album map on each list response; it chooses the purchase bar texts and is
     * handed to the adapter.
     */
    private boolean paid;

    private List<Map<String, Object>> studyLifeList = new ArrayList<>();

    /**
     * Album map from the latest list response. AddCart reads its "id", and the purchase bar only
     * gets its click listener after a list response, so a purchase can start only once this is
     * set.
     */
    private Map<String, String> AlbumMap;

    private MyReceiver myReceiver;

    /**
     * Price string from the album; the exact text "0.00" is treated as free, and the purchase bar
     * is left as the layout defines it.
     */
    private String priceNum;

    private IWXAPI iwxapi;

    /**
     * orderUrl holds the prepay url of the current order, built in getAppPayId so onSuccess can
     * recognise its reply. uid keeps the category id so the receiver can reload the same list.
     */
    private String orderUrl = "", uid = "";


    public static StudyLifeFragment newInstance() {
        StudyLifeFragment fragment = new StudyLifeFragment();
        return fragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classroom_studylife, container, false);
        mContext = getContext();
        // Registered before any request is made; onDestroy unregisters it.
        registerMethod();
        getview(view);
        return view;
    }

    private void getview(View view) {
        one_list_view = (ListView) view.findViewById(R.id.one_list_view);
        shenya_data_layout = (LinearLayout) view.findViewById(R.id.shenya_data_layout);
        shenya_nodata_layout = (LinearLayout) view.findViewById(R.id.shenya_nodata_layout);

        play_layout = (RelativeLayout) view.findViewById(R.id.play_layout);
        play_shuoming = (TextView) view.findViewById(R.id.play_shuoming);
        price_layout = (LinearLayout) view.findViewById(R.id.price_layout);
        price_text = (TextView) view.findViewById(R.id.price_text);

        getData();
    }


    private void getData() {
        // The "msg" argument must carry the category id; it is kept in the uid field for later
        // reloads.
        uid = getArguments().getString("msg");
        getDetailData(uid);
    }

    private void getDetailData(String uid) {
        Map<String, String> studyMap = ObjectFactory.newHashMap();
        studyMap.put("cate_id", uid);
        studyMap.put("kclx", "1");
        Log.d("studyMapstudyMap", "studyMapstudyMap=" + studyMap);
        // The values go in the query string. For example, uid "12" gives
        // .../getVods.json?cate_id=12&kclx=1.
        getrequest("http://appdev.example/albums/getVods.json?cate_id=" + uid + "&kclx=1", true);
    }


    @Override
    public void onSuccess(String url, String response) {
        super.onSuccess(url, response);
        Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
        // The purchase steps run in the order cart add, balance, prepay and pay; each branch
        // starts the next step only when "ret" is 0.
        if (url.equals("http://appdev.example/carts/add")) {
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                // cart_id is read at the top level of the reply, while the order id in the next
                // step is nested under "data".
                String cart_id = MapUtil.getString(responseMap, "cart_id");
                ordersBalance(cart_id);
                Log.d("CARTS_ADD_URL", "CARTS_ADD_URL" + responseMap);
            }
        } else if (url.equals("http://appdev.example/orders/balance.json")) {
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                String order_id = MapUtil.getString(MapUtil.getMap(responseMap, "data"), "order_id");
                getAppPayId(order_id);
            }
        } else if(url.equals(orderUrl)){
            hideLoading();
            Log.d("CARTS_ADD_URL", "ORDERS_GETWECHATAPPPREPAYID_URL===" + responseMap);
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                Map<String,String> dataMap = MapUtil.getMap(responseMap, "data");
                wxPay(dataMap);
            }
        } else {
            // Every other url, including the getVods request, is treated as the video list reply.
            if (MapUtil.getInt(responseMap, "ret") == 0) {
                studyLifeList = MapUtil.getList(responseMap, "AlbumVod");
                AlbumMap = MapUtil.getMap(responseMap, "Album");
                Log.d("StudyLFragssssssssment", "--------StudyLifeFragment------------->" + AlbumMap + "------->" + studyLifeList);
                // paid and priceNum are stored before the handler message is sent, so
                // refreshStudyLife reads the values from this reply.
                paid = MapUtil.getBoolean(AlbumMap, "paid");
                priceNum = MapUtil.getString(AlbumMap, "price");

                if (studyLifeList != null && studyLifeList.size() > 0) {
                    shenya_data_layout.setVisibility(View.VISIBLE);
                    shenya_nodata_layout.setVisibility(View.GONE);
                    reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
                } else {
                    shenya_data_layout.setVisibility(View.GONE);
                    shenya_nodata_layout.setVisibility(View.VISIBLE);
                }
            } else {
                shenya_data_layout.setVisibility(View.GONE);
                shenya_nodata_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    private Handler reFreshUI = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEALTH_REFRESH_UI:
                    refreshStudyLife();
                    break;
            }
        }
    };


    private void refreshStudyLife() {
        // A price of "0.00" leaves the bar's texts and listener unchanged. For example, "19.90"
        // unpaid shows "￥19.90" and makes the bar clickable.
        if (!priceNum.equals("0.00")) {
            if (paid) {
                play_shuoming.setText("您已支付该课程！");
                price_text.setText("已支付");
                // The listener is cleared so a paid album cannot open the pay dialog again.
                price_layout.setOnClickListener(null);
            } else {
                play_shuoming.setText("该课程为付费课程，请购买解锁");
                price_text.setText("￥" + priceNum);
                price_layout.setOnClickListener(this);
            }
        }
        // paid is passed so the adapter receives the album's payment state.
        studyLifeZhangAdapter = new StudyLifeZhangAdapter(mContext, studyLifeList, paid);
        one_list_view.setAdapter(studyLifeZhangAdapter);

        one_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Starts the purchase chain; the loading indicator shown here is hidden only in the prepay
     * branch of onSuccess.
     */
    public void AddCart() {
        showLoading();
        Map<String, String> cartMap = ObjectFactory.newHashMap();
        // Form keys use the nested data[Cart][...] form, asking for one unit of the album.
        cartMap.put("data[Cart][product_model]", "Album");
        cartMap.put("data[Cart][product_id]", MapUtil.getString(AlbumMap, "id"));
        cartMap.put("data[Cart][num]", "1");
        requestOhter("http://appdev.example/carts/add", cartMap);
    }

    public void ordersBalance(String cartId) {
        Map<String, String> ordersMap = ObjectFactory.newHashMap();
        ordersMap.put("cart_id", cartId);
        requestOhter("http://appdev.example/orders/balance.json", ordersMap);
    }

    public void getAppPayId(String orderId) {
        // Stored before the request so onSuccess can match the reply. For example, orderId "55"
        // gives .../getWechatAppPrepayId/55.
        orderUrl = "http://appdev.example/orders/getWechatAppPrepayId/" + orderId;
        getrequest(orderUrl, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.price_layout:
                // Tapping pay_layout in the dialog starts AddCart and closes the dialog.
                final AlertDialog dialog = new AlertDialog.Builder(mContext).setContentView(R.layout.d_class_room_pay).show();
                dialog.setOnclickListener(R.id.pay_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AddCart();
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    private void wxPay(Map<String,String> pagePackMap) {
        // A new API object is created for each payment, and the app is registered on it before
        // sendReq.
        iwxapi = WXAPIFactory.createWXAPI(mContext,null);
        iwxapi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        PayReq req = new PayReq();
        req.appId="WECHAT_APP_ID_PLACEHOLDER";
        // Each request field is copied from the lower-case key of the same name in the prepay data
        // map.
        req.partnerId=MapUtil.getString(pagePackMap, "partnerid");;
        req.prepayId=MapUtil.getString(pagePackMap, "prepayid");;
        req.packageValue=MapUtil.getString(pagePackMap, "package");;
        req.nonceStr=MapUtil.getString(pagePackMap, "noncestr");;
        req.timeStamp=MapUtil.getString(pagePackMap, "timestamp");;
        req.sign= MapUtil.getString(pagePackMap, "sign");;
        // The payment result does not come back through this method; the reload on the refresh
        // broadcast updates the paid state.
        iwxapi.sendReq(req);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver that registerMethod added in initView.
        mContext.unregisterReceiver(myReceiver);
    }

    private void registerMethod() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.WXPayEntryActivity.refreshui");
        getActivity().registerReceiver(myReceiver, filter);
    }


    /**
     * Reacts only to the refresh action and reloads the list for the stored uid, which also
     * refreshes paid and the purchase bar.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.WXPayEntryActivity.refreshui".equals(action)) {
                getDetailData(uid);
            }
        }
    }
}
