/*
 * Greeting sound picker: it builds a radio list of bundled clips, plays the clip a user checks
 * once as a preview, and returns the picked index and label. initContent builds the scroll view,
 * the radio group and the confirm text; initView chooses six clips for members or two otherwise;
 * initData, which needs those arrays, fills the group. checkdid and text start from the intent and
 * follow each user check. While a clip plays, isStart stops new playback and every row is disabled
 * until playback completes.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import cn.melvirio.changxiang.net.API;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 问候语音乐
 *
 */
public class SetCallLanguageActivity1 extends BaseActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private ScrollView sv;
	private LinearLayout ll;
	private RadioGroup rg;
	private TextView tv;
	private MediaPlayer mediaPlayer;

	/**
	 * Index into ids and names, returned as "id"; -1 means nothing chosen and blocks confirming.
	 */
	private int checkdid = -1;
	private String text = "";

	private int[] ids1 = new int[] { R.raw.music_start_01, R.raw.music_start_02 };
	private String[] names1 = new String[] { "开启1", "开启2" };

	private int[] ids2 = new int[] { R.raw.music_start_01, R.raw.music_start_02, R.raw.music_start_03, R.raw.music_start_04,
			R.raw.music_start_05, R.raw.music_start_06 };
	private String[] names2 = new String[] { "开启1", "开启2", "开启3", "开启4", "开启5", "开启6" };

	private int[] ids;
	private String[] names;

	private boolean isStart;
	/**
	 * Swallows the first checked-change event so restoring the earlier selection does not play a
	 * sound.
	 */
	private boolean isFirst = true;

	@Override
	public void initIntent(Intent intent) {
		checkdid = intent.getIntExtra("id", -1);
		text = intent.getStringExtra("name");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("问候语音乐")
				.create();
	}

	@SuppressLint("NewApi")
	@Override
	public void initContent(Bundle savedInstanceState) {
		sv = new ScrollView(mActivity);
		sv.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBgLighterGray));
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		sv.setLayoutParams(lp);
		sv.setVerticalScrollBarEnabled(false);
		ll = new LinearLayout(mActivity);
		ll.setOrientation(LinearLayout.VERTICAL);
		// 确定按钮
		tv = new TextView(mActivity);
		tv.setText("确定");
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkdid == -1) {
					AtyUtils.showShort(mActivity, "请选择问候语音乐", false);
				} else {
					setResult(Activity.RESULT_OK, new Intent().putExtra("id", checkdid).putExtra("name", text));
					finish();
				}
			}
		});
		tv.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
		tv.setBackgroundResource(R.drawable.btn_bg);
		tv.setGravity(Gravity.CENTER);
		// The confirm text is 48dp high with a 48dp margin on every side.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AtyUtils.dip2px(mActivity, 48));
		params.setMargins(AtyUtils.dip2px(mActivity, 48), AtyUtils.dip2px(mActivity, 48), AtyUtils.dip2px(mActivity, 48), AtyUtils.dip2px(mActivity, 48));
		rg = new RadioGroup(mActivity);
		rg.setOrientation(RadioGroup.VERTICAL);
		rg.setBackgroundColor(ContextCompat.getColor(this, R.color.colorBgLighterGray));
		// The group is added before the confirm text, so the confirm text sits below the list.
		ll.addView(rg);
		ll.addView(tv, params);
		sv.addView(ll);
		setContent(sv);
	}
	
	@Override
	public void initView() {
		if (API.isMember()) {
			ids = ids2;
			names = names2;
		} else {
			ids = ids1;
			names = names1;
		}
	}

	@Override
	public void initData() {
		for (int i = 0; i < names.length; i++) {
			RadioButton rb = new RadioButton(this);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
			rb.setLayoutParams(lp);
			rb.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
			rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_choose_call_language, 0);
			rb.setPadding(AtyUtils.dip2px(mActivity, 12), AtyUtils.dip2px(mActivity, 12), AtyUtils.dip2px(mActivity, 12), AtyUtils.dip2px(mActivity, 12));
			rb.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
			rb.setText(names[i]);
			// The listener captures a final copy of the loop index, which is the row's position in
			// ids and names.
			final int id = i;
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isFirst) {
						isFirst = false;
					} else {
						if (isChecked) {
							text = AtyUtils.getText(buttonView);
							checkdid = id;
							// A check made while a clip is playing updates the choice but does not
							// start another preview.
							if (!isStart) {
								createMediaPlayer(ids[checkdid]);
							}
						}
					}
				}
			});
			// Each row is followed by a 0.5dp divider, so the group holds two children per name.
			View view = new View(mActivity);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AtyUtils.dip2px(mActivity, 0.5f));
			view.setBackgroundColor(ContextCompat.getColor(this, R.color.colorDivider));
			view.setLayoutParams(params);
			rg.addView(rb);
			rg.addView(view);
		}
		if (checkdid != -1) {
			// 延迟500毫秒设置选中状态
			final RadioButton rb = (RadioButton) rg.getChildAt(checkdid * 2);
			if (rb != null) {
				rb.postDelayed(new Runnable() {

					@Override
					public void run() {
						// RadioGroup gives children without an id a generated one, so rb.getId()
						// is usable here.
						rg.check(rb.getId());
					}
				}, 500);
			}
		} else {
			// With no preselection there is no restore event to skip, so the first user check
			// already plays.
			isFirst = false;
		}
	}

	private void createMediaPlayer(int resid) {
		// The previous player is released first, so only one player holds audio resources.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		// MediaPlayer.create returns null on failure; then no preview is set up and the choice
		// still stands.
		mediaPlayer = MediaPlayer.create(mActivity, resid);
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(false);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		long msec = mp.getDuration();// 获取歌曲时长
		Log.i("音乐时长", msec + "");
		// Plays only when the clip reports a positive duration; the rows stay disabled until
		// onCompletion.
		if (msec > 0) {
			isStart = true;
			setButtonEnabled(false);
			mediaPlayer.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		isStart = false;
		setButtonEnabled(true);
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	private void setButtonEnabled(boolean enabled) {
		// Every child is toggled, dividers included.
		for (int i = 0; i < rg.getChildCount(); i++) {
			rg.getChildAt(i).setEnabled(enabled);
		}
	}

}
