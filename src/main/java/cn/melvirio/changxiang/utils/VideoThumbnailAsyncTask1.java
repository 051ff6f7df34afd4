/*
 * Fetches a frame and the play length for one video item in the background, then hands the filled
 * item to a listener on the UI thread. doInBackground builds the media URL from the item's Media
 * field. It first looks both values up in ACache, under the URL plus "_bitmap" and "_duration". It
 * reads from MediaMetadataRetriever only what is missing and writes that back to the cache.
 * onPostExecute passes the item, with bitmap and duration set, to VideoThumbnailListener.
 */
package cn.melvirio.changxiang.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.melvirio.changxiang.app.BaseMyApplication;
import cn.melvirio.changxiang.bean.KnowledgeCollect;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

import zm.zmstudio.zmframework.cache.ACache;

public class VideoThumbnailAsyncTask1 extends AsyncTask<KnowledgeCollect, Void, KnowledgeCollect> {

	private VideoThumbnailListener listener;

	public VideoThumbnailAsyncTask1(VideoThumbnailListener listener) {
		this.listener = listener;
	}

	@Override
	protected KnowledgeCollect doInBackground(KnowledgeCollect... params) {
		KnowledgeCollect kl = params[0];

		String url = "https://media.example/upload/media/" + kl.Media;
		// Both cached values must be present to skip the retriever. If only one is cached, the
		// code below fetches just the missing one and keeps the cached one.
		Bitmap bitmap = ACache.get(BaseMyApplication.appContext).getAsBitmap(url + "_bitmap");
		String duration = ACache.get(BaseMyApplication.appContext).getAsString(url + "_duration");
		if (bitmap != null && !TextUtils.isEmpty(duration)) {
			kl.bitmap = bitmap;
			kl.duration = duration;
			return kl;
		}

		int kind = MediaStore.Video.Thumbnails.MINI_KIND;
		int width = 0;
		int height = 0;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// On API 14 and above the overload taking a header map is used, here with an empty
				// map. Older versions fall back to the single-argument form.
				retriever.setDataSource(url, new HashMap<String, String>());
			} else {
				retriever.setDataSource(url);
			}
			if (bitmap == null) {
				bitmap = retriever.getFrameAtTime();
				ACache.get(BaseMyApplication.appContext).put(url + "_bitmap", bitmap);
			}
			if (TextUtils.isEmpty(duration)) {
				// The key yields milliseconds as a string, formatted as mm:ss in UTC so the device
				// offset adds nothing. For example, "95000" becomes "01:35" and an empty value
				// becomes "00:00". An hour-long or longer video shows only its minutes within the
				// hour: 3725000 ms gives "02:05".
				duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
				formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
				duration = formatter.format(TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration));
				ACache.get(BaseMyApplication.appContext).put(url + "_duration", duration);
			}
			String video_width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String video_height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			width = TextUtils.isEmpty(video_width) ? 0 : Integer.parseInt(video_width);
			height = TextUtils.isEmpty(video_height) ? 0 : Integer.parseInt(video_height);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Release sits in finally so the retriever is freed even after a failure. An error
			// from release itself is logged and ignored.
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (kind == MediaStore.Video.Thumbnails.MICRO_KIND && bitmap != null) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			ACache.get(BaseMyApplication.appContext).put(url + "_bitmap", bitmap);
		}
		kl.bitmap = bitmap;
		kl.duration = duration;
		return kl;
	}

	@Override
	protected void onPostExecute(KnowledgeCollect result) {
		// The listener is called only when both the result and the listener are non-null.
		if (result != null) {
			if (listener != null) {
				listener.getKnowledgeList(result);
			}
		}
	}

	public interface VideoThumbnailListener {
		public void getKnowledgeList(KnowledgeCollect result);
	}
}
