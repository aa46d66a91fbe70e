/*
 * Shows the questions for one group, first from the datalist handed in through the intent, then
 * from a server reply. The intent map also supplies status, data_id, model, bigtype, role_id and
 * the title. These are kept in fields and reused for the list request and for the map passed to
 * AnswerQuestionActivity when an item is tapped. Each redraw goes through the reFreshUI handler,
 * which rebuilds the adapter from questionDataList or shows the empty layout. A broadcast
 * receiver, registered in onCreate and unregistered in onDestroy, drops questions whose Qa id
 * matches the broadcast and updates the adapter.
 */
package com.melmedex.app.balekanapp.ui.activity;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.ui.activity.bigClassActivity.AnswerQuestionActivity;
import com.melmedex.app.balekanapp.ui.adapter.QuestionListAdapter;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;

import java.util.List;
import java.util.Map;

public class QuestionListActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout left_top_button;
	private Map<String, Object> questionDataMap;
	private TextView at_member_title;
	private String status;
	private String data_id;
	/**
	 * Replaced wholesale by the intent data and then by each ret-0 response, and trimmed in place
	 * by the receiver; the item-click listener reads it at click time, so positions follow the
	 * current contents.
	 */
	private List<Map<String, Object>> questionDataList;
	private ListView question_list;
	private LinearLayout nodata_layout;
	private Context mContext;
	private String bigType;
	private QuestionListAdapter questionListAdapter;
	private MyReceiver myReceiver;
	private String roleId;
	private String model;
	private final int HEALTH_REFRESH_UI = 1;
	/**
	 * Built in a field initializer, so the handler is bound to the thread that constructs the
	 * activity; messages with any other what value are ignored.
	 */
	private Handler reFreshUI = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HEALTH_REFRESH_UI:
				refreshHealthFile();
				break;

			default:
				break;
			}

		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_list);
		mContext = this;
		AppManage.getAppManager().addActivity(this);
		// The receiver is registered before initView starts the request, so removal broadcasts are
		// caught from then until onDestroy.
		registerMethod();
		initView();
	}

	/**
	 * @Title: initView
	 * @Description: 初始化界面控件
	 * @return void 返回类型
	 */
	private void initView() {
		left_top_button = (LinearLayout) findViewById(R.id.left_top_button);
		at_member_title = (TextView) findViewById(R.id.at_member_title);
		question_list = (ListView) findViewById(R.id.question_list);
		nodata_layout = (LinearLayout) findViewById(R.id.nodata_layout);
		left_top_button.setOnClickListener(this);
		getData();
	}

	/**
	 * @Title: getData
	 * @Description: 获取数据
	 * @return void 返回类型
	 */
	private void getData() {
		questionDataMap = (Map<String, Object>) IntentUtil.getData(getIntent());
		Log.d("questionDataMap", "questionDataMap" + questionDataMap);
		status = MapUtil.getString(questionDataMap, "status");
		data_id = MapUtil.getString(questionDataMap, "data_id");
		bigType = MapUtil.getString(questionDataMap, "bigtype");
		roleId = MapUtil.getString(questionDataMap, "role_id");
		model = MapUtil.getString(questionDataMap, "model");
		at_member_title.setText(MapUtil.getString(questionDataMap, "name"));
		questionDataList = MapUtil.getList(questionDataMap, "datalist");
		// The list handed in by the caller shows first, then the requested one replaces it. The
		// refresh is posted instead of called directly, so it runs after onCreate returns.
		reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
		getQuestionList();
	}

	/**
	 * @Title: getQuestionList
	 * @Description: 获取问题列表请求
	 * @return void 返回类型
	 */
	private void getQuestionList() {
		// The request filters by the same model, data_id and status that the caller passed in.
		Map<String, String> qusMap = ObjectFactory.newHashMap();
		qusMap.put("model", model);
		qusMap.put("data_id", data_id);
		qusMap.put("status", status);
		Log.d("BigClassDetailActivity", "qusMap====" + qusMap + "------" + "http://appdev.store.example/qas/lists.json");
		request("http://appdev.store.example/qas/lists.json", qusMap);
	}

	/**
	 * @Title: onSuccess
	 * @Description: 请求成功，对返回消息处理
	 * @param url
	 * @param response
	 * @return void 返回类型
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(String url, String response) {
		super.onSuccess(url, response);
		// Only the list endpoint is handled; on a non-zero ret the list shown from the intent
		// stays on screen.
		if (url.equals("http://appdev.store.example/qas/lists.json")) {
			Map<String, Object> responseMap = JSON.parseObject(response, Map.class);
			Log.d("BigClassDetailActivity", "responseMap====" + responseMap);
			if (MapUtil.getInt(responseMap, "ret") == 0) {
				questionDataList = MapUtil.getList(responseMap, "datalist");
				reFreshUI.sendEmptyMessage(HEALTH_REFRESH_UI);
			}
		}

	}

	/**
	 * @Title: refreshHealthFile
	 * @Description: 刷新
	 * @return void 返回类型
	 */
	private void refreshHealthFile() {
		if (questionDataList != null && questionDataList.size() > 0) {
			nodata_layout.setVisibility(View.GONE);
			question_list.setVisibility(View.VISIBLE);
			// Each refresh sets a fresh adapter and click listener instead of updating the
			// existing adapter.
			questionListAdapter = new QuestionListAdapter(mContext, questionDataList);
			question_list.setAdapter(questionListAdapter);
			question_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Map<String, Object> questionMap = questionDataList.get(position);
					Log.d("questionDataList", "questionDataList===" + questionMap);
					Map<String, String> allQuestionMap = ObjectFactory.newHashMap();
					Map<String, String> queMap = MapUtil.getMap(questionMap, "Qa");

					// Looks up QuestionUser and then Company inside it; only the company name is
					// forwarded.
					Map<String, String> CompanyMap = MapUtil.getMap(MapUtil.getMap(questionMap, "QuestionUser"), "Company");
					allQuestionMap.putAll(queMap);
					// These puts come after putAll, so they override any same-named Qa keys;
					// data_id is forwarded as groupid and typequs is fixed to 0.
					allQuestionMap.put("bigtype", bigType);
					allQuestionMap.put("role_id", roleId);
					allQuestionMap.put("model", model);
					allQuestionMap.put("typequs", "0");
					allQuestionMap.put("status", status);
					allQuestionMap.put("groupid", data_id);
					allQuestionMap.put("Company", MapUtil.getString(CompanyMap, "name"));
					IntentUtil.startActivity(mContext, AnswerQuestionActivity.class, allQuestionMap);
				}
			});
		} else {
			// A null or empty list hides the ListView and shows the no-data layout instead.
			nodata_layout.setVisibility(View.VISIBLE);
			question_list.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_top_button:

			this.finish();
			break;

		default:
			break;
		}
	}

	private void registerMethod() {
		myReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.bigClassActivity.AnswerQuestionActivity.AnswerQuestionActivity");
		this.registerReceiver(myReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call made in onCreate.
		unregisterReceiver(myReceiver);
	}

	@SuppressWarnings("unchecked")
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.bigClassActivity.AnswerQuestionActivity.AnswerQuestionActivity".equals(action)) {
				// The conversation extra carries the Qa id of the question to remove.
				String wentiidStr = intent.getStringExtra("conversation");
				List<Map<String, Object>> removeList = ObjectFactory.newArrayList();
				// Matches are gathered first and removed after the loop, because removing during
				// the for-each would throw ConcurrentModificationException; every entry with that
				// id is removed.
				for (Map<String, Object> wentiMap : questionDataList) {
					String thiswentiid = MapUtil.getString(MapUtil.getMap(wentiMap, "Qa"), "id");
					if (wentiidStr.equals(thiswentiid)) {
						removeList.add(wentiMap);
					}
				}
				questionDataList.removeAll(removeList);
				// Hands the trimmed list to the existing adapter rather than rebuilding it through
				// the handler.
				questionListAdapter.notifachangedata(questionDataList);
			}

		}

	}
}
