/*
 * Shows HTML in a WebView built in code, picking content by the "type" extra. Type 0 shows the
 * user agreement and type 1 the rules, each passed in as a base64 string. Type 2 shows a system
 * message, with its title and date rendered above its base64 content. initContent must run before
 * initData, because it creates the WebView that initData loads into. Every page is prefixed with a
 * style rule that caps images at the view width.
 */
package cn.melvirio.changxiang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.bean.SystemMsgList;

import java.text.SimpleDateFormat;
import java.util.Date;

import zm.zmstudio.zmframework.titlebar.BaseTitlebar;
import zm.zmstudio.zmframework.titlebar.DefaultTitlebar;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class MyWebViewActivity extends BaseActivity {

    private int type;
    private String UserProtocol;
    private String MaoShaRules;
    private SystemMsgList message;

    @Override
    public void initIntent(Intent intent) {
        type = intent.getIntExtra("type", 0);
        // Only type 2 reads this value. For types 0 and 1 it may be absent.
        message = (SystemMsgList) intent.getSerializableExtra("message");
        UserProtocol = intent.getStringExtra("UserProtocol");
        MaoShaRules = intent.getStringExtra("MaoShaRules");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white);
        switch (type) {
            case 0:
                builder.setTitle("用户协议");
                break;
            case 1:
                builder.setTitle("规则");
                break;
            case 2:
                builder.setTitle("公告详情");
                break;
        }
        return builder.create();
    }

    /**
     * Created in initContent and used as the whole content view, with no layout file.
     */
    private WebView mWebView;

    @Override
    public void initContent(Bundle savedInstanceState) {
        mWebView = new WebView(this);
        setContent(mWebView);
    }

    @Override
    public void initData() {
        switch (type) {
            case 0:
                // The style block keeps images within the view width while preserving their aspect
                // ratio. The decoded agreement text follows it.
                mWebView.loadDataWithBaseURL("https://webview.example", "<style> img { max-width:100% ; height:auto;}  </style>" + AtyUtils.base64ToText(UserProtocol, false), "text/html", "UTF-8", null);
                break;
            case 1:
                mWebView.loadDataWithBaseURL("https://webview.example", "<style> img { max-width:100% ; height:auto;}  </style>" + AtyUtils.base64ToText(MaoShaRules, false), "text/html", "UTF-8", null);
                break;
            case 2:
                // Without a message extra, the view is left blank.
                if (message != null) {
                    int dp_16 = AtyUtils.dip2px(mActivity, 16);
                    // 16dp of padding on every side, converted to pixels for the screen density.
                    mWebView.setPadding(dp_16, dp_16, dp_16, dp_16);
                    StringBuffer info_title = new StringBuffer();
                    // The title is shown in black at font size 5. A line break and the grey date
                    // at size 2 follow, all ahead of the decoded content.
                    info_title.append("<div>").append("<font color='#000000' size='5'>").append(message.Title).append("</font>").append("</div>");
                    info_title.append("<div>").append("<br>").append("<span><font color='#aaaaaa' size='2'>").append(formatData(message.AddTime)).append("</font></span>").append("</div>");
                    mWebView.loadDataWithBaseURL("https://webview.example", "<style> img { max-width:100% ; height:auto;}  </style>" + info_title.toString() + AtyUtils.base64ToText(message.Content, false), "text/html", "UTF-8", null);
                }
                break;
        }
    }


    /**
     * Reduces a "yyyy-MM-dd HH:mm:ss" timestamp to its date part in "yyyy-MM-dd" form. Any parse
     * failure prints the stack trace and returns the input unchanged.
     */
    private String formatData(String time){
        SimpleDateFormat simpleDateFormat = null;
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        String temp = time;
        try {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = simpleDateFormat.parse(time);
            temp = simpleDateFormat2.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }


}
