/*
 * Lets the user enter a wish title and amount and pick a duration, then submits them through
 * WishPresenter, which reports back through the IWishView callbacks. A duration code is kept in
 * the day field, which can be set by the four fixed toggle buttons or by the grid filled from the
 * presenter's day list. Whichever set it last wins. addWish validates in a fixed order before
 * calling the presenter, and a successful add returns RESULT_OK and closes the screen.
 */
package cn.melvirio.changxiang.ui.first.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.model.WishDayList;
import cn.melvirio.changxiang.model.WishDetails;
import cn.melvirio.changxiang.presenter.WishPresenter;
import cn.melvirio.changxiang.view.IWishView;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.listener.Edit2PointTextWatcher;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class AddWishActivity extends BaseActivity implements IWishView {

    @Bind(R.id.iv_wish_bg)
    ImageView iv_wish_bg;
    @Bind(R.id.et_wish_title)
    EditText et_wish_title;
    @Bind(R.id.et_wish_money)
    EditText et_wish_money;
    @Bind(R.id.iv_wish_bg_text)
    ImageView iv_wish_bg_text;
    @Bind(R.id.gv_wish_day)
    GridView gv_wish_day;
    private WishPresenter mWishPresenter;
    //日期
    private int day;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("添加心愿")
                .setBackImage(R.drawable.back_white)
                .setLineHeight(0)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_wish);
    }

    /**
     * The presenter is created here because initData calls getWishDayList on it, so it must exist
     * before data loading starts.
     */
    @Override
    public void initView() {
        mWishPresenter = new WishPresenter(this);
        mWishPresenter.initActivity(this);
        super.initView();
    }

    /**
     * Guarded because onDestroy can run without initView having created the presenter.
     */
    @Override
    protected void onDestroy() {
        if (mWishPresenter != null)
            mWishPresenter.onDestory();
        super.onDestroy();
    }

    /**
     * Only a change to checked updates day; unchecking a button keeps the last code. The four
     * buttons map to codes 1 to 4 in order, and day starts at 0 until something sets it.
     */
    @OnCheckedChanged({R.id.btn_wish_day1, R.id.btn_wish_day3, R.id.btn_wish_day7, R.id.btn_wish_day10000})
    public void chooseWishDay(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.btn_wish_day1:
                    day = 1;
                    break;
                case R.id.btn_wish_day3:
                    day = 2;
                    break;
                case R.id.btn_wish_day7:
                    day = 3;
                    break;
                case R.id.btn_wish_day10000:
                    day = 4;
                    break;
            }
        }
    }

    /**
     * Checks run in order: title, amount text, amount above zero, then a chosen duration. The
     * first failure shows a message and stops, so for example an amount of "0" parses to 0.0 and
     * produces the minimum-amount prompt without checking the duration.
     */
    @OnClick(R.id.tv_wish_add)
    public void addWish(View v) {
        if (AtyUtils.isTextEmpty(et_wish_title)) {
            AtyUtils.showShort(mActivity, "请输入心愿标题", false);
            AtyUtils.setFocus(et_wish_title);
        } else if (AtyUtils.isTextEmpty(et_wish_money)) {
            AtyUtils.showShort(mActivity, "请输入心愿金额", false);
            AtyUtils.setFocus(et_wish_money);
        } else {
            // Reached only when the amount text is non-empty; the text is read again when passed
            // on, while the parsed double goes to the presenter.
            double money = Double.parseDouble(AtyUtils.getText(et_wish_money));
            if (money <= 0) {
                AtyUtils.showShort(mActivity, "心愿金额至少为0.01元", false);
                AtyUtils.setFocus(et_wish_money);
            } else if (day == 0) {
                AtyUtils.showShort(mActivity, "请选择心愿期限", false);
            } else {
                mWishPresenter.addWish(AtyUtils.getText(et_wish_title), money, day);
            }
        }
    }


    @Override
    public void initData() {
        // The watcher is attached before the day list is requested so that it is in place however
        // quickly the presenter answers.
        et_wish_money.addTextChangedListener(new Edit2PointTextWatcher(et_wish_money));
        //获取时间list
        mWishPresenter.getWishDayList();
    }

    @Override
    public void setWishDetails(WishDetails dataBean) {

    }

    /**
     * Fills the duration grid from the presenter's list and preselects the first entry, so day
     * holds a valid choice even when the user never taps the grid. A null or empty list leaves the
     * grid unset and day unchanged.
     */
    @Override
    public void setWishDayList(final List<WishDayList> datas) {

        if (datas == null || datas.size() == 0) {
            return;
        }
        datas.get(0).isSelected=true;
        // The entry's Id string is the duration code; an empty Id gives 0, which addWish treats as
        // no choice.
        day=TextUtils.isEmpty(datas.get(0).Id)? 0:Integer.parseInt(datas.get(0).Id);
        gv_wish_day.setAdapter(new ZmAdapter<WishDayList>(mActivity, datas, R.layout.item_wish_day_list) {
            @Override
            public void init(ZmHolder zmHolder, final WishDayList t, int position) {
                CheckBox cb_wish_day = (CheckBox) zmHolder.getView(R.id.cb_wish_day);
                // A Days value of "-1" gets a fixed label in place of a count, so "30" shows as
                // "30天" while "-1" shows the special text.
                cb_wish_day.setText(TextUtils.equals(t.Days, "-1") ? "一万年" : t.Days + "天");
                // The checkbox shows the model's isSelected flag, not its own state, so recycled
                // grid cells display the right selection.
                cb_wish_day.setChecked(t.isSelected);
                cb_wish_day.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the box that is already selected only checks it again, so one
                        // option always stays selected. Otherwise all flags are cleared before the
                        // tapped one is set.
                        if (!t.isSelected) {
                            for (int i = 0; i < itemList.size(); i++) {
                                itemList.get(i).isSelected = false;
                            }
                            t.isSelected = true;
                            // The tapped entry's Id becomes the new duration code, replacing any
                            // value set by the fixed buttons.
                            day=TextUtils.isEmpty(t.Id)? 0:Integer.parseInt(t.Id);
                            // Passing the same list back runs the override below, which redraws
                            // every cell so the previously checked box turns off.
                            setList(itemList);
                        }
                        ((CheckBox) v).setChecked(t.isSelected);
                    }
                });
            }

            // Calls notifyDataSetChanged after the list is replaced so the grid rebinds its cells
            // from the updated flags.
            @Override
            public void setList(List<WishDayList> itemList) {
                super.setList(itemList);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * RESULT_OK lets the activity that started this screen know a wish was added; finish closes
     * the screen afterwards.
     */
    @Override
    public void addWishSuccess() {
        //成功添加心愿
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void finishWishSuccess() {
        //成功完成心愿
    }
}
