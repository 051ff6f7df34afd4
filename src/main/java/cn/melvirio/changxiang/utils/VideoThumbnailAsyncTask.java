/*
 * Fills a KnowledgeList item's video thumbnail and mm:ss duration on a background thread. It first
 * reads both from ACache under the media URL plus "_bitmap" and "_duration". If either is missing,
 * it opens the URL with MediaMetadataRetriever, extracts what is missing and caches it.
 * onPostExecute then hands the same item to the listener.
 */
package cn.melvirio.changxiang.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import cn.melvirio.changxiang.app.BaseMyApplication;
import cn.melvirio.changxiang.model.KnowledgeList;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

import zm.zmstudio.zmframework.cache.ACache;

public class VideoThumbnailAsyncTask extends AsyncTask<KnowledgeList, Void, KnowledgeList> {

	private VideoThumbnailListener listener;
	
	public VideoThumbnailAsyncTask(VideoThumbnailListener listener) {
		this.listener = listener;
	}
	
	@Override
	protected KnowledgeList doInBackground(KnowledgeList... params) {
		// Only the first item is processed; calling execute with no items would throw here.
		KnowledgeList kl = params[0];
		// 视频链接地址
		String url = "https://media.example/upload/media/" + kl.Media;
		// 获取视频缩略图
		Bitmap bitmap = ACache.get(BaseMyApplication.appContext).getAsBitmap(url + "_bitmap");
		// 获取视频播放时长
		String duration = ACache.get(BaseMyApplication.appContext).getAsString(url + "_duration");
		// Both values must be cached to skip the retriever; if only one is, the retriever runs and
		// fills in just the missing one.
		if (bitmap != null && !TextUtils.isEmpty(duration)) {
			kl.bitmap = bitmap;
			kl.duration = duration;
		}else {
			// 媒体库访问对象
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			String width = null;
			String height = null;
			// 缩略图处理方式，只有为3时才对Bitmap做缩略图处理
			int kind = 1;
			try {
				// API 14 and above use the overload that takes request headers, here an empty map.
				if (Build.VERSION.SDK_INT >= 14) {
					retriever.setDataSource(url, new HashMap<String, String>());
				} else {
					retriever.setDataSource(url);
				}
				if (bitmap == null) {
					// retriever.getFrameAtTime()获得视频的一帧Bitmap对象
					bitmap = retriever.getFrameAtTime();
					ACache.get(BaseMyApplication.appContext).put(url + "_bitmap", bitmap);  
				}
				if (TextUtils.isEmpty(duration)) {
					// 调用extractMetadata()可以获得视频的一些基本数据
					duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					// 视频播放时长
					SimpleDateFormat format = new SimpleDateFormat("mm:ss");
					// UTC keeps the local offset out of the mm:ss text, so 95000 ms becomes 01:35.
					// Hours are dropped, so 3725000 ms (1 h 2 min 5 s) shows as 02:05.
					format.setTimeZone(TimeZone.getTimeZone("UTC"));
					duration = format.format(TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration));
					ACache.get(BaseMyApplication.appContext).put(url + "_duration", duration);
				}
				// 视频高度
				height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				// 视频宽度
				width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// Released in finally, so the retriever's resources are freed whether or not
					// extraction failed.
					retriever.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (kind == 3) { // Bitmap，并进行了缩略图处理
					if (bitmap != null) {
						bitmap = ThumbnailUtils.extractThumbnail(bitmap, 
								TextUtils.isEmpty(width) ? 0 :  Integer.parseInt(width), 
								TextUtils.isEmpty(height) ? 0 : Integer.parseInt(height), 
								ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
						ACache.get(BaseMyApplication.appContext).put(url + "_bitmap", bitmap);  
					}
				}
				// Assigned in finally, so after a failure the item still reaches the listener,
				// with null or partial values.
				kl.bitmap = bitmap;
				kl.duration = duration;
			}
		}
		return kl;
	}
	
	@Override
	protected void onPostExecute(KnowledgeList result) {
		// Runs on the UI thread; with no listener, the filled item is dropped.
		if (result != null && listener != null) {
			listener.getKnowledgeList(result);
		}
	}
	
	public interface VideoThumbnailListener {
		public void getKnowledgeList(KnowledgeList kl);
	}

}
