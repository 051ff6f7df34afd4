/*
 * Shows the splash image with a fade-in and may play a start sound before moving on. For a
 * logged-in user it first asks the server whether today is the user's birthday; the birthday tune
 * plays at most once a day, tracked by a date-stamped preference key. Otherwise a tune the user
 * picked from the six raw tracks plays if music is enabled, or else only a 2 s fade runs. When
 * sound plays, the fade lasts as long as the track and the screen leaves when playback completes;
 * without sound it leaves when the fade ends.
 */
package cn.melvirio.changxiang;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.AboutUs;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpUtils;

/**
 * 功能：启动页
 */
public class StartActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, Animation.AnimationListener {

	private ImageView iv;
	private MediaPlayer mediaPlayer;
	/**
	 * Set only from the server reply, and only while today's birthday key has not yet been stored.
	 */
	private boolean isBirthday;
	/**
	 * Start tunes indexed by the saved open_music_id, from 0 to 5.
	 */
	private int[] ids = new int[] { R.raw.music_start_01,
			R.raw.music_start_02, R.raw.music_start_03, R.raw.music_start_04,
			R.raw.music_start_05, R.raw.music_start_06, };

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_start);
	}

	@Override
	public void initView() {
		iv = (ImageView) findViewById(R.id.iv);
	}

	@Override
	public void initData() {
		isBirthday = false;
		if (API.isLogin()) {
			ZmVolleyUtils.request(new ZmStringRequest("https://shop.example/apiService.asmx/WhetherBirthday", API.getParams("UserId", API.getUserId()), new Response.Listener<String>() {

				@Override
				public void onResponse(String result) {
					AtyUtils.i("获取是否生日", result);
					if (API.filterJson(result)) {
						List<AboutUs> data = API.parseJson(result, AboutUs.class);
						if (data != null && data.size() > 0) {
							AboutUs au = data.get(0);
							// 判断当日是否已经验证过生日，如果已经验证过就不再验证了
							boolean is_first_birthday = (Boolean) SpUtils
									.getData(
											mActivity,
											"is_first_birthday_"
													+ new SimpleDateFormat(
															"yyyyMMdd")
															.format(new Date()),
											false);
							// The key ends in today's date as yyyyMMdd, so the once-a-day flag
							// starts over each calendar day.
							if (!is_first_birthday) {
								isBirthday = TextUtils
										.equals(au.WhetherBirthday, "1");
							}
						}
					}
					// setMusic runs after every reply and after errors too, so the splash goes on
					// whatever the server answers.
					setMusic();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.e("获取是否生日", error);
					setMusic();
				}
			}));
		} else {
			setMusic();
		}
	}

	private void setMusic() {
		// Today's key is stored before playing, so later launches on the same day skip the
		// birthday tune.
		if (isBirthday) {
			// 当日生日标识已验证
			SpUtils.putData(
					mActivity,
					"is_first_birthday_"
							+ new SimpleDateFormat("yyyyMMdd").format(new Date()),
					true);
			// 播放生日欢迎歌曲
			createMediaPlayer(R.raw.music_start_birthday);
		} else {
			boolean is_open_music = (Boolean) SpUtils.getData(mActivity, "is_open_music", false);
			if (is_open_music) {
				int open_music_id = (Integer) SpUtils.getData(mActivity, "open_music_id", -1);
				if (open_music_id != -1) {
					// -1 is the default returned when no tune was ever saved.
					createMediaPlayer(ids[open_music_id]);
				} else {
					startAnimation(2000);
				}
			} else {
				startAnimation(2000);
			}
		}
	}

	private void createMediaPlayer(int resid) {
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
		// The fade follows the track length; a 5000 ms track gives a 5 s fade, and a zero or
		// negative duration falls back to 2000 ms.
		long duration = mp.getDuration();
		Log.i("音乐时长", duration + "");
		startAnimation(duration > 0 ? duration : 2000);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finishActivity();
	}

	private void startAnimation(long duration) {
		// 透明度渐变动画
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(duration);// 设置动画持续时间
		alphaAnimation.setAnimationListener(this);
		iv.startAnimation(alphaAnimation);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		iv.setVisibility(View.VISIBLE);
		// Playback starts together with the fade, so image and sound begin at the same moment.
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// With music playing, leaving is handled by onCompletion; without music the end of the
		// fade leaves the screen.
		if (mediaPlayer == null) {
			finishActivity();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	private void finishActivity() {
		// isFirst in the "partymall" preferences, false by default, sends the user to the guide
		// screen; only the main-screen route sets the fade transition.
		boolean isFirst = getSharedPreferences("partymall", MODE_PRIVATE).getBoolean("isFirst", false);
		if (isFirst) {
			startActivity(new Intent(mActivity, GuideActivity.class));
			finish();
		} else {
			startActivity(new Intent(mActivity, MainActivity.class));
			finish();
			overridePendingTransition(R.anim.start_alpha, R.anim.end_alpha);
		}
	}

	@Override
	protected void onDestroy() {
		// The player is released and cleared here, so a later destroy does not release it twice.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
