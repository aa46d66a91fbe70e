/*
 * Lets the user pick a province, city and area with a three-level picker, fill in jiedao and
 * mendian, and post them to the server. The picker data is read once from the bundled
 * province.json asset into three parallel lists, indexed by province and city position. The picker
 * callback uses these lists to set the three address fields and the tv_address text. On submit the
 * inputs are checked and the fields are sent through the base activity's request; a ret of 0
 * rewrites the stored user info with the new values, then opens MainActivity and finishes.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.util.mannage.AppManage;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;
import com.melmedex.app.balekanapp.util.pickerView.GetJsonDataUtil;
import com.melmedex.app.balekanapp.util.pickerView.JsonBean;
import com.melmedex.app.balekanapp.util.utils.IntentUtil;
import com.melmedex.app.balekanapp.util.utils.MapUtil;
import com.melmedex.app.balekanapp.util.utils.ObjectFactory;
import com.melmedex.app.balekanapp.util.utils.Utils;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * 用户个人信息完善
 * 
 * @ClassName: PerfictActivity
 */
public class PerfictActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shows the picked address and opens the picker when tapped; its text, not provinceStr, is
	 * what stringUpdate checks for emptiness.
	 */
	private TextView mTextViewAddress;
	private EditText jiedao_editText;
	private EditText mendian_editText;
	/**提交按钮*/
	private Button submit_button;
	
	/**暂存地址变量*/
	private String provinceStr;
	/**
	 * provinceStr, cityStr and areaStr are set only in the picker callback, so they stay null
	 * until the user confirms a selection.
	 */
	private String cityStr;
	private String areaStr;
	/**暂存街道变量*/
	private String jiedao;
	/**暂存门店变量*/
	private String mendian;
	
	/**
	 * options1Items holds one bean per province, options2Items.get(p) holds that province's city
	 * names, and options3Items.get(p).get(c) holds that city's area names; all three must stay
	 * index-aligned for the picker callback's lookups.
	 */
	private ArrayList<JsonBean> options1Items = new ArrayList<JsonBean>();
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfict);
		AppManage.getAppManager().addActivity(this);
		initView();
	}

	/**
	 * @Title: initView
	 * @Description: 初始化界面
	 * @return void 返回类型
	 */
	private void initView() {
		// 初始化三级联动json
		initJsonData();
		
		mTextViewAddress = (TextView) findViewById(R.id.tv_address);
		mendian_editText = (EditText) findViewById(R.id.mendian_editText);
		jiedao_editText = (EditText) findViewById(R.id.jiedao_editText);
		submit_button = (Button) findViewById(R.id.submit_button);
		
		mTextViewAddress.setOnClickListener(this);
		submit_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_address:
			ShowPickerView();
			break;
		case R.id.submit_button:
			stringUpdate();
			break;
		default:
			break;
		}
	}
	
	/**
	 * @Title: stringUpdate
	 * @Description: 校验地址、街道、门店输入后提交
	 * @return void 返回类型
	 */
	public void stringUpdate(){
		String address = mTextViewAddress.getText().toString();
		// Kept in fields rather than passed on, because submitUserDetail and onSuccess read them
		// later.
		jiedao = jiedao_editText.getText().toString();
		mendian = mendian_editText.getText().toString();
		if (Utils.isEmpty(address)) {
			Toast("用户地址不能为空！");
			return;
		}else if(Utils.isEmpty(jiedao)){
			Toast("用户街道不能为空！");
			return;
		}else if(Utils.isEmpty(mendian)){
			Toast("用户门店名称不能为空！");
			return;
		}
		// The checks run in order and stop at the first empty value, so only one message shows;
		// the network check runs only once all three have passed.
		if (Utils.isConnected(this)) {
			submitUserDetail();
		} else {
			Toast("没有网络，请检测网络连接！");
		}
	}
	
	/**
	 * @Title: submitUserDetail
	 * @Description: 提交用户地址与门店信息
	 * @return void 返回类型
	 */
	private void submitUserDetail() {
		Map<String, String> userStoreMap = ObjectFactory.newHashMap();
		// Form keys use the data[User][...] nesting the server expects, and inajax is always sent
		// as 1.
		userStoreMap.put("inajax", "1");
		userStoreMap.put("data[User][province]", provinceStr);
		userStoreMap.put("data[User][city]", cityStr);
		userStoreMap.put("data[User][area]", areaStr);
		userStoreMap.put("data[User][location]", jiedao);
		userStoreMap.put("data[User][mendian]", mendian);
		request("http://appdev.store.example/users/edit.json", userStoreMap);
	}
	
	/**
	 * @Title: onSuccess
	 * @Description: 请求成功，对返回消息处理，ret为0时更新本地用户信息并进入主页
	 * @param url
	 * @param response
	 * @return void 返回类型
	 */
	@Override
	public void onSuccess(String url, String response) {
		super.onSuccess(url, response);
		// There is no url check, so every successful response reaching this activity is handled as
		// the edit reply.
		Map<String, String> responseMap = JSON.parseObject(response, Map.class);
		Log.v("responseMap", "responseMap" + responseMap);
		if (MapUtil.getInt(responseMap, "ret") == 0) {
			JSONObject login = new JSONObject();
			Map<String, String> userMap = UserInfoManager.getInstance().getUserInfo();
			// Only keys already present in the stored user info are written back: province, city,
			// area, location and mendian take the new values and every other key is copied
			// unchanged, so a field missing from the stored map is not added.
			Set<String> mKeys = userMap.keySet();
			String  userKey =null;
			for (Iterator<String> iterator = mKeys.iterator(); iterator.hasNext();) {
				userKey = iterator.next();
				if ("province".equals(userKey)) {
					login.put(userKey, provinceStr);
				} else if ("city".equals(userKey)) {
					login.put(userKey, cityStr);
				} else if ("area".equals(userKey)) {
					login.put(userKey, areaStr);
				} else if ("location".equals(userKey)) {
					login.put(userKey, jiedao);
				} else if ("mendian".equals(userKey)) {
					login.put(userKey, mendian);
				} else {
					login.put(userKey, MapUtil.getString(userMap, userKey));
				}
			}
			// The saved user info is replaced before navigating, so MainActivity starts with the
			// updated address.
			UserInfoManager.getInstance().reSetUserInfo(PerfictActivity.this, login.toJSONString());
			IntentUtil.startActivity(PerfictActivity.this, MainActivity.class, null);
			finish();
			} else {
				// On a non-zero ret the server's msg text is shown and the user stays on the form.
				Toast(MapUtil.getString(responseMap, "msg"));
			}
	}
	
	//弹出三级联动
	private void ShowPickerView() {// 弹出选择器

		OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				// 返回的分别是三个级别的选中位置
				provinceStr = options1Items.get(options1).getPickerViewText();
				// Picker positions index the parallel lists; for example options1=2, options2=0
				// and options3=3 read province bean 2, its first city, and that city's fourth
				// area.
				cityStr = options2Items.get(options1).get(options2);
				areaStr = options3Items.get(options1).get(options2).get(options3);
				String address = provinceStr + " " + cityStr + " " + areaStr;
				mTextViewAddress.setText(address);
			}
		}).setSubmitColor(0xFF0C9794)//确定按钮文字颜色
				.setCancelColor(0xFF0C9794)//取消按钮文字颜色
				.setTitleText("城市选择")
				.setDividerColor(0xFF000000)//设置分割线的颜色
				.setTextColorCenter(0xFF000000)
				.setContentTextSize(20)
				.setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
				.build();
		// The picker gets the lists built by initJsonData; if the asset failed to parse they are
		// empty.
		pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
		pvOptions.show();

	}
	
	private void initJsonData() {//解析数据

		String JsonData = new GetJsonDataUtil().getJson(this,"province.json");//获取assets目录下的json文件数据

		ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体

		/**
		 * 添加省份数据
		 */
		options1Items = jsonBean;

		// Each pass appends exactly one city list and one list of area lists, keeping
		// options2Items and options3Items aligned with options1Items.
		for (int i=0;i<jsonBean.size();i++){//遍历省份
			ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
			ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

			for (int c=0; c<jsonBean.get(i).getCityList().size(); c++){//遍历该省份的所有城市
				String CityName = jsonBean.get(i).getCityList().get(c).getName();
				CityList.add(CityName);//添加城市

				ArrayList<String> City_AreaList = new ArrayList<>();//该城市的所有地区列表

				//如果无地区数据，添加空字符串，保持三级选项长度一致
				if (jsonBean.get(i).getCityList().get(c).getArea() == null
						||jsonBean.get(i).getCityList().get(c).getArea().size()==0) {
					// A city with null or empty areas gets a single empty string, so the third
					// level always has a position 0; a province with city A (areas x, y) and city
					// B (no areas) yields [[x, y], [""]].
					City_AreaList.add("");
				}else {

					for (int d=0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++){//该城市对应地区所有数据
						String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

						City_AreaList.add(AreaName);//添加该城市所有地区数据
					}
				}
				Province_AreaList.add(City_AreaList);//添加该省所有地区数据
			}

			/**
			 * 添加城市数据
			 */
			options2Items.add(CityList);

			/**
			 * 添加地区数据
			 */
			options3Items.add(Province_AreaList);
		}
	}

	/**
	 * Parses the text as a JSON array and maps each element to a JsonBean with Gson. Any exception
	 * is printed and the beans parsed so far are returned, so bad input gives a partial or empty
	 * list rather than null.
	 */
	public ArrayList<JsonBean> parseData(String result) {//Gson 解析
		ArrayList<JsonBean> detail = new ArrayList<>();
		try {
			JSONArray data = new JSONArray(result);
			Gson gson = new Gson();
			for (int i = 0; i < data.length(); i++) {
				JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
				detail.add(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detail;
	}
	
}
