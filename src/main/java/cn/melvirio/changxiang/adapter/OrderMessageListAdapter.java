/*
 * Binds one order message per row: it turns AddTime into a shorter display form, fills in the
 * title and content, and loads the picture through the app-wide image loader with a default
 * placeholder. Image values that start with "http" are loaded as they are; any other value is
 * treated as a file name under the shop's upload images path.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.OrderMessageList;
import cn.melvirio.changxiang.widget.image.EaseImageView1_1;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.app.ZmApplication;

/** 消息-订单Item */
public class OrderMessageListAdapter extends ZmAdapter<OrderMessageList> {

	public OrderMessageListAdapter(Context mContext, List<OrderMessageList> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<OrderMessageList> itemList) {
		super.setList(itemList);
		this.notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_message_order_list;
	}

	@Override
	public void init(ZmHolder zmHolder, OrderMessageList t, int position) {
		TextView tv_order_time = (TextView) zmHolder.getView(R.id.tv_order_time);// 日期
		TextView tv_order_title = (TextView) zmHolder.getView(R.id.tv_order_title);// 标题
		EaseImageView1_1 iv_order_pic = (EaseImageView1_1) zmHolder.getView(R.id.iv_order_pic);// 图片
		TextView tv_order_content = (TextView) zmHolder.getView(R.id.tv_order_content);// 内容
		if (t != null) {
			tv_order_time.setText(formatData(t.AddTime));
			tv_order_title.setText(t.Title);
			tv_order_content.setText(t.Content);
			// 图片
			if (t.Image.startsWith("http") || t.Image.startsWith("https")) {
				ZmApplication.imageLoader.loadImage(t.Image, iv_order_pic, R.drawable.default_img);
			} else {
				// Relative image names get the shop's upload images base path put in front of
				// them.
				ZmApplication.imageLoader.loadImage("https://shop.example/upload/images/"+t.Image, iv_order_pic, R.drawable.default_img);
			}
		}
	}
	
	/**日期转换*/
	private String formatData(String time) {
		// Starts from the raw string, so if parsing fails the time is shown exactly as received
		// instead of blank.
		String result = time;
		try {
			SimpleDateFormat sp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			// Drops the year and seconds, keeping month, day, hours and minutes.
			SimpleDateFormat sp1 = new SimpleDateFormat("MM月dd日 HH:mm");
			Date date = sp.parse(time);
			result = sp1.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
