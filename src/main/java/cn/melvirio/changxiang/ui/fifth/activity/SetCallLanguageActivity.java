/*
 * Greeting settings screen: a checkbox turns the greeting sound on or off, and a row that is shown
 * only while the sound is on opens the sound picker. The on/off state is stored in shared
 * preferences under is_open_music. The picked sound's id and name are kept under open_music_id and
 * open_music_name. The picker gets the stored values and sends its choice back through
 * onActivityResult, where it is saved.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.SpUtils;

/**
 * 问候语
 *
 */
public class SetCallLanguageActivity extends BaseActivity implements View.OnClickListener {

	private CheckBox cb_get_call_language;
	private TextView tv_call_language_name;
	private RelativeLayout rl_get_call_language_next;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("问候语")
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_call_language);
	}

	@Override
	public void initView() {
		cb_get_call_language = (CheckBox) findViewById(R.id.cb_get_call_language);
		tv_call_language_name = (TextView) findViewById(R.id.tv_call_language_name);
		rl_get_call_language_next = (RelativeLayout) findViewById(R.id.rl_get_call_language_next);
		rl_get_call_language_next.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The stored value is cast to boolean; when none has been stored it defaults to false, so
		// the row starts hidden.
		boolean is_open_music = (boolean) SpUtils.getData(mActivity, "is_open_music", false);
		cb_get_call_language.setChecked(is_open_music);
		rl_get_call_language_next.setVisibility(is_open_music ? View.VISIBLE : View.GONE);
		tv_call_language_name.setText((String) SpUtils.getData(mActivity, "open_music_name", ""));
		// The listener is attached after setChecked, so restoring the saved state does not write
		// it back.
		cb_get_call_language.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SpUtils.putData(mActivity, "is_open_music", isChecked);
				rl_get_call_language_next.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_get_call_language_next:
			// -1 means no sound has been picked; the picker then starts with nothing selected.
			int id = (int) SpUtils.getData(mActivity, "open_music_id", -1);
			String name = (String) SpUtils.getData(mActivity, "open_music_name", "");
			// Request code 1 must match the check in onActivityResult.
			startActivityForResult(new Intent(mActivity, SetCallLanguageActivity1.class).putExtra("name", name).putExtra("id", id), 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a missing intent leaves the stored choice and the shown name
		// unchanged.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			int id = data.getIntExtra("id", -1);
			String name = data.getStringExtra("name");
			tv_call_language_name.setText(name);
			SpUtils.putData(mActivity, "open_music_id", id);
			SpUtils.putData(mActivity, "open_music_name", name);
		}
	}
	
}
