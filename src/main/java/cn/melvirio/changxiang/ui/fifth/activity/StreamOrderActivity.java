/*
 * Shows the tracking history of one shipment. The product image, carrier name, carrier phone,
 * carrier code and tracking number arrive as intent extras. initData displays them and queries
 * kuaidi100 with the carrier code (type) and tracking number (postid). A response whose status is
 * "200" has its data array mapped to StreamOrder.Data items, which are listed through
 * StreamListAdapter. Any other status shows the response's message.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.adapter.StreamListAdapter;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.StreamOrder;
import cn.melvirio.changxiang.widget.image.EaseImageView1_1;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zm.zmstudio.zmframework.app.ZmApplication;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class StreamOrderActivity extends BaseActivity {

	private EaseImageView1_1 iv_show_pic;// 商品图片
	private TextView tv_company_name,// 承运公司：
			tv_odd_number,// 运单编号：
			tv_phone;// 官方电话：
	private ListView lv_stream_order;
	private StreamListAdapter adapter;
	/**
	 * Filled from intent extras in initIntent. type and postid are sent to the query, while
	 * type_name and type_phone are only displayed.
	 */
	private String goods_img, type, type_name, type_phone, postid;
	private LinearLayout ll;
	@Override
	public void initIntent(Intent intent) {
		goods_img = intent.getStringExtra("goods_img");
		type = intent.getStringExtra("type");
		type_name = intent.getStringExtra("type_name");
		type_phone = intent.getStringExtra("type_phone");
		postid = intent.getStringExtra("postid");
		AtyUtils.i("快递图片", goods_img);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white).setTitle("物流信息")
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_stream_order);

	}

	@Override
	public void initView() {
		iv_show_pic = (EaseImageView1_1) findViewById(R.id.iv_show_pic);
		tv_company_name = (TextView) findViewById(R.id.tv_company_name);
		tv_odd_number = (TextView) findViewById(R.id.tv_odd_number);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		lv_stream_order = (ListView) findViewById(R.id.lv_stream_order);
		ll = (LinearLayout) findViewById(R.id.ll);
	}

	@Override
	public void initData() {
		// Values beginning with "http" are loaded as given. Anything else is treated as a file
		// name under the server's upload/images path, so "a.jpg" becomes
		// ".../upload/images/a.jpg".
		if (goods_img.startsWith("http") || goods_img.startsWith("https")) {
			ZmApplication.imageLoader.loadImage(goods_img, iv_show_pic,
					R.drawable.default_img);
		} else {
			ZmApplication.imageLoader.loadImage(
					"https://changxiang.example/upload/images/" + goods_img, iv_show_pic,
					R.drawable.default_img);
		}
		tv_company_name.setText("承运公司：" + type_name);
		tv_odd_number.setText("运单编号：" + postid);
		tv_phone.setText("官方电话：" + type_phone);

		// Without a connection no query is made, the list stays empty, and
		// ZmNetUtils.setNetworkConnect is called instead.
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			showLoading("正在获取物流详情，请稍后...");
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", type);
			params.put("postid", postid);
			ZmStringRequest request = new ZmStringRequest("http://www.kuaidi100.com/query", params,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissLoading();
							AtyUtils.i("获取物流详情", response);
							try {
								// An empty body is ignored after the loading dialog is dismissed,
								// and the user sees nothing.
								if (!TextUtils.isEmpty(response)) {
									JSONObject jsonObject = new JSONObject(response);
									// status is compared as a string; getString converts a numeric
									// 200 to "200", so both forms match.
									if(TextUtils.equals(jsonObject.getString("status"), "200")){
										// getJSONArray throws JSONException when data is missing
										// or not an array, and the catch below only prints it.
										JSONArray jsonArray = jsonObject.getJSONArray("data");
										AtyUtils.i("获取物流详情1", jsonArray.toString());
										// An empty array leaves the list without an adapter.
										if(jsonArray != null && jsonArray.length()>0){
											// The org.json array is turned back into text so
											// fastjson can bind each element to StreamOrder.Data.
											final List<StreamOrder.Data> list = 
													JSON.parseArray(jsonArray.toString(), StreamOrder.Data.class);
											adapter = new StreamListAdapter(
													mActivity, list);
											lv_stream_order.setAdapter(adapter);
										}
									}else{
										AtyUtils.showLong(mActivity,jsonObject.getString("message"), true);
									}
								}
							} catch (JSONException e) {
								// Parse failures are only printed; no message reaches the user and
								// the list stays empty.
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network error the loading dialog is closed and a short failure
							// message is shown.
							dismissLoading();
							AtyUtils.i("获取物流详情", error.toString());
							AtyUtils.showShort(mActivity,
									"获取物流详情失败，请稍后再试！", false);
						}
					});
			ZmVolleyUtils.request(request);
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

}
