/*
 * Binds each StreamOrder.Data entry to a row of the item_stream_order layout as a timeline,
 * showing the entry's context text and time. The row at position 0 gets a highlighted dot and
 * theme-coloured text, and every later row gets a default dot and hint-coloured text. Calling
 * setList replaces the data and refreshes the list in one step.
 */
package cn.melvirio.changxiang.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.bean.StreamOrder;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;

public class StreamListAdapter extends ZmAdapter<StreamOrder.Data> {
    public StreamListAdapter(Context mContext, List<StreamOrder.Data> itemList) {
        super(mContext, itemList);
    }

    @Override
    public void setList(List<StreamOrder.Data> itemList) {
        super.setList(itemList);
        // Refresh right after the base class stores the new list, so callers only need setList.
        notifyDataSetChanged();
    }

    @Override
    public int setLayout() {
        return R.layout.item_stream_order;
    }

    @Override
    public void init(ZmHolder zmHolder, StreamOrder.Data t, int position) {
        ImageView iv_kuaidi_oval = (ImageView) zmHolder.getView(R.id.iv_kuaidi_oval);
        TextView tv_kuaidi_message = (TextView) zmHolder.getView(R.id.tv_kuaidi_message);
        TextView tv_kuaidi_time = (TextView) zmHolder.getView(R.id.tv_kuaidi_time);
        zmHolder.getView(R.id.line_kuaidi);

        if (t != null) {
            // Only the first row is highlighted. Both branches set the dot and both colours, so a
            // row view that once showed position 0 drops its highlight when it is bound to a later
            // entry.
            if (position == 0) {
                iv_kuaidi_oval.setImageResource(R.drawable.ic_light_dot);
                tv_kuaidi_message.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                tv_kuaidi_time.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
            } else {
                iv_kuaidi_oval.setImageResource(R.drawable.ic_default_dot);
                tv_kuaidi_message.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextHint));
                tv_kuaidi_time.setTextColor(ContextCompat.getColor(mContext, R.color.colorTextHint));
            }
            tv_kuaidi_message.setText(t.context);
            tv_kuaidi_time.setText(t.time);
        }
    }
}
