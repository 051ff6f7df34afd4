/*
 * Chat input bar that inflates its own layout: a text field, an image button, an emoticon button,
 * a send button and a collapsible emoticon panel. Every click lands in one onClick that switches
 * on view id. The send button and the keyboard's send action hand the typed text to
 * ChatInputMenuListener, and the image button asks the listener to pick an image. The emoticon
 * grid is built once in init from asset GIFs, and tapping one appends it to the text as an image
 * span. The Context given to any constructor must be an Activity.
 */
package cn.melvirio.changxiang.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.changxiang.R;

import java.io.IOException;
import java.io.InputStream;

import zm.zmstudio.zmframework.widget.layout.RelativeLayout1_1;

public class PartyMallChatInputMenu extends LinearLayout implements View.OnClickListener {
	private ImageView buttonImg;// 图片
	private ImageView buttonFace;// 添加表情
	private EditText editText;// 聊天输入
	private LinearLayout emojiconMenuContainer;// 表情
	private Button buttonSend;// 发送
	private Activity activity;

	private ChatInputMenuListener listener;

	private InputMethodManager inputManager;

	public PartyMallChatInputMenu(Context context) {
		super(context);
		init(context);
	}

	public PartyMallChatInputMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PartyMallChatInputMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// This cast throws when the view is created with a Context that is not an Activity. The
		// activity is needed later for keyboard hiding and back handling.
		activity = (Activity) context;
		inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

		View.inflate(context, R.layout.party_mall_chat_input_menu, this);
		editText = (EditText) findViewById(R.id.et_sendmessage);
		buttonImg = (ImageView) findViewById(R.id.rl_img);
		buttonFace = (ImageView) findViewById(R.id.rl_face);
		buttonSend = (Button) findViewById(R.id.btn_send);
		emojiconMenuContainer = (LinearLayout) findViewById(R.id.emojicon_menu_container);

		editText.setOnClickListener(this);
		buttonImg.setOnClickListener(this);
		buttonFace.setOnClickListener(this);
		buttonSend.setOnClickListener(this);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME "send" action behaves like the send button
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					onClick(buttonSend);
					return true;
				}
				return false;
			}
		});

		// This must run after emojiconMenuContainer is looked up, since it adds its rows to that
		// container.
		prepareEmoticon();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_img) {// 选择图片
			if (listener != null) {
				listener.onImgBtnClicked();
			}
			emojiconMenuContainer.setVisibility(View.GONE);
		} else if (id == R.id.rl_face) {// 显示或隐藏图标按钮页
			toggleEmojicon();
		} else if (id == R.id.btn_send) {// 点击发送按钮(发文字和表情)
			// Empty text does nothing at all, so the keyboard and panel stay as they are. When no
			// listener is set, the text is not cleared, but the keyboard and panel are still
			// hidden.
			Editable s = editText.getText();
			if (!TextUtils.isEmpty(s)) {
				if (listener != null) {
					editText.setText("");
					listener.onSendBtnClicked(s);
				}
				hideKeyboard();
				emojiconMenuContainer.setVisibility(GONE);
			}
		} else if (id == R.id.et_sendmessage) {// 点击文本输入框
			emojiconMenuContainer.setVisibility(GONE);
		}
	}

	private void initEmojicon() {

	}

	private void prepareEmoticon() {
		// The grid has 5 rows of 7 cells, loading assets emoticon/0.gif through emoticon/34.gif
		// with index = i * 7 + j. For example, row 2, column 3 loads 17.gif. Each row and cell has
		// weight 1, so cells share a row's width equally.
		for (int i = 0; i < 5; i++) {
			LinearLayout ll_emoticon = new LinearLayout(getContext());
			ll_emoticon.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
			for (int j = 0; j < 7; j++) {
				try {
					final int index = i * 7 + j;
					AssetManager am = getContext().getAssets();
					// A missing asset throws IOException, which is caught below. Only that cell is
					// skipped and the row is still added.
					InputStream is = am.open(String.format("emoticon/%d.gif", index));
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					Matrix matrix = new Matrix();
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					// Each GIF is decoded as a still bitmap and scaled 2.5 times, so 24×24 becomes
					// 60×60.
					matrix.postScale(2.5f, 2.5f);
					final Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
					RelativeLayout1_1 rv = new RelativeLayout1_1(getContext());
					rv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
					ImageView image = new ImageView(getContext());
					image.setImageBitmap(resizedBitmap);
					image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					p.addRule(RelativeLayout.CENTER_IN_PARENT);
					image.setLayoutParams(p);
					rv.addView(image);
					ll_emoticon.addView(rv);
					image.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The span covers the index digits, so the underlying text holds the
							// number, for example "17", while the field shows the image. The
							// Editable later passed to onSendBtnClicked carries both.
							String str = String.valueOf(index);
							SpannableString spannable = new SpannableString(String.valueOf(index));
							ImageSpan span = new ImageSpan(getContext(), resizedBitmap, ImageSpan.ALIGN_BASELINE);
							spannable.setSpan(span, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							editText.append(spannable);
						}
					});
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			emojiconMenuContainer.addView(ll_emoticon);
		}
	}

	/**
	 * 显示或隐藏图标按钮页
	 */
	protected void toggleEmojicon() {
		// The keyboard is hidden whether the panel opens or closes.
		hideKeyboard();
		if (emojiconMenuContainer.getVisibility() == View.VISIBLE) {
			emojiconMenuContainer.setVisibility(View.GONE);
		} else {
			emojiconMenuContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		// The compared value is the window's whole softInputMode. Hiding also needs a focused
		// view, whose window token is passed to the input method manager.
		if (activity != null && activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (activity.getCurrentFocus() != null) {
				inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 点击事件监听
	 * 
	 * @param listener
	 */
	public void setChatInputMenuListener(ChatInputMenuListener listener) {
		this.listener = listener;
	}

	public interface ChatInputMenuListener {
		/**
		 * 发送文本或表情消息
		 * 
		 * @param content
		 *            发出去的文本内容
		 */
		void onSendBtnClicked(Editable content);

		/**
		 * 选择发送图片
		 */
		void onImgBtnClicked();
	}

	/**
	 * 返回键监听
	 */
	public void onBackPressed() {
		// Each call closes the emoticon panel if it is showing. Otherwise the call finishes the
		// activity, so two presses are needed while the panel is open.
		if (emojiconMenuContainer.getVisibility() == View.VISIBLE) {
			emojiconMenuContainer.setVisibility(View.GONE);
		} else if (activity != null) {
			activity.finish();
		}
	}
}
