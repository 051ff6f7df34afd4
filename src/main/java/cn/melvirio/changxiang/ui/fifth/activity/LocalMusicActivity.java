/*
 * Lets the user pick a local mp3 file and hands it back to the caller as an activity result.
 * initContent builds a divided ListView and registers this activity as its click listener.
 * initData queries the media store on a worker thread and collects matching tracks into musics,
 * then posts to the UI thread to hide the loading indicator and bind an adapter over that same
 * list. onItemClick reads the tapped row from musics, returns it in the result Intent under
 * "music" and finishes.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.model.LocalMusic;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;

public class LocalMusicActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Duration cap in seconds, compared against millisecond durations as second * 1000 =
     * 100,000,000 ms (about 27.8 hours); the product still fits in an int.
     */
    private int second = 100000;
    private ListView listView;
    private List<LocalMusic> musics;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("本地音乐").setBackImage(R.drawable.back_white)
                .setLineHeight(0).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        listView = new ListView(this);
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.colorDivider)));
        listView.setDividerHeight((int) getResources().getDimension(R.dimen.height_divider));
        listView.setOnItemClickListener(this);
        setContent(listView);
    }

    @Override
    public void initData() {
        showLoading("正在获取本地音乐...");
        // A fresh list on every initData call, so a repeated load starts empty; only the worker
        // thread appends to it, and it does so before the adapter is set.
        musics = new ArrayList<>();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The projection holds exactly the six columns read below, and
                // getColumnIndexOrThrow would throw for any column left out of it.
                String[] media_store_audio = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE };
                Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        media_store_audio, null, null, null);
                // A null cursor or an empty result skips the loop, so the adapter is still bound,
                // just to an empty list.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        LocalMusic music = new LocalMusic();
                        music.id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                        music.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                        music.display_name = cursor
                                .getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                        music.file_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        music.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                        music.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                        // Duration and size strings are computed once here so the adapter only has
                        // to set text.
                        music.time = LongToHms(music.duration);
                        music.fnum = LongToPoint(music.size);
                        // 只显示mp3类型且时长不超过限制的音乐文件
                        if (!TextUtils.isEmpty(music.file_path) && music.file_path.endsWith(".mp3")
                                && music.duration <= second * 1000) {
                            musics.add(music);
                        }
                    } while (cursor.moveToNext());
                }
                // Closed whether or not any rows were read.
                if (cursor != null) {
                    cursor.close();
                }
                // The views can only be touched on the UI thread, so hiding the loading indicator
                // and binding the adapter are posted there.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissLoading();
                        listView.setAdapter(new ZmAdapter<LocalMusic>(mActivity, musics, R.layout.item_local_music) {

                            @Override
                            public void init(ZmHolder holder, LocalMusic item, int position) {
                                TextView tv_music_name = (TextView) holder.getView(R.id.tv_music_name);
                                TextView tv_music_time = (TextView) holder.getView(R.id.tv_music_time);
                                // The display name is preferred, and the title is the fallback
                                // when the display name is empty.
                                tv_music_name.setText(TextUtils.isEmpty(item.display_name) ? item.title
                                        : item.display_name);
                                tv_music_time.setText(item.time);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * 把毫秒转换为常用的日期时间格式
     *
     * @param duration 音频文件的时长,单位为毫秒
     * @return 格式化后的日期时间字符串。
     */
    private String LongToHms(long duration) {
        // Formats milliseconds as minutes:seconds. UTC keeps the local zone offset out of the
        // result, and hours are not printed: 185,000 ms gives "03:05".
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(duration);
    }

    /**
     * Sizes above 500 MB are shown in G and all others in M, each with two decimals. For example,
     * 5,242,880 bytes gives "5.00 M" and 1,073,741,824 bytes (1024 MB) gives "1.00 G"; the
     * "##0.00" pattern keeps a leading zero, as in "0.50 M".
     */
    private String LongToPoint(long size) {
        float i = Float.parseFloat(String.valueOf(size));
        DecimalFormat fnum = new DecimalFormat("##0.00");
        if (i / 1024 / 1024 > 500) {
            return fnum.format(i / 1024 / 1024 / 1024) + " G";
        } else {
            return fnum.format(i / 1024 / 1024) + " M";
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check keeps a stale or out-of-range position from reaching musics.get.
        if (musics != null && position < musics.size()) {
            LocalMusic music = musics.get(position);
            Intent data = new Intent();
            data.putExtra("music", music);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

}
