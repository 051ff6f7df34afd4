/*
 * Lists greeting music from the server as radio buttons, plays a track when it is picked, and on
 * confirm saves the pick with SetMyMusic and returns its id and name to the caller. initIntent
 * seeds checkdid and text from the caller, initContent builds a scroll view holding an empty
 * RadioGroup and a confirm button, and initData fetches the list. setData then fills the group
 * with one button and one divider per track and restores the preselected entry. checkdid and text
 * are the shared selection state, written by the radio listeners and read by the confirm handler.
 * The mediaPlayer and isStart fields gate new playback and disable the list while a track plays.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.model.InvitationMusic;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.utils.JsonUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 选择问候语音乐
 */
public class SetCallMusicActivity1 extends BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private MediaPlayer mediaPlayer;
    /**
     * True from the start of playback until onCompletion; while it is true, picking another entry
     * updates the selection but starts no new track.
     */
    private boolean isStart;

    /**
     * Seeded from the caller's extras, so confirming without touching the list resubmits the
     * caller's music; getStringExtra yields null for an absent extra.
     */
    private String checkdid = "", text = "";// 当前选中的问候语
    private List<InvitationMusic> musics;
    private ScrollView sv;
    private LinearLayout ll;
    private RadioGroup rg;
    private TextView tv;

    private int index = -1;// 已选中的问候语位置
    /**
     * Swallows the first checked-change event after the list is built, which is the delayed
     * restore of the preselected entry, so restoring it plays nothing.
     */
    private boolean isFirst = true;

    @Override
    public void initIntent(Intent intent) {
        checkdid = intent.getStringExtra("id");
        text = intent.getStringExtra("name");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("问候语音乐")
                .create();
    }

    @SuppressLint("NewApi")
    @Override
    public void initContent(Bundle savedInstanceState) {
        sv = new ScrollView(mActivity);
        sv.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBgLighterGray));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        sv.setLayoutParams(lp);
        sv.setVerticalScrollBarEnabled(false);
        ll = new LinearLayout(mActivity);
        ll.setOrientation(LinearLayout.VERTICAL);

        tv = new TextView(mActivity);
        tv.setText("确定");
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty and "0" both mean no music is chosen, the same rule the switch screen
                // uses; in that case only a toast is shown.
                if (!TextUtils.isEmpty(checkdid) && !TextUtils.equals(checkdid, "0")) {
                    Map<String, String> params = API.getParams("UserId", API.getUserId());
                    params.put("MusicId", checkdid);
                    params.put("IsGreeting", "1");
                    ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/SetMyMusic", params,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    AtyUtils.i("设置我的问候语", response);
                                    // The result is set and the screen closed only after the
                                    // server accepts the pick; on rejection or network error the
                                    // user stays here and can confirm again.
                                    if (API.filterJson(response)) {
                                        setResult(RESULT_OK, new Intent()
                                                .putExtra("id", checkdid)
                                                .putExtra("name", text));
                                        finish();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AtyUtils.e("设置我的问候语", error);
                        }
                    }));
                } else {
                    AtyUtils.showShort(mActivity, "请选择问候语音乐", false);
                }
            }
        });

        tv.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        tv.setBackgroundResource(R.drawable.btn_bg);
        tv.setGravity(Gravity.CENTER);
        // The button is 48dp tall with 48dp margins on every side, converted to pixels for the
        // current screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AtyUtils.dip2px(mActivity, 48));
        params.setMargins(AtyUtils.dip2px(mActivity, 48), AtyUtils.dip2px(mActivity, 48), AtyUtils.dip2px(mActivity, 48), AtyUtils.dip2px(mActivity, 48));

        rg = new RadioGroup(mActivity);
        rg.setOrientation(LinearLayout.VERTICAL);
        rg.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBgLighterGray));

        // The list comes first with the confirm button below it, all inside the ScrollView so a
        // long list scrolls.
        ll.addView(rg);
        ll.addView(tv, params);
        sv.addView(ll);
        setContent(sv);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        // Offline, no request is made and the group stays empty; the confirm button still works
        // with the id passed in.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParams();
            params.put("Type", "1");
            ZmVolleyUtils.request(new ZmStringRequest("https://api.example/apiService.asmx/GetGreetingMusicList", params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            AtyUtils.i("问候语音乐", response);
                            if (JsonUtils.filterJson(response)) {
                                musics = JsonUtils.parseJson(response, InvitationMusic.class);
                                setData();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.e("问候语音乐", error);
                }
            }));
        }
    }

    protected void setData() {
        // A null or empty list leaves the group empty and isFirst untouched.
        if (musics == null || musics.size() == 0) {
            return;
        }
        for (int i = 0; i < musics.size(); i++) {
            final InvitationMusic music = musics.get(i);

            final RadioButton radioButton = new RadioButton(this);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            radioButton.setLayoutParams(lp);
            radioButton.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
            radioButton.setCompoundDrawablesWithIntrinsicBounds(0,
                    0, R.drawable.selector_choose_call_language, 0);
            radioButton.setPadding(AtyUtils.dip2px(mActivity, 12), AtyUtils.dip2px(mActivity, 12),
                    AtyUtils.dip2px(mActivity, 12), AtyUtils.dip2px(mActivity, 12));
            // A transparent button drawable hides the standard radio circle; the selector drawn at
            // the right edge shows the checked state instead.
            radioButton.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
            radioButton.setText(music.Titile);
            // Records where the caller's id sits in the list; if the id appears more than once,
            // the last match wins.
            if (TextUtils.equals(checkdid, music.Id)) {
                index = i;
            }
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        // Only the newly checked button acts; the uncheck event of the previously
                        // checked one is ignored.
                        if (isChecked) {
                            // The label is read from the button itself, so text and checkdid
                            // always describe the same entry.
                            text = AtyUtils.getText(buttonView);
                            checkdid = music.Id;
                            if (!isStart) {
                                // The stream path is the track's Music field appended to the
                                // upload folder; createMediaPlayer replaces any earlier player.
                                createMediaPlayer("https://api.example/upload/music/" + music.Music);
                            }
                        }
                    }
                }
            });
            View view = new View(mActivity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, AtyUtils.dip2px(mActivity, .5f));
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDivider));
            view.setLayoutParams(params);

            rg.addView(radioButton);
            rg.addView(view);// 画线

        }
        if (index != -1) {
            // 每项后有一条分割线，所以按钮位置为 index * 2
            final RadioButton button = (RadioButton) rg.getChildAt(index * 2);
            if (button != null) {
                // The check runs after a 500 ms delay; when it runs, the listener fires once and
                // consumes isFirst without starting playback.
                button.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rg.check(button.getId());
                    }
                }, 500);
            }
        } else {
            // Nothing is restored, so the first real tap must already play.
            isFirst = false;
        }
    }

    private void createMediaPlayer(String music_url) {
        // Releasing the previous player before creating a new one keeps at most one player holding
        // resources.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // MediaPlayer.create returns null when the source cannot be opened; then no listeners are
        // set and nothing plays.
        mediaPlayer = MediaPlayer.create(mActivity, Uri.parse(music_url));
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(false);// 为true则为循环
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // getDuration gives -1 when the length is unknown; such tracks are not started, so isStart
        // stays false and the list stays enabled.
        long duration = mp.getDuration();
        Log.i("音乐时长", duration + "");
        if (duration > 0) {
            isStart = true;
            setButtonEnabled(false);
            mediaPlayer.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback has finished, so the list is usable again and a new pick may start another
        // track.
        isStart = false;
        setButtonEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Releasing here stops any track still playing when the screen closes.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    private void setButtonEnabled(boolean enabled) {
        // Every child of the group is disabled, dividers included, so no entry can be picked while
        // a track plays.
        for (int i = 0; i < rg.getChildCount(); i++) {
            rg.getChildAt(i).setEnabled(enabled);
        }
    }

}
