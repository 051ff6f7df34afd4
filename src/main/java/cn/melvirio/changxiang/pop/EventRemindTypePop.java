/*
 * Shows a top-anchored dropdown of event remind types that is tied to a CheckBox. setTypes fills
 * the list. Tapping a type puts its name on the checkbox, notifies the listener and dismisses.
 * Tapping the bottom area just dismisses, and every dismissal unchecks the checkbox.
 */
package cn.melvirio.changxiang.pop;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.model.EventRemindType;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.popwin.BasePopWin;

public class EventRemindTypePop extends BasePopWin implements PopupWindow.OnDismissListener {

    private ListView lv_types;

    private CheckBox cb;
    private OnEventRemindTypeListener listener;

    public EventRemindTypePop(Context context, CheckBox cb) {
        super(context);
        this.cb = cb;
    }

    @Override
    public PopupWindow initPop(Context context) {
        View view = View.inflate(context, R.layout.pop_event_remind_type, null);

        lv_types = (ListView) view.findViewById(R.id.lv_types);

        view.findViewById(R.id.pop_bottom).setOnClickListener(this);

        // The PopupWindow is stored in the inherited pop field as well as returned, so the
        // animation and dismiss listener apply to the same instance.
        pop = initMatchPop(view);
        pop.setAnimationStyle(R.style.PopAnimTopIn);
        pop.setOnDismissListener(this);
        return pop;
    }

    public void setTypes(List<EventRemindType> types) {
        lv_types.setAdapter(new ZmAdapter<EventRemindType>(context, types, R.layout.item_pop_event_remind_type) {
            @Override
            public void init(ZmHolder holder, final EventRemindType item, int position) {
                TextView tv_event_remind_type = (TextView) holder.getView(R.id.tv_event_remind_type);
                // Null items get no text and no click handler.
                if (item != null) {
                    tv_event_remind_type.setText(item.TypeName);
                    tv_event_remind_type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a listener a tap does nothing, and the checkbox text is left
                            // unchanged. Otherwise the text is updated before the callback and the
                            // dismissal comes last.
                            if (listener != null) {
                                cb.setText(item.TypeName);
                                listener.onEventRemindType(item);
                                dismissPop();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        dismissPop();
    }

    /**
     * Runs on every dismissal, whether it came from a selection, the bottom area or elsewhere, so
     * the checkbox never stays checked while the popup is closed.
     */
    @Override
    public void onDismiss() {
        if (cb != null) {
            cb.setChecked(false);
        }
    }

    public void setOnEventRemindTypeListener(OnEventRemindTypeListener listener) {
        this.listener = listener;
    }

    public interface OnEventRemindTypeListener {
        void onEventRemindType(EventRemindType item);
    }

}
