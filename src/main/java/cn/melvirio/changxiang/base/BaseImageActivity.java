/*
 * Base activity for picking an image from the camera or the gallery. dialogUpload offers three
 * choices. The camera choice first asks for the CAMERA permission, while the gallery choice
 * launches a pick intent directly. onActivityResult turns either result into a content Uri, looks
 * up its file path, decodes a downscaled Bitmap and passes all three to getImageBitmap.
 * bitmapToBase64 is a helper for turning that Bitmap into upload text.
 */
package cn.melvirio.changxiang.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import zm.zmstudio.zmframework.dialog.BaseDialog;
import zm.zmstudio.zmframework.runtimepermissions.PermissionsResultAction;
import zm.zmstudio.zmframework.utils.AtyUtils;

/**
 * 拍照或从相册选择图片的页面：dialogUpload选择来源，取得图片后回调getImageBitmap
 */
public abstract class BaseImageActivity extends BaseActivity {

	private static final int REQUEST_CODE_CAMERA = 0x101;
	private static final int REQUEST_CODE_ALBUM = 0x102;

	/** 拍照/相册/取消 */
	protected BaseDialog dialogUpload;

	/** 拍照或选择图片后回调 */
	public abstract void getImageBitmap(Uri imageUri, String imagePath, Bitmap bitmap);

	public abstract void getImageBitmap(Bitmap bitmap);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogUpload = new BaseDialog(this) {
			@Override
			public Dialog initDialog(Context context) {
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setBackgroundColor(Color.WHITE);
				String[] texts = { "拍照", "从相册选择", "取消" };
				// Each row's index is stored as its tag; onClick reads it back to tell camera (0),
				// gallery (1) and cancel (2) apart.
				for (int i = 0; i < texts.length; i++) {
					TextView tv = new TextView(context);
					tv.setText(texts[i]);
					tv.setTag(i);
					tv.setGravity(Gravity.CENTER);
					tv.setTextSize(16);
					tv.setOnClickListener(this);
					layout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AtyUtils.dip2px(context, 48)));
				}
				// Full width, wrapped height, anchored at the bottom, using the input-method slide
				// animation.
				return initMatchWrapDialog(layout, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
			}

			@Override
			public void onClick(View v) {
				// The dialog is closed first on every click; the cancel row (tag 2) matches
				// neither branch, so dismissing is all it does.
				dismissDialog();
				if ((Integer) v.getTag() == 0) {
					requestPermissions(new String[] { Manifest.permission.CAMERA }, new PermissionsResultAction() {
						@Override
						public void onGranted() {
							// No EXTRA_OUTPUT is supplied, so the camera app returns only a small
							// thumbnail in the result extras.
							startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA);
						}

						@Override
						public void onDenied(String permission) {
							AtyUtils.showShort(mActivity, "请开启相机权限", true);
						}
					});
				} else if ((Integer) v.getTag() == 1) {
					startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_ALBUM);
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture, or one with no result Intent, leaves the page unchanged and
		// no callback fires.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Uri uri = null;
		if (requestCode == REQUEST_CODE_CAMERA && data.getExtras() != null) {
			// 没有指定输出文件时相机返回缩略图，存入图库得到Uri
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			// insertImage adds the thumbnail to the device gallery and returns its content URL, or
			// null if saving failed; null is carried through so no callback happens.
			String url = bitmap == null ? null : MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "");
			uri = url == null ? null : Uri.parse(url);
		} else if (requestCode == REQUEST_CODE_ALBUM) {
			uri = data.getData();
		}
		if (uri != null) {
			String path = null;
			// The DATA column gives a file path for the Uri when the provider has one; otherwise
			// path stays null and is still passed to the callback.
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
			// The bitmap argument may be null if decoding fails, even though the Uri is valid.
			getImageBitmap(uri, path, uriToBitmap(uri));
		}
	}

	/** 读取图片，边长缩小到800像素左右 */
	public Bitmap uriToBitmap(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size, without allocating pixels.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// Sample size is the longer side divided by 800, at least 1. A 3000x4000 photo gives
			// 4000/800 = 5, while a 600x700 image gives 0, raised to 1, so it is decoded at full
			// size.
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 800);
			options.inJustDecodeBounds = false;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as an unreadable Uri, is logged and reported as null instead of
			// thrown.
			return null;
		}
	}

	/** JPEG压缩后Base64编码 */
	public String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 80; NO_WRAP keeps the Base64 text on a single line with no line breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
