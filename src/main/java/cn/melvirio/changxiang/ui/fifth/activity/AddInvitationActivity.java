/*
 * Edits an invitation. The user types a title and content, then picks a date through
 * ChooseDateDialog, an image through the inherited upload dialog, music through
 * InvitationMusicActivity (request code 1) and an address through ChooseAddressActivity (request
 * code 2). Each choice is kept in a field. The title bar's preview menu calls addInvitation, which
 * validates the form and posts every field to the AddInvitation endpoint. On success it copies the
 * sent values into the invitation object and opens InvitationPreviewActivity with it. A subscribed
 * share-success event then closes this screen. initIntent must supply invitation before
 * initTitlebar reads its title.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.app.BaseMyApplication;
import cn.melvirio.changxiang.base.BaseImageActivity;
import cn.melvirio.changxiang.dialog.ChooseDateDialog;
import cn.melvirio.changxiang.model.InvitationList;
import cn.melvirio.changxiang.model.InvitationMusic;
import cn.melvirio.changxiang.net.API;
import cn.melvirio.changxiang.utils.JsonUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import zm.zmstudio.zmframework.event.Subscribe;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.runtimepermissions.PermissionsResultAction;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class AddInvitationActivity extends BaseImageActivity implements
		ChooseDateDialog.OnChooseDateListener {

	@Bind(R.id.et_invitation_title)
	EditText et_invitation_title;
	@Bind(R.id.et_invitation_content)
	EditText et_invitation_content;

	@Bind(R.id.tv_address)
	TextView tv_address;
	@Bind(R.id.tv_invitation_address)
	TextView tv_invitation_address;
	@Bind(R.id.tv_date)
	TextView tv_date;
	@Bind(R.id.tv_invitation_image)
	TextView tv_invitation_image;
	@Bind(R.id.iv_invitation_image)
	ImageView iv_invitation_image;
	@Bind(R.id.tv_invitation_music)
	TextView tv_invitation_music;
	@Bind(R.id.cb_invitation_date)
	CheckBox cb_invitation_date;
	@Bind(R.id.tv_title)
	TextView tv_title;
	@Bind(R.id.tv_content)
	TextView tv_content;
	@Bind(R.id.iv_invitation_bg)
	ImageView iv_invitation_bg;
	@Bind(R.id.ll_invitation_vip)
	LinearLayout ll_invitation_vip;

	/**
	 * Received from the intent. initData reads its background and membership flag, and a
	 * successful addInvitation updates it in place and passes it on to the preview.
	 */
	private InvitationList invitation;
	private InvitationMusic music;

	private String city;
	private String address;
	private String details;

	private double latitude;
	private double longitude;

	/**
	 * Created on the first check of the date box and reused for every later selection.
	 */
	private ChooseDateDialog dialogDate;
	/**
	 * date_gong and date_nong stay null until onChooseDate runs. Whichever calendar is chosen,
	 * both strings are always sent.
	 */
	private String date_gong;
	private String date_nong;
	/**
	 * Defaults to Gregorian, which addInvitation sends as DateType "1".
	 */
	private boolean isGregorian = true;
	/**
	 * Sent as an empty string when no image has been picked.
	 */
	private String imagebase64 = "";
	/**
	 * Sent as "0" until a music result replaces it with the chosen Id.
	 */
	private String MusicId = "0";
	private String InvitationId;
	/**
	 * Only the Uri variant of getImageBitmap sets this path. It is copied into the invitation for
	 * the preview.
	 */
	private String ImagePath;

	@Override
	public void initIntent(Intent intent) {
		InvitationId = intent.getStringExtra("InvitationId");
		invitation = (InvitationList) intent.getSerializableExtra("invitation");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		String title = invitation == null ? "" : invitation.Title;
		return new DefaultTitlebar.Builder(this).setTitle(title)
				.setBackImage(R.drawable.back_white).setLineHeight(0)
				.setMenuText("预览").setMenuListener(new BaseTitlebar.OnClickMenuListener() {

					@Override
					public void onClickMenu(View v) {
						addInvitation();
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_invitation);
	}

	/**
	 * Starts from the normal text colour, hint colour and icons, and swaps all five values for the
	 * gold variants when isGold is true. Every label, input and icon on the form is then restyled
	 * from those values.
	 */
	private void setInvitationTheme(boolean isGold) {
		int text = ContextCompat.getColor(mActivity, R.color.colorText);
		int hint = ContextCompat.getColor(mActivity, R.color.colorTextHint);
		int down = R.drawable.down;
		int image = R.drawable.add_invitation_image;
		int music = R.drawable.add_invitation_music;
		if (isGold) {
			text = ContextCompat.getColor(mActivity,
					R.color.colorInvitationGold);
			hint = ContextCompat.getColor(mActivity,
					R.color.colorInvitationGold);
			down = R.drawable.down_gold;
			image = R.drawable.add_invitation_image_gold;
			music = R.drawable.add_invitation_music_gold;
		}
		tv_title.setTextColor(text);
		et_invitation_title.setTextColor(text);
		tv_content.setTextColor(text);
		et_invitation_content.setTextColor(text);
		tv_date.setTextColor(text);
		cb_invitation_date.setTextColor(text);
		tv_invitation_image.setTextColor(text);
		tv_invitation_music.setTextColor(text);
		tv_address.setTextColor(text);
		tv_invitation_address.setTextColor(text);

		et_invitation_title.setHintTextColor(hint);
		et_invitation_content.setHintTextColor(hint);
		cb_invitation_date.setHintTextColor(hint);
		tv_invitation_address.setHintTextColor(hint);

		// The four arguments are left, top, right and bottom, so the arrow icon sits at the right
		// end of the date box.
		cb_invitation_date.setCompoundDrawablesWithIntrinsicBounds(0, 0, down,
				0);
		iv_invitation_image.setImageResource(image);
		tv_invitation_music.setCompoundDrawablesWithIntrinsicBounds(0, 0, music,
				0);
	}

	@Override
	public void initData() {
		// The VIP row is hidden by default. It is shown only when the invitation's IsNeedMermber
		// equals "1", and TextUtils.equals also tolerates null there.
		ll_invitation_vip.setVisibility(View.GONE);
		if (invitation != null) {
			// A BackgroundPicture that starts with http is loaded as a complete address. Any other
			// value is treated as a file name under the server's upload images path.
			if (invitation.BackgroundPicture.startsWith("http")
					|| invitation.BackgroundPicture.startsWith("https")) {
				BaseMyApplication.imageLoader.loadImage(
						invitation.BackgroundPicture, iv_invitation_bg);
			} else {
				BaseMyApplication.imageLoader.loadImage("https://api.example/upload/images/"
						+ invitation.BackgroundPicture, iv_invitation_bg);
			}
			if (TextUtils.equals(invitation.IsNeedMermber, "1")) {
				ll_invitation_vip.setVisibility(View.VISIBLE);
			}
		}
	}

	@OnCheckedChanged(R.id.cb_invitation_date)
	public void chooseInvitationDate(CompoundButton buttonView,
			boolean isChecked) {
		// Unchecking does nothing here. Only the checked state creates the dialog if needed and
		// shows it.
		if (isChecked) {
			if (dialogDate == null) {
				dialogDate = new ChooseDateDialog(mActivity,
						cb_invitation_date);
				dialogDate.setTitle("请选择日期");
				dialogDate.initCalendarView();
				dialogDate.setOnChooseDateListener(this);
			}
			dialogDate.showDialog();
		}
	}

	@Override
	public void onChooseDate(boolean isGregorian, int gongY, int gongM,
			int gongD, int nongY, int nongM, int nongD, String nongCalendar) {
		this.isGregorian = isGregorian;
		// gongY is used unchanged, while month and day pass through AtyUtils.formatInt. The lunar
		// parts go through Math.abs first, so a lunar month of -3 is formatted from 3. The box
		// then shows date_gong or the dialog's own nongCalendar text, depending on isGregorian.
		date_gong = gongY + "-" + AtyUtils.formatInt(gongM) + "-"
				+ AtyUtils.formatInt(gongD);
		date_nong = Math.abs(nongY) + "-" + AtyUtils.formatInt(Math.abs(nongM))
				+ "-" + AtyUtils.formatInt(Math.abs(nongD));
		cb_invitation_date.setText(isGregorian ? date_gong : nongCalendar);
	}

	@OnClick({ R.id.iv_invitation_image, R.id.tv_invitation_image })
	public void chooseInvitationImage(View v) {
		// dialogUpload is inherited from BaseImageActivity. The chosen image comes back through
		// one of the getImageBitmap overloads.
		dialogUpload.showDialog();
	}

	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap bitmap) {
		ImagePath = imagePath;
		iv_invitation_image.setImageBitmap(bitmap);
		// The Base64 text of the bitmap is what addInvitation sends as imagebase64. The image file
		// itself is not sent.
		imagebase64 = bitmapToBase64(bitmap);
	}

	@Override
	public void getImageBitmap(Bitmap bitmap) {
		// A null bitmap is ignored, keeping the previous image and its encoding. This overload
		// never touches ImagePath.
		if (bitmap != null) {
			iv_invitation_image.setImageBitmap(bitmap);
			imagebase64 = bitmapToBase64(bitmap);
		}
	}

	@OnClick(R.id.tv_invitation_music)
	public void chooseInvitationMusic(View v) {
		// Request code 1 is matched in onActivityResult to read back the chosen music.
		startActivityForResult(new Intent(mActivity,
				InvitationMusicActivity.class), 1);
	}

	@OnClick(R.id.tv_invitation_address)
	public void chooseInvitationAddress(View v) {
		String[] permissions = { android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION,
				android.Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS };
		// The address picker opens only after the location permissions are granted. It receives
		// the current city, address, details and coordinates, so a second visit starts from the
		// previous choice, and its result returns under request code 2.
		requestPermissions(permissions, new PermissionsResultAction() {
			// 获得授权
			@Override
			public void onGranted() {
				startActivityForResult(new Intent(mActivity,
						ChooseAddressActivity.class).putExtra("city", city)
						.putExtra("address", address)
						.putExtra("details", details)
						.putExtra("latitude", latitude)
						.putExtra("longitude", longitude), 2);
			}

			// 拒绝授权
			@Override
			public void onDenied(String permission) {
				AtyUtils.showShort(mActivity, "请开启定位权限", true);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored, so earlier selections stay in
		// place.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				music = (InvitationMusic) data.getSerializableExtra("music");
				MusicId = music.Id;
				tv_invitation_music.setText(music.Titile);
				break;
			case 2:
				city = data.getStringExtra("city");
				address = data.getStringExtra("address");
				details = data.getStringExtra("details");
				// A missing coordinate defaults to 0.0, which is then sent as the string "0.0".
				latitude = data.getDoubleExtra("latitude", 0.0d);
				longitude = data.getDoubleExtra("longitude", 0.0d);
				// The address label joins address and details. That joined text is what
				// addInvitation later sends as Address.
				tv_invitation_address.setText(address + details);
				break;
			default:
				break;
			}
		}
	}

	public void addInvitation() {
		// The checks run in the order title, content, date text and address text. The first empty
		// one shows a toast and stops, so at most one message appears per tap.
		if (AtyUtils.isTextEmpty(et_invitation_title)) {
			AtyUtils.showShort(mActivity, "请输入标题", false);
		} else if (AtyUtils.isTextEmpty(et_invitation_content)) {
			AtyUtils.showShort(mActivity, "请输入内容", false);
		} else if (AtyUtils.isTextEmpty(cb_invitation_date)) {
			AtyUtils.showShort(mActivity, "请选择时间", false);
		} else if (AtyUtils.isTextEmpty(tv_invitation_address)) {
			AtyUtils.showShort(mActivity, "请选择地址", false);
		} else if (ZmNetUtils.isNetworkConnect(mActivity)) {
			// API.getParams starts the map with MyInvitationId set to InvitationId. The fields
			// below are added to that map, and the coordinates are turned into text by string
			// concatenation.
			final Map<String, String> params = API.getParams("MyInvitationId",
					InvitationId);
			params.put("UserId", API.getUserId());
			params.put("Titile", AtyUtils.getText(et_invitation_title));
			params.put("Content", AtyUtils.getText(et_invitation_content));
			params.put("Longitude", longitude + "");
			params.put("Latitude", latitude + "");
			params.put("Address", AtyUtils.getText(tv_invitation_address));
			params.put("DateType", isGregorian ? "1" : "2");// 1表示公历,2表示农历
			params.put("GregorianCalendar", date_gong);
			params.put("LunarClendar", date_nong);
			params.put("imagebase64", imagebase64);
			params.put("MusicId", MusicId);
			// Both the response callback and the error callback dismiss this loading indicator.
			showLoading("正在生成邀请函...");
			ZmVolleyUtils.request(new ZmStringRequest(
					"https://api.example/apiService.asmx/AddInvitation",
					params, new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							dismissLoading();
							AtyUtils.i("添加邀请函(预览)", result);
							if (JsonUtils.filterJson(result)) {
								// 修改预览界面涉及到的属性值
								invitation.Titile = params.get("Titile");
								invitation.Content = params.get("Content");
								invitation.DateType = params.get("DateType");
								invitation.GregorianCalendar = params
										.get("GregorianCalendar");
								invitation.LunarClendar = params
										.get("LunarClendar");
								invitation.Address = params.get("Address");
								invitation.Longitude = params.get("Longitude");
								invitation.Latitude = params.get("Latitude");
								invitation.ImagePath = ImagePath;

								// Passes the updated invitation and InvitationId to the preview.
								// This screen stays open until the share event arrives.
								startActivity(new Intent(mActivity,
										InvitationPreviewActivity.class)
										.putExtra("InvitationId", InvitationId)
										.putExtra("invitation", invitation));
							} else {
								JsonUtils.showErrorMsg(mActivity, result);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissLoading();
							// Errors are only logged, and the form remains as it was for another
							// attempt.
							AtyUtils.e("添加邀请函(预览)", error);
						}
					}));
		}
	}

	/**
	 * 邀请函分享成功后关闭页面
	 */
	@Subscribe
	public void shareInvitationSuccess(InvitationList data) {
		// Null events and events whose isShareSuccess is false are ignored.
		if (data != null && data.isShareSuccess) {
			finish();
		}
	}

}
