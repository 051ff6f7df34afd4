/*
 * Shows the user's greeting switch and greeting music name, and lets the user turn greetings on or
 * off or pick other music. When a network is connected, initData fetches the user record, caches
 * it through saveUserInfoData and hands it to setData. setData binds the switch, the row and the
 * name, and only then attaches the switch listener. Switching posts SetMyMusic with the stored
 * music id and reverts the switch if the call fails. Tapping the row opens SetCallMusicActivity1
 * with request code 1, and onActivityResult copies the picked id and name back into the in-memory
 * user.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.UserInfo;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 设置问候语
 */
public class SetCallMusicActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox cb_get_call_language;
    private TextView tv_call_language_name;
    /**
     * Row leading to the music chooser; it is visible only while the switch is on.
     */
    private RelativeLayout rl_get_call_language_next;

    /**
     * Set only by a successful fetch in initData; while it is null the switch has no listener and
     * row taps are ignored.
     */
    private UserInfo user;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("问候语")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_call_language);
    }

    @Override
    public void initView() {
        cb_get_call_language = (CheckBox) findViewById(R.id.cb_get_call_language);
        tv_call_language_name = (TextView) findViewById(R.id.tv_call_language_name);
        rl_get_call_language_next = (RelativeLayout) findViewById(R.id.rl_get_call_language_next);
        rl_get_call_language_next.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // With no connection nothing is requested, so the views keep their layout defaults and
        // user stays null.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/GetUserInfo", API
                    .getParams("UserId", API.getUserId()),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            AtyUtils.i("获取用户信息", response);
                            if (API.filterJson(response)) {
                                // Takes the first record of the parsed list as the current user.
                                user = API.parseJson(response, UserInfo.class).get(0);
                                user.saveUserInfoData(mActivity);
                                setData();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AtyUtils.e("获取用户信息", error);
                        }
                    }));
        }
    }

    private void setData() {
        if (user != null) {
            // The server flag is a string and only exactly "1" counts as on; "0", null or any
            // other value shows the switch off and hides the row.
            boolean is_open_music = TextUtils.equals(user.IsGreetings, "1");
            cb_get_call_language.setChecked(is_open_music);
            rl_get_call_language_next.setVisibility(is_open_music ? View.VISIBLE : View.GONE);
            tv_call_language_name.setText(user.GreetingName);
            // The listener is attached after setChecked, so restoring the stored state does not
            // fire it and send a request.
            cb_get_call_language.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    // With no music chosen yet (empty or "0" id), the switch only shows or hides
                    // the row locally; nothing is sent and IsGreetings is left unchanged. Neither is
                    // anything sent when a failed request turns the (disabled) switch back.
                    if (buttonView.isEnabled() && !TextUtils.isEmpty(user.GreetingId) && !TextUtils.equals(user.GreetingId, "0")) {
                        // The switch stays disabled until a response or error arrives, so only one
                        // SetMyMusic request from it runs at a time.
                        cb_get_call_language.setEnabled(false);
                        Map<String, String> params = API.getParams("UserId", API.getUserId());
                        params.put("MusicId", user.GreetingId);
                        // isChecked is final so both callbacks see the state this request asked
                        // for; switching on sends IsGreeting=1 and, on success, stores
                        // IsGreetings="1" and shows the row.
                        params.put("IsGreeting", isChecked ? "1" : "0");
                        ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/SetMyMusic", params,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        AtyUtils.i("设置我的问候语", response);
                                        if (API.filterJson(response)) {
                                            user.IsGreetings = isChecked ? "1" : "0";
                                            rl_get_call_language_next.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                                        } else {
                                            // A rejected response restores the previous position
                                            // before the switch is re-enabled; the row keeps its
                                            // old visibility because it was not changed yet.
                                            cb_get_call_language.setChecked(!isChecked);
                                        }
                                        cb_get_call_language.setEnabled(true);
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        AtyUtils.e("设置我的问候语", error);
                                        cb_get_call_language.setChecked(!isChecked);
                                        cb_get_call_language.setEnabled(true);
                                    }
                                }));
                    } else {
                        // Local-only path: the row follows the switch so that a music can be
                        // chosen first.
                        rl_get_call_language_next.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before the user record has loaded are ignored, since the chooser needs the current
        // id and name.
        if (user != null) {
            switch (v.getId()) {
                case R.id.rl_get_call_language_next:
                    // The current id and name go to the chooser so it can preselect that entry;
                    // request code 1 is what onActivityResult checks for.
                    startActivityForResult(new Intent(mActivity, SetCallMusicActivity1.class)
                            .putExtra("name", user.GreetingName)
                            .putExtra("id", user.GreetingId), 1);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser sets RESULT_OK only after its own save succeeded; leaving it any other way
        // returns without data and changes nothing here.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            tv_call_language_name.setText(name);
            // Only the in-memory user changes; IsGreetings and the switch are left as they are,
            // and the copy stored by saveUserInfoData is not rewritten here.
            user.GreetingId = id;
            user.GreetingName = name;
        }
    }

}
