/*
 * Shows one event reminder and its checklist of plans, and lets the user add, tick and delete plan
 * items through EventRemindPresenter. initIntent reads the reminder id and event, initView creates
 * the presenter and the RecyclerView layout, and initData fills the header and requests the plan
 * list. The presenter answers through the IEventRemindPlanView callbacks. setEventPlanList stores
 * the list in plans and rebuilds both the ListView adapter and the RecyclerView adapter over that
 * same list, and the delete and toggle callbacks later modify it. initData needs the presenter
 * that initView creates.
 */
package cn.melvirio.changxiang.ui.third.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.app.BaseMyApplication;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.divider.ListItemDecoration;
import cn.melvirio.changxiang.model.EventRemindDetails;
import cn.melvirio.changxiang.model.EventRemindList;
import cn.melvirio.changxiang.model.EventRemindPlan;
import cn.melvirio.changxiang.presenter.EventRemindPresenter;
import cn.melvirio.changxiang.view.IEventRemindPlanView;

import java.util.Collections;
import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.adapter.ZmRecyclerAdapter;
import zm.zmstudio.zmframework.adapter.ZmRecyclerHolder;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.widget.layout.SwipeMenuDelLayout;

public class EventRemindDetailsActivity extends BaseActivity implements IEventRemindPlanView {

    @Bind(R.id.tv_event_title)
    TextView tv_event_title;
    @Bind(R.id.tv_event_time)
    TextView tv_event_time;
    @Bind(R.id.lv_event_plan)
    ListView lv_event_plan;
    @Bind(R.id.rv_event_plan)
    RecyclerView rv_event_plan;
    @Bind(R.id.tv_add_event_plan)
    TextView tv_add_event_plan;
    @Bind(R.id.cb_event_plan)
    CheckBox cb_event_plan;
    @Bind(R.id.sv_event)
    ScrollView sv_event;
    @Bind(R.id.iv_event_bg)
    ImageView iv_event_bg;
    @Bind(R.id.tv_event_day)
    TextView tv_event_day;
    @Bind(R.id.ll_event_plan)
    LinearLayout ll_event_plan;
    @Bind(R.id.iv_event_logo)
    ImageView iv_event_logo;

    /**
     * Reminder key sent to the presenter when loading, adding and deleting plans; it is null if
     * the intent carried no "id" extra.
     */
    private String id;// 提醒ID
    private EventRemindList event;
    private EventRemindPresenter mEventRemindPresenter;
    /**
     * One list shared by the ListView adapter, the RecyclerView adapter and the swipe callback, so
     * a removal or reorder here is seen by all three.
     */
    private List<EventRemindPlan> plans;
    private EventRemindPlanAdapter adapter;
    /**
     * Kept so the next setItemTouchHelper call can detach the previous helper before attaching a
     * new one.
     */
    private ItemTouchHelper itemTouchHelper;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        // May be null when the extra is missing; setEventRemindDetails then leaves the header
        // untouched.
        event = (EventRemindList) intent.getSerializableExtra("event");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("提醒详情")
                .setLineHeight(0)
                .setBackImage(R.drawable.back_white)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_event_remind_details);
    }

    @Override
    public void initView() {
        rv_event_plan.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_event_plan.addItemDecoration(new ListItemDecoration(mActivity));
        // The presenter gets this activity both as its view callback and, through initActivity, as
        // its activity reference.
        mEventRemindPresenter = new EventRemindPresenter(this);
        mEventRemindPresenter.initActivity(this);
        super.initView();
    }

    @Override
    protected void onDestroy() {
        if (mEventRemindPresenter != null) {
            mEventRemindPresenter.onDestory();
        }
        super.onDestroy();
    }

    @OnClick(R.id.tv_add_event_plan)
    public void addPlan(View v) {
        // The presenter reports the new list back through addEventRemindPlanSuccess, which
        // rebuilds both lists.
        mEventRemindPresenter.addEventRemindPlan(id);
    }

    @OnCheckedChanged(R.id.cb_event_plan)
    public void showHidePlan(CompoundButton v, boolean checked) {
        if (checked) {
            ll_event_plan.setVisibility(View.VISIBLE);
        } else {
            ll_event_plan.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // Fires showHidePlan only if this changes the box's state, so the plan area follows the
        // box from here on.
        cb_event_plan.setChecked(true);
        setEventRemindDetails(event);
        mEventRemindPresenter.getEventPlanList(id);
    }

    @Override
    public void setEventRemindDetails(EventRemindDetails details) {
        if (details != null) {
            // An overdue reminder always gets the grey background, whatever its Color; with
            // neither condition true, the layout's background is kept.
            if (details.isOverTime) {
                iv_event_bg.setImageDrawable(new ColorDrawable(Color.parseColor("#d6d6d6")));
            } else if (!TextUtils.isEmpty(details.Color)) {
                iv_event_bg.setImageDrawable(new ColorDrawable(Color.parseColor(details.Color)));
            }
            if (!TextUtils.isEmpty(details.Icon)) {
                // An absolute URL is loaded as is; any other value is treated as a file name and
                // appended to the upload path.
                if (details.Icon.startsWith("http") || details.Icon.startsWith("https")) {
                    BaseMyApplication.imageLoader.loadImage(details.Icon, iv_event_logo, R.drawable.icon_event_default);
                } else {
                    BaseMyApplication.imageLoader.loadImage("https://app-host.example/upload/images/" + details.Icon, iv_event_logo, R.drawable.icon_event_default);
                }
            }
            tv_event_title.setText(details.EvnentName);
            // ClendarType "1" shows the prepared lunar text; any other value, including null, uses
            // the Gregorian string.
            if (TextUtils.equals(details.ClendarType, "1")) {
                tv_event_time.setText(details.NewLunarClendar);
            } else {
                try {
                    // Keeps the part before the first space and turns slashes into dashes, e.g.
                    // "Y/M/D h:m" becomes "Y-M-D".
                    tv_event_time.setText(details.GregorianCalendar.split(" ")[0].replaceAll("/", "-"));
                } catch (Exception e) {
                    // Reached if GregorianCalendar is null, in which case setText receives the raw
                    // value.
                    tv_event_time.setText(details.GregorianCalendar);
                }
            }
            tv_event_day.setText("还有 " + details.DaysRemaining + " 天");
        }
    }

    @Override
    public void setEventPlanList(List<EventRemindPlan> plans) {
        // Stores the caller's list object itself, so later removals act on the presenter's list as
        // well.
        this.plans = plans;
        // A new adapter is built on every call, which is how add and delete results appear in the
        // ListView.
        lv_event_plan.setAdapter(new ZmAdapter<EventRemindPlan>(mActivity, this.plans, R.layout.item_event_remind_plan) {

            @Override
            public void init(ZmHolder holder, final EventRemindPlan item, final int position) {
                final SwipeMenuDelLayout delLayout = holder.getView(R.id.delLayout);
                final CheckBox cb_plan_name = holder.getView(R.id.cb_plan_name);
                TextView tv_plan_delete = holder.getView(R.id.tv_plan_delete);
                if (item != null) {
                    // Only IsDone "1" shows as checked; "0", null or any other value shows
                    // unchecked.
                    cb_plan_name.setChecked(TextUtils.equals(item.IsDone, "1"));
                    cb_plan_name.setText(item.Name);
                    cb_plan_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click has already flipped the box; editEventRemindPlanSuccess
                            // then sets it from the toggled plan flag.
                            mEventRemindPresenter.editEventRemindPlan(item.Id, item, cb_plan_name);
                        }
                    });
                    tv_plan_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the open swipe menu first so the row is not left open;
                            // position is the index captured when the row was bound.
                            delLayout.quickClose();
                            mEventRemindPresenter.deleteEventRemindPlan(item.Id, position);
                        }
                    });
                }
            }
        });

        /*** recyclerView控件左滑删除 ***/
        adapter = new EventRemindPlanAdapter(mActivity, plans, R.layout.item_event_remind_plan);
        // Drag directions are 0, so only a left swipe is handled and onMove is not reached by
        // dragging. Each call of this method attaches a new helper in place of the previous one.
        setItemTouchHelper(0, ItemTouchHelper.LEFT);
        rv_event_plan.setAdapter(adapter);

        // After the lists are rebuilt, the scroll view is moved back to the top after a 500 ms
        // delay.
        sv_event.postDelayed(new Runnable() {
            @Override
            public void run() {
                sv_event.scrollTo(0, 0);
            }
        }, 500);
    }

    @Override
    public void deleteEventRemindPlanSuccess(int position) {
        // Ignores a position at or past the end, then removes the item and rebuilds both adapters
        // from the shortened list.
        if (plans != null && position < plans.size()) {
            plans.remove(position);
            setEventPlanList(plans);
        }
    }

    @Override
    public void addEventRemindPlanSuccess(List<EventRemindPlan> plans) {
        setEventPlanList(plans);
    }

    @Override
    public void editEventRemindPlanSuccess(EventRemindPlan plan, CheckBox cb) {
        // Flips the local flag and syncs the box to it, e.g. IsDone "0" becomes "1" and the box
        // shows checked; a null flag becomes "1".
        if (TextUtils.equals(plan.IsDone, "1")) {
            plan.IsDone = "0";
        } else {
            plan.IsDone = "1";
        }
        cb.setChecked(TextUtils.equals(plan.IsDone, "1"));
    }

    /**
     * 长按拖动事件
     *
     * @param dragDirs  上下左右拖动拖动
     * @param swipeDirs 左右滑动删除
     **/

    public void setItemTouchHelper(int dragDirs, int swipeDirs) {
        // Builds the swipe and move callback over plans and adapter, then installs it on
        // rv_event_plan in place of any earlier helper.
        ItemTouchHelper.Callback mCallback = new ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Moves the item through neighbour swaps, e.g. moving from 1 to 3 runs swap(1,2)
                // then swap(2,3), so the item ends at 3 and the items from 2 and 3 shift to 1 and
                // 2.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                /**收集需要修改数据**/
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(plans, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(plans, i, i - 1);
                    }
                }
                // Tells the adapter only about the move so it animates the row instead of
                // rebinding the whole list.
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                // Sends the swiped plan's id and row position to the presenter; plans is not
                // changed here.
                mEventRemindPresenter.deleteEventRemindPlan2(plans.get(position).Id, position);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                Log.i("info", "onSelectedChanged");
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                Log.i("info", "clearView");
            }
        };
        // Detaching the old helper leaves a single callback handling touches on the list.
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        itemTouchHelper = new ItemTouchHelper(mCallback);
        itemTouchHelper.attachToRecyclerView(rv_event_plan);
    }

    /**
     * Binds each plan row the same way as the ListView adapter, and also calls
     * setOutOfMenuWidth(true) on the row's swipe layout.
     */
    public class EventRemindPlanAdapter extends ZmRecyclerAdapter<EventRemindPlan> {

        public EventRemindPlanAdapter(Context mContext, List<EventRemindPlan> itemList, int layoutId) {
            super(mContext, itemList, layoutId);
        }

        @Override
        public void init(ZmRecyclerHolder holder, final EventRemindPlan item, final int position) {
            final SwipeMenuDelLayout delLayout = holder.getView(R.id.delLayout);
            delLayout.setOutOfMenuWidth(true);
            final CheckBox cb_plan_name = holder.getView(R.id.cb_plan_name);
            TextView tv_plan_delete = holder.getView(R.id.tv_plan_delete);
            if (item != null) {
                cb_plan_name.setChecked(TextUtils.equals(item.IsDone, "1"));
                cb_plan_name.setText(item.Name);
                cb_plan_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEventRemindPresenter.editEventRemindPlan(item.Id, item, cb_plan_name);
                    }
                });
                tv_plan_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delLayout.quickClose();
                        // position is fixed when the row is bound; the delete result then reaches
                        // deleteEventRemindPlanSuccess with that index.
                        mEventRemindPresenter.deleteEventRemindPlan(item.Id, position);
                    }
                });
            }
        }
    }
}
