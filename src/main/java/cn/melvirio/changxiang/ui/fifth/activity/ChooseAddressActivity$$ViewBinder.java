/*
 * Wires the choose-address screen to its layout. bind looks up each required view by id and casts
 * three of them into the activity's fields. It then attaches debounced click handlers that forward
 * the confirm tap and the return-to-current tap to the activity's methods. unbind clears the three
 * fields again.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.melvirio.changxiang.R;

public class ChooseAddressActivity$$ViewBinder<T extends ChooseAddressActivity> implements ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView fails with the given description when the id is absent from the source,
		// so every id here must exist in the layout.
		view = finder.findRequiredView(source, R.id.et_address, "field 'et_address'");
		target.et_address = finder.castView(view, R.id.et_address, "field 'et_address'");
		view = finder.findRequiredView(source, R.id.iv_map_center, "field 'iv_map_center'");
		target.iv_map_center = finder.castView(view, R.id.iv_map_center, "field 'iv_map_center'");
		view = finder.findRequiredView(source, R.id.tv_address, "field 'tv_address'");
		target.tv_address = finder.castView(view, R.id.tv_address, "field 'tv_address'");
		// 定义单个控件的事件
		view = finder.findRequiredView(source, R.id.tv_address_confirm, "method 'chooseAddress'");
		// ButterKnife's debouncing listener ignores repeat taps that arrive before the first is
		// handled, so a quick double tap confirms only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.chooseAddress(v);
			}
		});
		view = finder.findRequiredView(source, R.id.iv_to_current, "method 'toCurrent'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.toCurrent(v);
			}
		});
	}

	@Override
	public void unbind(T target) {
		// Only the fields are released; the click listeners set in bind stay on their views.
		target.et_address = null;
		target.iv_map_center = null;
		target.tv_address = null;
	}

}
