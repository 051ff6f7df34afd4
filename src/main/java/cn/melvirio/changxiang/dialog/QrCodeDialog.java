/*
 * A centred dialog that shows an invitation QR image and an invitation code. showHintDialog loads
 * the image, styles the code text and shows the dialog; a tap on the cancel text or the image
 * closes it.
 */
package cn.melvirio.changxiang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.widget.image.EaseImageView1_1;

import zm.zmstudio.zmframework.app.ZmApplication;
import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.listener.HintDialogListener;
import zm.zmstudio.zmframework.utils.SpannableStringUtils;

public class QrCodeDialog extends BaseDialog {


	private TextView tv_title_cancel;//取消
	private TextView tv_code;//邀请码
	private EaseImageView1_1 iv_qr_code;//二维码

	public QrCodeDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_qr_code, null);
		tv_title_cancel = (TextView) view.findViewById(R.id.tv_title_cancel);
		tv_code = (TextView) view.findViewById(R.id.tv_code);
		tv_title_cancel.setOnClickListener(this);
		iv_qr_code = (EaseImageView1_1) view.findViewById(R.id.iv_qr_code);
		// A tap on the image also reaches onClick. It dismisses the dialog without any listener
		// callback.
		iv_qr_code.setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		// Nothing closes the dialog until showHintDialog has set a listener.
		if (listener != null) {
			if (v.getId() == R.id.tv_title_cancel) {
				listener.clickCancelButton();
			}
			dismissDialog();
		}
	}
	
	private HintDialogListener listener;
	
	public void showHintDialog(HintDialogListener listener,String t_QRCode,String code) {
		this.listener = listener;
		// The "http" test also matches "https" links; any other value is treated as a file name
		// under the upload images path.
		if (t_QRCode.startsWith("http") || t_QRCode.startsWith("https")) {
			ZmApplication.imageLoader.loadImage(t_QRCode, iv_qr_code);
		}else {
			ZmApplication.imageLoader.loadImage("https://api.example/upload/images/" + t_QRCode, iv_qr_code);
		}
		// The "邀请码 " label uses the hint colour and the code the theme colour. The views are used
		// before showDialog, so initDialog must already have inflated them.
		tv_code.setText(SpannableStringUtils.getBuilder("邀请码 ").setForegroundColor(ContextCompat.getColor(context, R.color.colorTextHint))
				.append(code).setForegroundColor(ContextCompat.getColor(context, R.color.colorTheme)).create());
		showDialog();
	}
}
