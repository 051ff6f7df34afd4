/*
 * Binds WishRecordList entries to item_wish_record_list rows showing the sender's name, the time
 * and the amount. setList replaces the data and refreshes the list at once.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.model.WishRecordList;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

public class WishRecordListAdapter extends ZmAdapter<WishRecordList> {

    public WishRecordListAdapter(Context mContext, List<WishRecordList> itemList) {
        super(mContext, itemList);
    }

    @Override
    public void setList(List<WishRecordList> itemList) {
        super.setList(itemList);
        notifyDataSetChanged();
    }

    @Override
    public int setLayout() {
        return R.layout.item_wish_record_list;
    }

    @Override
    public void init(ZmHolder zmHolder, WishRecordList t, int position) {
        TextView tv_wish_record_name = (TextView) zmHolder.getView(R.id.tv_wish_record_name);
        TextView tv_wish_record_time = (TextView) zmHolder.getView(R.id.tv_wish_record_time);
        TextView tv_wish_record_money = (TextView) zmHolder.getView(R.id.tv_wish_record_money);

        if (t != null) {
            // An empty or null Name leaves the name blank rather than showing the suffix alone;
            // otherwise the suffix follows the name, so Name "A" reads "A转入".
            if (TextUtils.isEmpty(t.Name)) {
                tv_wish_record_name.setText(null);
            } else {
                tv_wish_record_name.setText(t.Name + "转入");
            }
            tv_wish_record_time.setText(t.AddTime);
            // Money gets a leading plus sign, so "50" shows as "+50".
            tv_wish_record_money.setText("+" + t.Money);
        }
    }
}
