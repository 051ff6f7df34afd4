/*
 * Shows and edits the signed-in user's profile. initData fetches the record, setData fills the
 * form from it, and saveUserInfo posts the edited fields back, then closes the page on success. A
 * new avatar takes two steps: getImageBitmap(Uri, String, Bitmap) starts an oval 1:1 crop, and the
 * crop result comes back through onActivityResult to getImageBitmap(Bitmap), which stores it as
 * base64 in avatar. The date dialog sets BirthType and the birthday text, and UserEmailActivity
 * (request code 1) returns the email. The fields avatar, BirthType and user are shared between the
 * loading, editing and saving steps.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseImageActivity;
import cn.melvirio.changxiang.bean.UserInfo;
import cn.melvirio.changxiang.dialog.ChooseDateDialog;
import cn.melvirio.changxiang.net.API;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.Map;

import zm.zmstudio.zmframework.app.ZmApplication;
import zm.zmstudio.zmframework.imageloader.LoadingBitmapListener;
import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.widget.image.SuperImageView;

/**
 * 个人信息
 *
 */
public class UserInfoActivity extends BaseImageActivity implements View.OnClickListener {

    /**
     * Absolute avatar address built in setData, either taken as is or made from the server's file
     * name.
     */
    private String url;
    private ImageView iv_header_next;
    private SuperImageView iv_user_avatar;
    private EditText et_user_name;
    private RadioButton rb_man;
    private RadioButton rb_woman;
    private TextView tv_user_age;
    private TextView tv_user_phone;
    private EditText et_user_idol_name;
    private TextView tv_user_email;
    private TextView tv_save_ok;

    /**
     * Created on the first birthday tap and reused afterwards, so its listener is attached only
     * once.
     */
    private ChooseDateDialog dialog;// 选择阳历或阴历日期对话框

    private String type; // 为"1"时，邮箱设置返回后直接结束当前页面
    private String ageData; // 阳历或阴历生日日期
    private String sex;// 性别
    /**
     * Stays empty until a bitmap is downloaded or cropped; saveUserInfo refuses to save while it
     * is empty, so a user whose stored avatar fails to load must pick a new one.
     */
    private String avatar = "";// 图片base64类型
    private String email;// 邮箱
    /**
     * Comes from the server record or from the date dialog, and decides which birthday parameter
     * carries the text shown in tv_user_age.
     */
    private String BirthType;// 1阳历，2阴历
    /**
     * Null until the GetUserInfo response arrives, so tapping the email row before then passes a
     * null email extra.
     */
    private UserInfo user;

    @Override
    public void initIntent(Intent intent) {
        type = intent.getStringExtra("type");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("个人资料").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_info);
    }

    @Override
    public void initView() {
        iv_user_avatar = (SuperImageView) findViewById(R.id.iv_user_avatar);
        iv_header_next = (ImageView) findViewById(R.id.iv_header_next);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);
        tv_user_age = (TextView) findViewById(R.id.tv_user_age);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        et_user_idol_name = (EditText) findViewById(R.id.et_user_idol_name);
        tv_user_email = (TextView) findViewById(R.id.tv_user_email);
        tv_save_ok = (TextView) findViewById(R.id.tv_save_ok);

        iv_user_avatar.setOnClickListener(this);
        iv_header_next.setOnClickListener(this);
        tv_user_age.setOnClickListener(this);
        tv_user_email.setOnClickListener(this);
        tv_save_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the arrow beside it both open the base class's upload dialog.
            case R.id.iv_user_avatar:
            case R.id.iv_header_next:
                dialogUpload.showDialog();
                break;
            case R.id.tv_user_age: // 选择阳历或阴历日期
                if (dialog == null) {
                    dialog = new ChooseDateDialog(mActivity);
                    dialog.setOnChooseDateListener(new ChooseDateDialog.OnChooseDateListener() {

                        @Override
                        public void onChooseDate(boolean mIsGregorian, int yearG, int monthG, int dayG, int yearL, int monthL, int dayL, String nong) {
                            if (mIsGregorian) {// 阳历
                                BirthType = "1";
                                // Example: Gregorian 1990, 5, 3 shows "1990-5-3" with no zero
                                // padding, and saveUserInfo sends this text verbatim.
                                tv_user_age.setText(yearG + "-" + monthG + "-" + dayG);
                            } else {// 阴历
                                BirthType = "2";
                                tv_user_age.setText(yearL + "-" + monthL + "-" + dayL);
                            }
                        }
                    });
                }
                dialog.showDialog();
                break;
            case R.id.tv_user_email: // 跳转到设置邮箱页面
                // Request code 1 is the one onActivityResult checks to pick up the new email.
                startActivityForResult(new Intent(mActivity, UserEmailActivity.class)
                        .putExtra("email", user == null ? null : user.Email), 1);
                break;
            case R.id.tv_save_ok: // 保存个人资料
                saveUserInfo();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The email is applied only for request code 1 when the result is RESULT_OK and carries
        // data.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // 从邮箱设置页面返回
            email = data.getStringExtra("email");
            tv_user_email.setText(email);
            // When the page was opened with type "1", the email result is passed back to the
            // caller unchanged and the page closes without saving any other field.
            if (TextUtils.equals(type, "1")) {
                // 直接跳转到邮箱设置页面，设置完邮箱，保存邮箱设置内容后重新结束当前页面
                setResult(RESULT_OK, data);
                finish();
            }
        }
        // The crop result is checked for a null result and a null Uri before the cropped image is
        // decoded.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (result != null && result.getUri() != null) {
                // Decodes the cropped file and hands it to the one-argument getImageBitmap, which
                // shows it and encodes it.
                getImageBitmap(uriToBitmap(result.getUri()));
            }
        }
    }

    @Override
    public void initData() {
        // 获取用户信息
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParams("UserId", API.getUserId());
            ZmVolleyUtils.request(new ZmStringRequest("https://app.example/apiService.asmx/GetUserInfo", params, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    AtyUtils.i("获取用户信息", response);
                    if (API.filterJson(response)) {
                        // Only the first parsed record is used.
                        UserInfo user = API.parseJson(response, UserInfo.class).get(0);
                        // The record is stored locally before the form is filled.
                        user.saveUserInfoData(mActivity);// 保存用户信息
                        setData(user);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.e("获取用户信息", error);
                }
            }));
        }
    }

    private void setData(UserInfo user) {
        this.user = user;
        if (user != null) {
            // Addresses that start with "http" are used as they are; any other value is treated as
            // a file name under the server's upload images folder.
            if (user.UserPic.startsWith("http") || user.UserPic.startsWith("https")) {
                url = user.UserPic;
            } else {
                url = "https://app.example/upload/images/" + user.UserPic;
            }

            ZmApplication.imageLoader.loadImage(url, iv_user_avatar, R.drawable.default_avatar_user,
                    new LoadingBitmapListener() {
                        @Override
                        public void loadingBitmapSuccess(Bitmap bitmap) {
                            if (bitmap != null) {
                                iv_user_avatar.setImageBitmap(bitmap);
                                // The downloaded picture is re-encoded so that a save without a
                                // new avatar still sends the current one.
                                avatar = bitmapToBase64(bitmap);
                            }
                        }

                        @Override
                        public void loadingBitmapFailed() {
                        }
                    });
            et_user_name.setText(user.NickName);
            // Moves the cursor to the end of the filled-in nickname.
            et_user_name.setSelection(et_user_name.getText().length());
            sex = user.Sex;
            // Any value other than "男" checks the woman button.
            if (sex.equals("男")) {
                rb_man.setChecked(true);
            } else {
                rb_woman.setChecked(true);
            }
            BirthType = user.BirthType;
            // BirthType "1" shows the Gregorian date; any other value, null included, shows the
            // lunar one.
            tv_user_age.setText(TextUtils.equals(BirthType, "1") ? user.GregorianCalendar : user.LunarClendar);
            tv_user_phone.setText(AtyUtils.formatMobile(user.UserName));
            // The "未绑定" placeholder is compared again in saveUserInfo to block saving.
            if (user.Email == null) {
                tv_user_email.setText("未绑定");
            } else {
                tv_user_email.setText(user.Email);
            }
            if (user.Idol == null) {
                et_user_idol_name.setText("");
                et_user_idol_name.setHint("请输入我的偶像");
            } else {
                et_user_idol_name.setText(user.Idol);
                et_user_idol_name.setSelection(et_user_idol_name.getText().length());
            }
        }
    }

    @Override
    public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
        CropImage.activity(imageUri).setAspectRatio(1, 1).setBorderCornerColor(0)
                .setCropShape(CropImageView.CropShape.OVAL).start(this);
    }

    @Override
    public void getImageBitmap(Bitmap imageBitmap) {
        if (imageBitmap != null) {
            iv_user_avatar.setImageBitmap(imageBitmap);
            avatar = bitmapToBase64(imageBitmap);
        }
    }

    /**
     * 保存个人信息
     */
    private void saveUserInfo() {
        // Checks run in this order: avatar, nickname, email, network. The first one that fails
        // shows its message and nothing is sent.
        if (TextUtils.isEmpty(avatar)) {
            AtyUtils.showShort(mActivity, "请上传头像", false);
        } else if (AtyUtils.isTextEmpty(et_user_name)) {
            AtyUtils.showShort(mActivity, "请输入昵称", false);
        } else if (AtyUtils.getText(tv_user_email).equals("未绑定")) {
            AtyUtils.showShort(mActivity, "请输入绑定邮箱", false);
        } else if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在修改个人资料，请稍后...");
            Map<String, String> params = API.getParams("UserId", API.getUserId());
            params.put("base64Pic", avatar);// 图片base64字符
            params.put("NickName", AtyUtils.getText(et_user_name));// 昵称
            params.put("Sex", rb_man.isChecked() ? "男" : "女");// 性别：男、女
            params.put("recommendCode", "");// 推荐码
            params.put("BirthType", BirthType);// 1 阳历 2阴历
            // The birthday text goes only to the parameter that matches BirthType, and the other
            // is sent empty. If BirthType is neither "1" nor "2", both are sent empty.
            if (TextUtils.equals("1", BirthType)) {// 阳历
                params.put("GregorianCalendar", AtyUtils.getText(tv_user_age));// 阳历生日
                params.put("LunarClendar", "");// 阴历生日
            } else if (TextUtils.equals("2", BirthType)) {// 阴历
                params.put("GregorianCalendar", "");// 阳历生日
                params.put("LunarClendar", AtyUtils.getText(tv_user_age));// 阴历生日
            } else {
                params.put("GregorianCalendar", "");// 阳历生日
                params.put("LunarClendar", "");// 阴历生日
            }
            // Sends the displayed phone text, which is the formatMobile output of the user name,
            // not the raw value.
            params.put("Mobile", AtyUtils.getText(tv_user_phone));// 手机
            // An empty idol field is sent as an empty string.
            if (TextUtils.isEmpty(AtyUtils.getText(et_user_idol_name))) {
                params.put("Idol", "");// 偶像
            } else {
                params.put("Idol", AtyUtils.getText(et_user_idol_name));// 偶像
            }
            ZmVolleyUtils.request(new ZmStringRequest("https://app.example/apiService.asmx/EditUserInfo", params, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    AtyUtils.i("修改个人资料", response);
                    if (API.filterJson(response)) {
                        AtyUtils.showShort(mActivity, "修改个人资料成功", false);
                        // An empty RESULT_OK intent tells the caller that the profile changed.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        API.showErrorMsg(mActivity, response);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    AtyUtils.e("修改个人资料", error);
                    AtyUtils.showShort(mActivity, "修改个人资料失败，请稍后再试！", false);
                }
            }));
        } else {
            // When offline, control passes to ZmNetUtils.setNetworkConnect instead of sending.
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }
}
