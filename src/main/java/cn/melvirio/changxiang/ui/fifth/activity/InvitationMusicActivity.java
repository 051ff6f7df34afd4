/*
 * Lists background-music tracks from the server, lets the user tap one to select it and preview
 * it, and returns the selection through the titlebar's confirm menu. initData loads the list and
 * binds an adapter. Each row's click handler flips the shared isSelected flags, redraws the list,
 * releases any earlier player and calls createMediaPlayer. That method builds the player on a
 * worker thread, and onPrepared starts playback once the duration is known. The fields mediaPlayer
 * and isStart are shared between the click handler, the worker thread and the player callbacks.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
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

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class InvitationMusicActivity extends BaseActivity implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {

	private ListView listView;

	private MediaPlayer mediaPlayer;
	private boolean isStart; // 是否开始播放
	/**
	 * Shared by the adapter and every row's click handler; the isSelected flags in it decide which
	 * row shows the selected icon.
	 */
	private List<InvitationMusic> musics;
	/**
	 * The current pick, sent back on confirm; it stays null until a row is tapped.
	 */
	private InvitationMusic music;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle("背景音乐")
				.setBackImage(R.drawable.back_white).setLineHeight(0.0F)
				.setMenuText("确定").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View view) {
						// With no pick the user sees a toast and the screen stays open.
						if (music == null) {
							AtyUtils.showShort(mActivity, "请选择背景音乐", false);
						} else {
							Intent data = new Intent();
							data.putExtra("music", music);
							setResult(Activity.RESULT_OK, data);
							finish();
						}
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		listView = new ListView(this);
		listView.setDivider(new ColorDrawable(ContextCompat.getColor(this,
				R.color.colorDivider)));
		// getDimension returns pixels as a float, and the cast drops the fraction.
		listView.setDividerHeight((int) getResources().getDimension(
				R.dimen.height_divider));// 分割线的高度
		setContent(listView);
	}

	@Override
	public void initData() {

		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			// 显示加载
			showLoading("正在获取背景音乐...");

			Map<String, String> params = API.getParams();
			params.put("Type", "2");

			ZmVolleyUtils.request(new ZmStringRequest("https://app-server.example/apiService.asmx/GetGreetingMusicList", params,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// 关闭加载
							dismissLoading();

							AtyUtils.i("邀请函背景音乐", response);
							if (JsonUtils.filterJson(response)) {
								musics = JsonUtils.parseJson(response,
										InvitationMusic.class);
								listView.setAdapter(new ZmAdapter<InvitationMusic>(
										mActivity, musics,
										R.layout.item_local_music) {
									@Override
									public void setList(List<InvitationMusic> lists) {
										super.setList(lists);
										notifyDataSetChanged();
									}

									@Override
									public void init(ZmHolder holder,
											final InvitationMusic item, final int position) {

										TextView tv_music_name = (TextView) holder
												.getView(R.id.tv_music_name);
										TextView tv_music_time = (TextView) holder
												.getView(R.id.tv_music_time);

										// Only the track name is shown, so the time view is hidden
										// and emptied.
										tv_music_time.setVisibility(View.GONE);
										tv_music_time.setText(null);

										// The selection icon sits at the end of the name, chosen
										// from the item's isSelected flag.
										tv_music_name.setCompoundDrawablesRelativeWithIntrinsicBounds(
												0, 0,
												item.isSelected ? R.drawable.ic_selected
														: R.drawable.ic_normal,
												0);
										tv_music_name.setText(item.Titile);
										tv_music_name
												.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														// Tapping the row that is already selected does
														// nothing, so its preview is not restarted.
														if(!item.isSelected){
															// Every flag is cleared before the tapped row is
															// set, which leaves exactly one selected row.
															for (int i = 0; i < musics.size(); i++) {
																musics.get(i).isSelected = false;
															}
															musics.get(position).isSelected = true;
															music = item;
															setList(musics);
															// The previous player, playing or finished, is stopped
															// and released before the next one is created, so
															// only one player holds audio at a time.
															if (mediaPlayer != null) {
																mediaPlayer.stop();
																mediaPlayer.release();
																mediaPlayer = null;
																isStart = false;
															}
															if (!isStart) {
																// The stream URL is the server's music folder
																// followed by the track's Music file name.
																createMediaPlayer("https://app-server.example/upload/music/" + music.Music);
															}
														}
													}
												});

									}
								});
							} else {
								JsonUtils.showErrorMsg(mActivity, response);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// 关闭加载
							dismissLoading();

							AtyUtils.e("邀请函背景音乐", error);
							AtyUtils.showShort(mActivity, "获取背景音乐失败，请稍后再试！", false);
						}
					}));
		}

	}

	/**
	 * The player is built off the main thread because MediaPlayer.create prepares the source
	 * before it returns, which can take time for a network URI. If create returns null, nothing
	 * plays.
	 */
	private void createMediaPlayer(final String music_url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This field is written on the worker thread and read on the main thread by the
				// click handler and the callbacks.
				mediaPlayer = MediaPlayer.create(mActivity, Uri.parse(music_url));
				if (mediaPlayer != null) {
					mediaPlayer.setLooping(false);
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setOnPreparedListener(InvitationMusicActivity.this);
					mediaPlayer.setOnCompletionListener(InvitationMusicActivity.this);
					// create() prepared it on this thread, and its prepared message may reach the main
					// thread before the listener above was set: it then starts here, after that message.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The isStart check stops playback from starting twice when onPrepared
							// has already run through the listener.
							if (!isStart && mediaPlayer != null) {
								onPrepared(mediaPlayer);
							}
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		long time = mp.getDuration();
		Log.i("音乐时长", time + "");
		// A duration of zero or less leaves the player unstarted and isStart false.
		if (time > 0) {
			isStart = true;
			mediaPlayer.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Cleared when a track ends; the next pick still releases the finished player.
		isStart = false;
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			// Releasing on destroy frees the player whether it is playing, finished or never
			// started.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

}
