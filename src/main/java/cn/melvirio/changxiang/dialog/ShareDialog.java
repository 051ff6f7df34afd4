/*
 * Shows a bottom dialog with a grid of share targets and sends the current title, text, url and a
 * cached logo image to the tapped platform through ShareSdkUtils. initDialog writes the logo
 * drawable into the cache directory and keeps its path, then inflates the view whose title label
 * and grid the show methods use. Each show method sets the heading, rebuilds the grid from its own
 * title and icon arrays, stores the content and shows the dialog. onItemClick maps the tapped
 * position to a platform, so the order of the arrays must match its switch.
 */
package cn.melvirio.changxiang.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.share.ShareSdkUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.dialog.BaseDialog;

public class ShareDialog extends BaseDialog implements AdapterView.OnItemClickListener {

	private TextView tv_share_title;
	private GridView gv_share;

	private String[] titles;
	private int[] icons;

	/**
	 * Defaults used until a show method replaces them; the show methods overwrite all three fields
	 * on every call.
	 */
	private String title = "百度";
	private String text = "百度一下，你就知道";
	/**
	 * Set in initDialog and passed as the local image to every platform call.
	 */
	private String imagePath;
	private String url = "https://www.baidu.com";
	/**
	 * Looked up lazily on the first copy-link tap and reused afterwards.
	 */
	private ClipboardManager clipboard;

	/**
	 * Assigned only by showInvitationDialog and never cleared, so once set it also fires for later
	 * showShareDialog or showSendDialog shares; it runs after positions 0 to 4, not after copy
	 * link.
	 */
	private OnInvitationListener onInvitationListener;
	
	public ShareDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		// 文件不存在直接创建，可自行修改
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_logo);
		File file = new File(context.getCacheDir(), "share_logo.png");
		// The logo is written only when the cache file is missing, so later dialogs reuse the
		// existing file.
		if (file != null && !file.exists()) {
			try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The path is stored even when writing failed with an IOException, so it can point to a
		// missing or partial file.
		imagePath = file.getAbsolutePath();

		View view = View.inflate(context, R.layout.dialog_share, null);
		// The close icon routes to onClick, which dismisses no matter which view was clicked.
		view.findViewById(R.id.iv_share_close).setOnClickListener(this);
		tv_share_title = (TextView) view.findViewById(R.id.tv_share_title);
		gv_share = (GridView) view.findViewById(R.id.gv_share);
		gv_share.setOnItemClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		dismissDialog();
	}

	private void initAdapter() {
		// The adapter is rebuilt on each show so the grid follows the current titles; icons is
		// read with the same position, so both arrays must have equal length.
		gv_share.setAdapter(new ZmAdapter<String>(context, Arrays.asList(titles), R.layout.item_share) {

			@Override
			public void init(ZmHolder holder, String item, int position) {
				TextView tv_share_title = (TextView) holder.getView(R.id.tv_share_title);
				tv_share_title.setText(item);
				tv_share_title.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
			}
		});
	}

	public void showShareDialog(String title, String text, String url) {
		tv_share_title.setText("分享到");
		// Six entries, the sixth being copy link, which is position 5 in onItemClick.
		titles = new String[] { "微信好友", "微信朋友圈", 
				"QQ好友", "QQ空间", "微博", "复制链接" };
		icons = new int[] { R.drawable.ic_share_wx, R.drawable.ic_share_wzone, 
				R.drawable.ic_share_qq, R.drawable.ic_share_qzone, R.drawable.ic_share_sina, R.drawable.ic_share_link };
		initAdapter();
		this.title = title;
		this.text = text;
		this.url = url;
		showDialog();
	}

	public void showSendDialog(String title, String text, String url) {
		tv_share_title.setText("发送到");
		// Five entries with no copy link, so position 5 cannot be tapped from this dialog.
		titles = new String[] { "微信好友", "微信朋友圈", 
				"QQ好友", "QQ空间", "微博" };
		icons = new int[] { R.drawable.ic_share_wx, R.drawable.ic_share_wzone, 
				R.drawable.ic_share_qq, R.drawable.ic_share_qzone, R.drawable.ic_share_sina };
		initAdapter();
		this.title = title;
		this.text = text;
		this.url = url;
		showDialog();
	}
	
	public void showInvitationDialog(String title, String text, String url,OnInvitationListener onInvitationListener) {
		tv_share_title.setText("发送到");
		titles = new String[] { "微信好友", "微信朋友圈", 
				"QQ好友", "QQ空间", "微博" };
		icons = new int[] { R.drawable.ic_share_wx, R.drawable.ic_share_wzone, 
				R.drawable.ic_share_qq, R.drawable.ic_share_qzone, R.drawable.ic_share_sina };
		initAdapter();
		this.title = title;
		this.text = text;
		this.url = url;
		this.onInvitationListener = onInvitationListener;
		showDialog();
	}
	
	

	/**
	 * Default listener that ignores every result; setPlatformActionListener replaces it for later
	 * taps.
	 */
	private PlatformActionListener listener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable t) {
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		}

		@Override
		public void onCancel(Platform platform, int action) {
		}
	};

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With a null or empty url nothing is shared or copied, but the dialog is still dismissed
		// below.
		if (!TextUtils.isEmpty(url)) {
			// Positions follow the titles order: 0 WeChat friend, 1 WeChat moments, 2 QQ friend, 3
			// Qzone, 4 Weibo, 5 copy link.
			switch (position) {
			case 0:
				ShareSdkUtils.shareToWx(title, text, null, imagePath, null, url, listener);
				if (onInvitationListener != null) {
					onInvitationListener.onInvitation();
				}
				break;
			case 1:
				// Unlike the WeChat friend share, no text is passed here.
				ShareSdkUtils.shareToWzone(title, null, imagePath, null, url, listener);
				if (onInvitationListener != null) {
					onInvitationListener.onInvitation();
				}
				break;
			case 2:
				ShareSdkUtils.shareToQQ(title, url, text, null, imagePath, listener);
				if (onInvitationListener != null) {
					onInvitationListener.onInvitation();
				}
				break;
			case 3:
				ShareSdkUtils.shareToQzone(title, url, text, null, imagePath, title, url, listener);
				if (onInvitationListener != null) {
					onInvitationListener.onInvitation();
				}
				break;
			case 4:
				// Weibo gets one text made of title and url; a title "News" becomes "News", a
				// newline, then the url.
				ShareSdkUtils.shareToSina(title + "\n" + url, null, imagePath, listener);
				if (onInvitationListener != null) {
					onInvitationListener.onInvitation();
				}
				break;
			case 5:
				if (clipboard == null) {
					clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				}
				// Only the url is copied, with no label.
				clipboard.setPrimaryClip(ClipData.newPlainText(null, url));
				Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		// Runs in every case, so each tap closes the dialog.
		dismissDialog();
	}
	
	public interface OnInvitationListener{
		public void onInvitation();
	}
}
