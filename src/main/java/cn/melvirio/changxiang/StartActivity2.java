/*
 * Shows a splash image that fades in, may play the logged-in user's greeting music, then opens the
 * guide or main screen. initData picks the path. Without login, or when the user-info request
 * fails or has no enabled greeting, a 2-second fade runs. Otherwise createMediaPlayer builds a
 * player and the fade is stretched to the track length. The mediaPlayer field is shared by the
 * animation and player callbacks: when it is null the fade's end leaves the screen, otherwise the
 * track's completion does, and onDestroy releases it.
 */
package cn.melvirio.changxiang;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.UserInfo;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class StartActivity2 extends BaseActivity implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		Animation.AnimationListener {

	private ImageView iv;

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
		// Only a logged-in user has a greeting to look up; everyone else goes straight to the
		// default fade.
		if (API.isLogin()) {
			String url = "https://shop.example/apiService.asmx/GetUserInfo";
			Map<String, String> params = API.getParams("UserId",
					API.getUserId());
			ZmStringRequest request = new ZmStringRequest(url, params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							AtyUtils.i("获取用户信息", response);
							String music_url = null;
							// The first parsed UserInfo is taken, so a response that passes
							// filterJson must hold at least one record; its data is saved locally
							// before the greeting check.
							if (API.filterJson(response)) {
								UserInfo user = API.parseJson(response,
										UserInfo.class).get(0);
								user.saveUserInfoData(mActivity);
								// A greeting plays only when IsGreetings is "1" and GreetingId is
								// neither empty nor "0"; Greetings is then the file name appended
								// to the music folder URL.
								if (TextUtils.equals(user.IsGreetings, "1")
										&& !TextUtils.isEmpty(user.GreetingId)
										&& !TextUtils.equals("0",
												user.GreetingId)) {
									music_url = "https://shop.example/upload/music/"
											+ user.Greetings;
								}
							}
							if (TextUtils.isEmpty(music_url)) {
								startAnimation(2000);
							} else {
								createMediaPlayer(music_url);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AtyUtils.e("获取用户信息", error);
							startAnimation(2000);
						}
					});
			ZmVolleyUtils.request(request);
		} else {
			startAnimation(2000);
		}
	}

	private MediaPlayer mediaPlayer;

	private void createMediaPlayer(String music_url) {
		// MediaPlayer.create returns null when the source can't be opened, and that case falls
		// back to the plain fade with no music.
		mediaPlayer = MediaPlayer.create(mActivity, Uri.parse(music_url));
		if (mediaPlayer != null) {
			mediaPlayer.setLooping(false);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			// MediaPlayer.create() returns an already prepared player
			onPrepared(mediaPlayer);
		} else {
			startAnimation(2000);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		long duration = mp.getDuration();
		Log.i("音乐时长", duration + "");
		// The fade lasts exactly as long as the track, for example 5300 ms of music gives a
		// 5.3-second fade; a track of unknown length gets the 2-second fade.
		startAnimation(duration > 0 ? duration : 2000);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finishActivity();
	}

	/**
	 * Fades iv from 10% to full opacity over duration milliseconds, with this activity listening
	 * for the start and the end.
	 */
	private void startAnimation(long duration) {
		AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
		aa.setDuration(duration);
		aa.setAnimationListener(this);
		iv.startAnimation(aa);
	}

	@Override
	public void onAnimationStart(Animation animation) {
		iv.setVisibility(View.VISIBLE);
		// Music starts together with the fade, so image and sound begin at the same moment.
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// With a player, leaving is left to onCompletion so the greeting isn't cut off when the
		// fade ends.
		if (mediaPlayer == null) {
			finishActivity();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	private void finishActivity() {
		// The flag defaults to false, so without a stored value the user goes to MainActivity.
		boolean isFirst = getSharedPreferences("partymall", MODE_PRIVATE)
				.getBoolean("isFirst", false);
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
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}
