/*
 * Binds system messages to rows showing a reformatted send time and the message text; setList
 * replaces the data and refreshes the view.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.MessageSystemList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

public class MessageSystemListAdapter extends ZmAdapter<MessageSystemList> {

	public MessageSystemListAdapter(Context mContext, List<MessageSystemList> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<MessageSystemList> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder zmHolder, MessageSystemList t, int position) {
		TextView tv_system_time = zmHolder.getView(R.id.tv_system_time);
		TextView tv_system_content = zmHolder.getView(R.id.tv_system_content);
		if (t != null) {
			tv_system_time.setText(formatData(t.AddTime));
			tv_system_content.setText(t.Message);
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_message_system_list;
	}

	/**
	 * Parses a year/month/day hour:minute:second value and returns it as month, day, hour and
	 * minute, dropping year and seconds. On a parse failure the stack trace is printed and the
	 * input is returned unchanged. New formatters are created on each call, so no SimpleDateFormat
	 * is shared between rows.
	 */
	private String formatData(String time){
		String result = time;
		try {
			SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			SimpleDateFormat formatTo = new SimpleDateFormat("MM月dd日 HH:mm");
			Date resultDate = formatFrom.parse(time);
			result = formatTo.format(resultDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
