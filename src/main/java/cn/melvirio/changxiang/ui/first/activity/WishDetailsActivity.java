/*
 * Shows one wish: its title, creation date, a status icon and label, and money, duration and
 * action views that depend on its status. The wish passed in the launching intent is copied into a
 * WishDetails and rendered by setWishDetails, which also stores it as dataBean. The click handler
 * editWish acts only once dataBean is set. Its actions open a share dialog, open the record list
 * screen, or call the presenter's finishWish, whose success callback posts the wish on the event
 * bus and closes the screen with RESULT_OK. The presenter is created in initView and released in
 * onDestroy.
 */
package cn.melvirio.changxiang.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.dialog.ShareDialog;
import cn.melvirio.changxiang.model.WishDayList;
import cn.melvirio.changxiang.model.WishDetails;
import cn.melvirio.changxiang.model.WishList;
import cn.melvirio.changxiang.presenter.WishPresenter;
import cn.melvirio.changxiang.utils.AtyUtils;
import cn.melvirio.changxiang.view.IWishView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import zm.zmstudio.zmframework.event.BusProvider;

public class WishDetailsActivity extends BaseActivity implements IWishView {

    private String id;
    private WishList wish;
    private WishDetails dataBean;
    private WishPresenter mWishPresenter;
    private ShareDialog dialogShare;
    /**
     * Heading text for the share dialog; the wish title and a link carrying the wish id are sent
     * alongside it.
     */
    private String title = "你的小伙伴在畅享许下了心愿，快去帮TA实现吧";
    @Bind(R.id.iv_wish_state)
    ImageView iv_wish_state;
    @Bind(R.id.tv_wish_time)
    TextView tv_wish_time;
    @Bind(R.id.tv_wish_day)
    TextView tv_wish_day;
    @Bind(R.id.tv_wish_state)
    TextView tv_wish_state;
    @Bind(R.id.tv_wish_send)
    TextView tv_wish_send;
    @Bind(R.id.tv_wish_finish)
    TextView tv_wish_finish;
    @Bind(R.id.iv_wish_bg)
    ImageView iv_wish_bg;
    @Bind(R.id.tv_wish_money)
    TextView tv_wish_money;
    @Bind(R.id.tv_wish_record)
    TextView tv_wish_record;
    @Bind(R.id.tv_wish_title)
    TextView tv_wish_title;

    @Override
    public void initIntent(Intent intent) {
        id = intent.getStringExtra("id");
        wish = (WishList) intent.getSerializableExtra("wish");
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_wish_details);
    }

    @Override
    public void initView() {
        // The presenter is built and attached to this activity before the base initView runs, and
        // editWish later uses it to finish the wish.
        mWishPresenter = new WishPresenter(this);
        mWishPresenter.initActivity(this);
        super.initView();
    }

    @Override
    protected void onDestroy() {
        if (mWishPresenter != null) {
            mWishPresenter.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        // Requires the serializable "wish" extra. Its seven fields are copied into a WishDetails
        // and rendered at once.
        setWishDetails(new WishDetails(wish.Id, wish.Title, wish.Money, wish.GetMoney, wish.Status, wish.AddTime, wish.EndTime));
    }

    @OnClick({R.id.tv_wish_send, R.id.tv_wish_record, R.id.tv_wish_finish})
    public void editWish(View v) {
        // Clicks that arrive before any details are set are ignored.
        if (dataBean != null) {
            switch (v.getId()) {
                case R.id.tv_wish_send:
                    // The share dialog is created on first use and reused for later shares.
                    if (dialogShare == null) {
                        dialogShare = new ShareDialog(mActivity);
                    }
                    dialogShare.showSendDialog(title, dataBean.Title, "https://wishshare.example/share/Wish.aspx?id=" + dataBean.Id);
                    break;
                case R.id.tv_wish_record:
                    // The record screen reads this WishDetails back under the same "wish" key.
                    startActivity(new Intent(mActivity, WishRecordListActivity.class).putExtra("wish", dataBean));
                    break;
                case R.id.tv_wish_finish:
                    mWishPresenter.finishWish(dataBean.Id);
                    break;
            }
        }
    }

    /**
     * This screen shows no day list, so this callback does nothing.
     */
    @Override
    public void setWishDayList(List<WishDayList> datas) {
    }

    /*
     * (non-Javadoc)
     * @see cn.melvirio.changxiang.view.IWishView#setWishDetails(cn.melvirio.changxiang.model.WishDetails)
     */
    @Override
    public void setWishDetails(WishDetails dataBean) {
        this.dataBean = dataBean;
        if (dataBean != null) {
            tv_wish_title.setText(dataBean.Title);
            tv_wish_time.setText(formatData(dataBean.AddTime) + "建立心愿");
            // Status decides which views appear. Only "1" shows the amount and the send and finish
            // buttons. "2" shows the record entry and the elapsed days. "3" and "4" share one
            // branch that differs only in icon and label. Any other value leaves the status views
            // unchanged.
            switch (dataBean.Status) {
                case "1":
                    tv_wish_money.setText("¥ " + dataBean.Money + "元");
                    tv_wish_money.setVisibility(View.VISIBLE);
                    tv_wish_finish.setVisibility(View.VISIBLE);
                    tv_wish_send.setVisibility(View.VISIBLE);
                    iv_wish_state.setImageResource(R.drawable.icon_wish_ing);
                    tv_wish_state.setText("心愿起航");
                    break;
                case "2":
                    tv_wish_record.setVisibility(View.VISIBLE);
                    iv_wish_state.setImageResource(R.drawable.icon_wish_success);
                    tv_wish_state.setText("心愿已完成");
                    tv_wish_day.setText("历时" + AtyUtils.getTimeDifferenceDay(dataBean.AddTime, dataBean.EndTime) + "天");
                    break;
                case "3":
                case "4":
                    iv_wish_state.setImageResource(TextUtils.equals(dataBean.Status, "3") ? R.drawable.icon_wish_finish : R.drawable.icon_wish_fail);
                    tv_wish_state.setText(TextUtils.equals(dataBean.Status, "3") ? "心愿已终止" : "心愿失败");
                    String day = "";
                    day = AtyUtils.getTimeDifferenceDay(dataBean.AddTime, dataBean.EndTime);
                    tv_wish_day.setText("历时" + day + "天，转入" + dataBean.GetMoney + "元");
                    // An empty or null GetMoney counts as 0; any other value must parse as a
                    // number. The record entry appears only for a positive amount: "12.5" shows
                    // it, while "0" leaves it as laid out.
                    double money = TextUtils.isEmpty(dataBean.GetMoney) ? 0 : Double.parseDouble(dataBean.GetMoney);
                    if (money > 0) {
                        tv_wish_record.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    /**
     * Wishes are not added from this screen, so this callback does nothing.
     */
    @Override
    public void addWishSuccess() {
    }

    @Override
    public void finishWishSuccess() {
        // The wish is posted before the activity finishes, so bus subscribers receive the same
        // dataBean the screen showed.
        BusProvider.getInstance().post(dataBean);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Turns a timestamp in the "yyyy/MM/dd HH:mm:ss" pattern into the date-only target pattern,
     * dropping the time of day. If parsing fails, including for null input, the exception is
     * printed and the input is returned unchanged.
     */
    private String formatData(String time) {
        String result = time;
        try {
            SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            SimpleDateFormat formatTo = new SimpleDateFormat("yyyy年MM月dd日");
            Date resultDate = formatFrom.parse(time);
            result = formatTo.format(resultDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
