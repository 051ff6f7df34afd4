/*
 * Hosts one of eight screens chosen by the integer "type" extra. The same value picks both the
 * title bar text and the fragment placed in the container. Types 5 and 7 also receive the isReturn
 * flag, and type 5 also gets payGoodsPrice. initIntent must run before initTitlebar and initView,
 * because both switch on the stored type. A type outside 0 to 7 gives a title bar with no title
 * and no fragment.
 */
package cn.melvirio.changxiang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.ui.fifth.fragment.AccountRecordFragment;
import cn.melvirio.changxiang.ui.fifth.fragment.CatSandFragment;
import cn.melvirio.changxiang.ui.fifth.fragment.CatSandRecordFragment;
import cn.melvirio.changxiang.ui.fifth.fragment.FavourableFragment;
import cn.melvirio.changxiang.ui.fifth.fragment.MyAddressListFragment;
import cn.melvirio.changxiang.ui.first.fragment.MessageSystemListFragment;
import cn.melvirio.changxiang.ui.first.fragment.OrderMessageListFragment;
import cn.melvirio.changxiang.ui.first.fragment.PreferentialPriceFragment;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;

public class MyFragmentActivity extends BaseActivity {

    private int type;
    private boolean isReturn;
    private double payGoodsPrice;
    private Fragment fragment;

    @Override
    public void initIntent(Intent intent) {
        // When the extras are absent, the defaults are type 0 (order messages), isReturn false and
        // a price of 0.
        type = intent.getIntExtra("type", 0);
        isReturn = intent.getBooleanExtra("isReturn", false);
        payGoodsPrice = intent.getDoubleExtra("payGoodsPrice", 0);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white);
        switch (type) {
            case 0:
                builder.setTitle("订单消息");
                break;
            case 1:
                builder.setTitle("系统消息");
                break;
            case 2:
                builder.setTitle("记录");
                break;
            case 3:
                // The menu opens a new instance of this activity with type 4, stacked on top, to
                // show the cat sand record list.
                builder.setTitle("猫砂").setMenuText("记录").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View view) {
                        startActivity(new Intent(mActivity, MyFragmentActivity.class).putExtra("type", 4));
                    }
                });
                break;
            case 4:
                builder.setTitle("猫砂记录");
                break;
            case 5:
                builder.setTitle("优惠券");
                break;
            case 6:
                builder.setTitle("优惠特价");
                break;
            case 7:
                builder.setTitle("收货地址");
                break;
        }
        return builder.create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_my_fragment);
    }

    @Override
    public void initView() {
        switch (type) {
            case 0: // 订单消息
                fragment = new OrderMessageListFragment();
                break;
            case 1: // 系统消息
                fragment = new MessageSystemListFragment();
                break;
            case 2: // 记录
                fragment = new AccountRecordFragment();
                break;
            case 3: // 猫砂
                fragment = new CatSandFragment();
                break;
            case 4: // 猫砂记录
                fragment = new CatSandRecordFragment();
                break;
            case 5: // 优惠券
                // The flag and price from the Intent go straight into the fragment's constructor.
                // The other types use no-argument constructors.
                fragment = new FavourableFragment(isReturn, payGoodsPrice);
                break;
            case 6: // 优惠特价
                fragment = new PreferentialPriceFragment();
                break;
            case 7: // 收货地址
                fragment = new MyAddressListFragment(isReturn);
                break;
        }
        // The fragment is null only for an unknown type. In that case no transaction runs and the
        // container stays empty.
        if (fragment != null) {
            // replace swaps whatever is in fl_fragment. That view must exist in the layout set in
            // initContent, so initContent has to run before initView.
            mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
        }
    }

    @Override
    public void initData() {

    }
}
