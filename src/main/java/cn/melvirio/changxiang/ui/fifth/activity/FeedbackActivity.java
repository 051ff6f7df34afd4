/*
 * Collects a feedback form and posts it to a web service. The form has one of three problem types,
 * a description with a live character counter, and up to four pictures. submitIdea checks the
 * type, then the description, then connectivity. Once all pass, it converts the chosen pictures to
 * Base64 and sends everything in one Volley form request. On success a confirmation dialog
 * appears, and either of its buttons finishes with RESULT_OK. initData attaches the image loader
 * to the picker grid that initView looked up.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.app.BaseMyApplication;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.dialog.SubmitIdeaDialog;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.valuesfeng.picker.listener.GetBase64PhotosListener;
import io.valuesfeng.picker.utils.PicturePickerUtils;
import io.valuesfeng.picker.widget.PhotoPickerGridView;

import java.util.ArrayList;
import java.util.Map;

import zm.zmstudio.zmframework.imageloader.ImageLoaderGlide;
import zm.zmstudio.zmframework.imageloader.ZmImageLoader;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class FeedbackActivity extends BaseActivity {

	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private EditText et_feed_back;
	private TextView tv_number;
	private TextView tv_submit;
	private PhotoPickerGridView gv_pic;

	private ZmImageLoader imageLoader;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
		.setBackImage(R.drawable.back_white)
		.setTitle("意见反馈")
		.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_feed_back);
	}

	@Override
	public void initView() {
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		et_feed_back = (EditText) findViewById(R.id.et_feed_back);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitIdea();
			}
		});
		gv_pic = (PhotoPickerGridView) findViewById(R.id.gv_pic);
		// The picker grid accepts at most four photos.
		gv_pic.setMax(4);

		// 输入字数变化监听
		et_feed_back.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length over 240; for example, 12 typed characters display
				// "12/240".
				if (s == null) {
					tv_number.setText("0/240");
				} else {
					tv_number.setText(s.length() + "/240");
				}
			}
		});
	}

	protected void submitIdea() {
		// 问题类型
		if (!rb1.isChecked() && !rb2.isChecked() && !rb3.isChecked()) {
			AtyUtils.showShort(mActivity, "请选择你想反馈的问题类型", false);
		}
		// 问题描述
		else if (AtyUtils.isTextEmpty(et_feed_back)) {
			AtyUtils.showShort(mActivity, "请输入详细的问题和意见", false);
		} else if (ZmNetUtils.isNetworkConnect(mActivity)) {
			// The loading dialog stays open until the response listener or the error listener
			// dismisses it.
			showLoading("正在提交意见反馈，请稍后...");
			// 上传图片
			gv_pic.getBase64Photos(mActivity, ",", new GetBase64PhotosListener() {

				@Override
				public void getBase64Photos(String photos) {
					// 提交意见反馈
					Map<String, String> params = API.getParams("UserId", API.getUserId());
					// Each checked button overwrites Type, so if several were checked, rb3 wins
					// over rb2, and rb2 over rb1.
					if (rb1.isChecked()) {
						params.put("Type", "功能异常：功能故障或不可用");
					}
					if (rb2.isChecked()) {
						params.put("Type", "产品建议：用的不爽我有建议");
					}
					if (rb3.isChecked()) {
						params.put("Type", "其他问题");
					}
					params.put("Content", AtyUtils.getText(et_feed_back));
					params.put("Base64Pic", photos);
					String url = "https://api.example/apiService.asmx/AddFeedBack";
					ZmStringRequest request = new ZmStringRequest(url, params, new Response.Listener<String>() {

						@Override
						public void onResponse(String result) {
							dismissLoading();
							AtyUtils.i("提交意见反馈", result);
							// filterJson picks the branch from the response body. On failure,
							// API.showErrorMsg displays the server's message and the screen stays
							// open.
							if (API.filterJson(result)) {
								new SubmitIdeaDialog(mActivity).showHintDialog(new HintDialogListener() {

									@Override
									public void clickConfirmButton() {
										// Both dialog buttons end the same way: RESULT_OK with an
										// empty intent, then finish.
										setResult(RESULT_OK, new Intent());
										finish();
									}

									@Override
									public void clickCancelButton() {
										setResult(RESULT_OK, new Intent());
										finish();
									}
								});
							} else {
								API.showErrorMsg(mActivity, result);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							AtyUtils.e("提交意见反馈", error);
							AtyUtils.showShort(mActivity, "提交意见反馈失败，请稍后再试！", false);
						}
					});
					ZmVolleyUtils.request(request);
				}
			});
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	@Override
	public void initData() {
		imageLoader = ImageLoaderGlide.getInstance(BaseMyApplication.appContext);
		imageLoader.init(R.drawable.default_img, R.drawable.default_img, R.drawable.default_img);
		gv_pic.setImageLoader(new PhotoPickerGridView.PhotoPickerImageLoader() {

			@Override
			public void loadImage(String url, ImageView imageView) {
				imageLoader.loadImage(url, imageView);
			}

			@Override
			public int getRequestCode() {
				// The grid uses this request code when it launches the picker. onActivityResult
				// checks only the result code, so any OK result carrying data is treated as picked
				// photos.
				return 1;
			}

			@Override
			public int getLayoutId() {
				return 0;
			}

			@Override
			public void deletePic() {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		if (resultCode == RESULT_OK && result != null) {
			// The picker's result is turned into a list by PicturePickerUtils and appended to the
			// grid.
			gv_pic.addPhotos((ArrayList) PicturePickerUtils.obtainResult(getContentResolver(), result));
		}
	}

}
