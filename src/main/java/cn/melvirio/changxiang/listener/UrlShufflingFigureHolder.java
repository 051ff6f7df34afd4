/*
 * Supplies one page of a ShufflingFigure carousel: createView builds a center-cropped ImageView,
 * and updateUI hands that page's URL string to the app-wide image loader to fill the view.
 */
package cn.melvirio.changxiang.listener;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.changxiang.widget.shuffling.figure.ShufflingFigure;
import cn.melvirio.changxiang.widget.shuffling.holder.ShufflingFigureHolder;

import zm.zmstudio.zmframework.app.ZmApplication;

/**
 * 轮播图中显示网络图片(数据为完整url)的页面
 */
public class UrlShufflingFigureHolder implements ShufflingFigureHolder<String> {

	private ShufflingFigure<String> mShufflingFigure;
	private ImageView imageView;

	public UrlShufflingFigureHolder(ShufflingFigure<String> figure) {
		this.mShufflingFigure = figure;
	}

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return imageView;
	}

	@Override
	public void updateUI(Context context, int position, String data) {
		// Relies on createView having already run on this holder. ShufflingFigure makes a fresh
		// holder for each page and calls createView before updateUI, so each holder fills only its
		// own view.
		ZmApplication.imageLoader.loadImage(data, imageView);
	}
}
