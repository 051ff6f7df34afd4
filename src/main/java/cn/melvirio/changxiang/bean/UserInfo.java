/*
 * Profile of the signed-in user, and the one method here that writes part of it to the phone.
 * saveUserInfoData sets the push alias from UserName and then stores a subset of fields through
 * SpUtils under fixed keys; fields such as Balance, Sex and Birthday stay only in this object.
 * Other code reading those keys sees only what the last call stored.
 */
package cn.melvirio.changxiang.bean;

import android.content.Context;
import android.text.TextUtils;

import cn.melvirio.changxiang.jpush.JPushUtils;

import java.io.Serializable;

import zm.zmstudio.zmframework.utils.SpUtils;

public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String Id;
    public String PassWord;
    public String PayPass; //设置的支付密码
    public String UserPic;
    public String NickName;
    public String Sex;
    public String BirthType; //生日类型 1公历 2农历
    public String WeiXin;
    public String QQ;
    public String Email;
    public String Idol;
    public String GregorianCalendar;
    public String LunarClendar;
    public String Balance;
    public String Alipay; //支付宝账号
    public String AgentBalance; //代理余额
    public String InvitationCode; //邀请码
    public String InvitationUserId; //邀请者id
    public String TencentYunAccount;
    public String TencentYunUserSig;
    public String AddTime;
    public String UserName;
    public String EnumVipLevel; //0 普通用户 1vip用户
    public String IsSystemTints; //是否有系统消息
    public String Birthday;
    public String Greetings;
    public String GreetingId;
    public String GreetingName;
    public String IsGreetings; //首页祝福语是否弹出
    public String IsMember;
    public String MemberEndTime;
    public String RecommendCode;//推荐码（代理商）
    public String SetReminIndex; //设置首页提醒语及时间：1是0否


    public String SystemTints; //是否有系统消息

    /**
     * saveUserInfoData(保存个人信息)
     *
     * @param context
     */
    public void saveUserInfoData(Context context) {
        // The alias is set before anything is stored, from UserName, which is also saved under
        // user_phone.
        JPushUtils.getInstance().setAlias(UserName);
        SpUtils.putData(context, "user_id", Id);
        SpUtils.putData(context, "user_phone", UserName);
        SpUtils.putData(context, "user_avatar", UserPic);
        SpUtils.putData(context, "user_nick_name", NickName);
        // only whether a pay password is set is kept on the phone, never the password itself
        SpUtils.putData(context, "user_pay_pwd", TextUtils.isEmpty(PayPass) ? "" : "1");
        // IsMember and SetReminIndex are stored exactly as given, with no empty check.
        SpUtils.putData(context, "user_is_member", IsMember);
        SpUtils.putData(context, "is_set_first_page", SetReminIndex);


        // Both Tencent values must be non-empty to be written; if either is missing, neither key
        // is touched, so any values stored earlier stay in place.
        if (!TextUtils.isEmpty(TencentYunAccount) && !TextUtils.isEmpty(TencentYunUserSig)) {
            SpUtils.putData(context, "TencentYunAccount", TencentYunAccount);
            SpUtils.putData(context, "TencentYunUserSig", TencentYunUserSig);
        }
    }
}
