/*
 * Client-side networking helper that builds request addresses from one server root, reads login
 * and account values from shared preferences, assembles token-carrying parameter maps and
 * interprets the server's JSON reply envelope. The parameter builders work through the static
 * AESUtils.key: each one assigns it immediately before calling AESUtils.encode, so the assignment
 * and the encode must stay in that order within a call, and the last key set stays in effect for
 * any later encode anywhere. Replies are read as a JSON object whose "state" field equals the
 * string "true" on success, and whose "result" field holds either the data array or an error
 * message. filterJson, parseJson and showErrorMsg each parse that envelope on their own.
 */
package cn.melvirio.changxiang.net;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import cn.melvirio.changxiang.app.BaseMyApplication;
import cn.melvirio.changxiang.utils.MD5Utils;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zm.zmstudio.zmframework.app.ZmApplication;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.utils.SpUtils;
import zm.zmstudio.zmframework.utils.ZmMd5Utils;

public class API {

	/**
	 * Root from which every other address constant here is built, so changing it moves the
	 * service, media, share and payment-notify addresses together.
	 */
	public static final String IP = "https://app-server.example";
	
	/**
	 * Service method names are appended directly to this base, e.g. Login becomes IP +
	 * "/apiService.asmx/Login"; the trailing slash is needed because the endpoint constants add no
	 * separator of their own.
	 */
	public static final String URL = IP + "/apiService.asmx/";// 请求的相对链接地址
	
	/**
	 * Ends with a slash so a relative file name can be concatenated straight onto it, as with the
	 * two media bases below.
	 */
	public static final String IMAGE_URL = IP + "/upload/images/";// 图片相对服务器地址
	public static final String VIDEO_URL = IP + "/upload/media/";// 视频相对服务器地址
	public static final String MUSIC_URL = IP + "/upload/music/";// 音乐相对服务器地址
	
	public static final String SHARE_URL_WISH = IP + "/share/Wish.aspx"; // 心愿分享
	public static final String SHARE_URL_INVITATION = IP + "/share/Invitation.aspx"; // 请帖分享
	public static final String SHARE_URL_KNOWLEDGE = IP + "/share/KnowledgeInfo.aspx"; // 知识领域详情分享
	
	public static final String NOTIFY_URL_WX = IP + "/wxpay/Notify.aspx"; // 微信回调地址
	public static final String NOTIFY_URL_ALI = IP + "/Alipay/notify_url.aspx"; // 支付宝回调地址
	
	/**
	 * 登录状态
	 * */
	public static boolean isLogin() {
		// The stored object is cast to Boolean, so a non-Boolean value under "is_login" would
		// throw ClassCastException; with nothing stored the default false means logged out.
		return (Boolean) SpUtils.getData(ZmApplication.appContext, "is_login", false);
	}

	public static String getUserId() {
		// Falls back to the string "0" rather than null when no id is stored, so callers get a
		// non-null id even before login.
		return (String) SpUtils.getData(ZmApplication.appContext, "user_id", "0");
	}
	
	public static String getUserChatId() {
		// Empty string when no chat account has been saved yet.
		return (String) SpUtils.getData(ZmApplication.appContext, "TencentYunAccount", "");
	}
	
	public static String getUserChatSign() {
		return (String) SpUtils.getData(ZmApplication.appContext, "TencentYunUserSig", "");
	}
	
	/**
	 * Resets the shared key to the default before encoding, which also discards any value-derived
	 * key that an earlier getParams(key, value) or getParamsSms call left in the static field.
	 */
	public static Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		AESUtils.key = AESUtils.default_key;// 默认key
		params.put("Token", AESUtils.encode("Token"));
		return params;
	}

	/**
	 * The Token is the key name encoded under a key derived from the value through MD5Utils, so it
	 * depends on both the name and the value, and the value itself goes into the map as plain
	 * text. For a null or empty key the map comes back empty and AESUtils.key is left unchanged.
	 */
	public static Map<String, String> getParams(String key, String value) {
		Map<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(key)) {
			AESUtils.key = MD5Utils.GetMD5Code(value);
			params.put("Token", AESUtils.encode(key));
			params.put(key, value);
			Log.i(key, value);
		}
		return params;
	}

	/**
	 * Returns an empty map unless phone is non-empty and type is positive; for type 2 the map
	 * holds "type" mapped to "2", next to the encoded phone and the Token.
	 */
	public static Map<String, String> getParamsSms(String phone, int type) {
		Map<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(phone) && type > 0) {
			AESUtils.key = AESUtils.default_key;// 默认key
			// The phone is encoded under the default key first because that encoded text is needed
			// to derive the second key.
			String userMobile = AESUtils.encode(phone);
			Log.i(phone + "AES加密", userMobile);
			AESUtils.key = ZmMd5Utils.GetMD5Code32(userMobile);// 加密后手机号的MD5作为key
			// Encodes the literal parameter name "userMobile", not the phone, under the
			// phone-derived key; if the key were assigned after this call, the Token would be
			// encoded under the default key instead.
			String Token = AESUtils.encode("userMobile");
			params.put("userMobile", userMobile);
			params.put("type", type + "");
			params.put("Token", Token);
		}
		return params;
	}

	/**
	 * Returns true only when result is non-empty, parses as a JSON object and its "state" reads as
	 * "true". Malformed text or a missing "state" throws JSONException, which is caught and leaves
	 * false.
	 */
	public static boolean filterJson(String result) {
		boolean isSuccess = false;
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject obj = new JSONObject(result);
				String state = obj.getString("state");
				if (TextUtils.equals(state, "true")) {
					isSuccess = true;
				} else {
					isSuccess = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	/**
	 * Returns a non-null list in every case. It is empty when the text is empty, unparseable or
	 * unsuccessful, or when "result" is not a non-empty array; getJSONArray throws on a plain
	 * message string, and that is caught. Otherwise fastjson maps each array element onto clazz.
	 */
	public static <T> List<T> parseJson(String result, Class<T> clazz) {
		List<T> tList = new ArrayList<T>();
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject obj = new JSONObject(result);
				String state = obj.getString("state");
				if (TextUtils.equals(state, "true")) {
					JSONArray jsonArray = obj.getJSONArray("result");
					if (jsonArray != null && jsonArray.length() > 0) {
						// Turns the org.json array back into text so fastjson can bind it into
						// instances of clazz.
						tList = JSON.parseArray(jsonArray.toString(), clazz);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tList;
	}
	
	/**
	 * Only the failure branch shows anything: for {"state":"false","result":"Wrong code"} it
	 * toasts "Wrong code". Successful, empty or malformed replies show nothing, and a failure
	 * reply without "result" is only logged.
	 */
	public static void showErrorMsg(Context context, String result) {
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject obj = new JSONObject(result);
				String state = obj.getString("state");
				if (!TextUtils.equals(state, "true")) {
					String msg = obj.getString("result");
					AtyUtils.showShort(context, msg, false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean isMember() {
		String userType = (String) SpUtils.getData(BaseMyApplication.appContext, "user_is_member", "");
		// Membership is stored as a string and only exactly "1" counts, so "0", "" or a missing
		// entry all mean non-member.
		return TextUtils.equals("1", userType);
	}
	
	/**
	 * 设置下划线的长度
	 */
	public static void setTabLayoutIndicator(TabLayout tabs,int leftDip,int rightDip){
	    if (tabs == null) {
	        return;
	    }
	    // getClass gives the runtime class, and getDeclaredField searches only fields declared on
	    // that exact class. For a subclass of TabLayout the lookup therefore fails, and the method
	    // logs the error and returns without changing anything.
	    Class<?> tabLayout = tabs.getClass();
	    Field tabStrip;
	    try {
	        tabStrip = tabLayout.getDeclaredField("mTabStrip");
	    } catch (NoSuchFieldException e) {
	        e.printStackTrace();
	        return;
	    }
	 
	    // The field is not public; without this call, get would throw IllegalAccessException.
	    tabStrip.setAccessible(true);
	    LinearLayout llTab;
	    try {
	        llTab = (LinearLayout) tabStrip.get(tabs);
	    } catch (IllegalAccessException e) {
	        e.printStackTrace();
	        return;
	    }
	 
	    // Converts dip to pixels with the system display metrics and truncates toward zero; e.g.
	    // leftDip 10 at density 2.75 gives 27.5, stored as 27 px.
	    int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
	    int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());
	 
	    for (int i = 0; i < llTab.getChildCount(); i++) {
	        View child = llTab.getChildAt(i);
	        // Clears each tab's own padding so that only the margins set below space the tabs
	        // apart.
	        child.setPadding(0, 0, 0, 0);
	        // Width 0 with weight 1 gives every tab an equal share of the strip's width whatever
	        // its label length. The left and right margins then shrink each tab's area from both
	        // sides, and with it the span the indicator underlines.
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
	        params.leftMargin = left;
	        params.rightMargin = right;
	        child.setLayoutParams(params);
	        child.invalidate();
	    }
	}

	// 我的界面
	public static final String MyPageList = URL + "MyPageList";

	// 用户个人中心
	public static final String UserCenter = URL + "UserCenter";

	// 获取用户信息
	public static final String GetUserInfo = URL + "GetUserInfo";

	// 第三方登陆绑定手机
	public static final String ThirdBand = URL + "ThirdBand";

	// 登录
	public static final String Login = URL + "Login";

	// 添加用户
	public static final String AddUser = URL + "AddUser";

	// 手机号直接注册
	public static final String RegisterOther = URL + "RegisterOther";

	// 获取验证码
	public static final String GetVerifyCode = URL + "GetVerifyCode";
	/**
	 * Sits under the same verification-code heading but calls the separate GetRegisterVerifyCode
	 * service method, so registration codes and other codes go to different endpoints.
	 */
	public static final String GetRegisterVerifyCode = URL + "GetRegisterVerifyCode";

	// 找回密码
	public static final String ForgetPwd = URL + "ForgetPwd";

	// 修改密码
	public static final String ModifyPwd = URL + "ModifyPwd";

	// 默认心愿
	public static final String GetWishDayList = URL + "GetWishDayList";

	// 添加心愿
	public static final String AddMyWish = URL + "AddMyWish";

	// 获取我的心愿列表
	public static final String GetMyWishList = URL + "GetMyWishList";

	// 终止心愿
	public static final String TerminateWish = URL + "TerminateWish";

	// 完成愿望
	public static final String FulfillWish = URL + "FulfillWish";

	// 许愿流水
	public static final String WishFlowingWater = URL + "WishFlowingWater";

	// 获取商品分类
	public static final String GoodsCategoryList = URL + "GoodsCategoryList";

	// 获取商品列表
	public static final String GetGoodsList = URL + "GetGoodsList";

	// 事件数量
	public static final String GetEvenCountList = URL + "GetEvenCountList";

	// 订单数量
	public static final String GetOrderCount = URL + "GetOrderCount";

	// 商品详情
	public static final String GoodsDetail = URL + "GoodsDetail";

	// 是否生日
	public static final String WhetherBirthday = URL + "WhetherBirthday";

	// 未读消息
	public static final String NoReadMessage = URL + "NoReadMessage";

	// 省份
	public static final String Province = URL + "Province";

	// 城市
	public static final String City = URL + "City";

	// 行政区
	public static final String District = URL + "District";

	// 地址列表
	public static final String GetAddressList = URL + "GetAddressList";

	// 设为默认地址
	public static final String SetDefaultAddress = URL + "SetDefaultAddress";

	// 删除地址
	public static final String DeletetAddress = URL + "DeletetAddress";

	// 添加地址
	public static final String InsertAddress = URL + "InsertAddress";

	// 修改地址
	public static final String ModifyAddress = URL + "ModifyAddress";

	// 获取订单列表
	public static final String GetOrderList = URL + "GetOrderList";

	// 获取购物车列表
	public static final String ShoppingCart = URL + "ShoppingCart";

	// 添加收藏
	public static final String Collection = URL + "Collection";

	// 新增点赞
	public static final String Praise = URL + "Praise";

	// 取消收藏
	public static final String CancelCollection = URL + "CancelCollection";

	// 收藏列表
	public static final String GetCollectionList = URL + "GetCollectionList";

	// 订单详情
	public static final String OrderDetail = URL + "OrderDetail";

	// 立即购买
	public static final String BuyNow = URL + "BuyNow";

	// 取消订单
	public static final String CancelOrder = URL + "CancelOrder";

	// 支付订单
	public static final String MakeSure = URL + "MakeSure";

	// 修改购物车商品
	public static final String ModifyShoppingCar = URL + "ModifyShoppingCar";

	// 删除购物车商品
	public static final String DeleteCarGoods = URL + "DeleteCarGoods";

	// 加入购物车
	public static final String AddShoppingCar = URL + "AddShoppingCar";

	// 新增订单
	public static final String AddOrder = URL + "AddOrder";

	// 判断库存
	public static final String JudgeStock = URL + "JudgeStock";

	// 搜索结果
	public static final String GetSearchGoodsList = URL + "GetSearchGoodsList";
	
	// 活动产品列表
	public static final String GetSpecialGoodsList = URL + "GetSpecialGoodsList";

	// 修改用户信息
	public static final String EditUserInfo = URL + "EditUserInfo";

	// 修改手机
	public static final String ModifyMobile = URL + "ModifyMobile";

	// 意见反馈
	public static final String AddFeedBack = URL + "AddFeedBack";

	// 消息列表
	public static final String GetNoticeList = URL + "GetNoticeList";

	// 版本信息
	public static final String Edition = URL + "Edition";

	// 订单售后申请 ApplayReturn
	public static final String ApplayReturn = URL + "ApplayReturn";

	// 订单消息列表
	public static final String GetOrderMessageList = URL + "GetOrderMessageList";

	// 领域详情
	public static final String KnowledgeDetail = URL + "KnowledgeDetail";

	// 首页导航列表
	public static final String GetNavigationList = URL + "GetNavigationList";

	// 首页的玫瑰
	public static final String GetMaoShaGoodsList = URL + "GetMaoShaGoodsList";

	// 获取首页推荐数据
	public static final String RecommendGoodsList = URL + "RecommendGoodsList";

	// 验证玫瑰余额是否为0
	public static final String GetMaoshaBanalnce = URL + "GetMaoshaBanalnce";

	// 获取领域列表
	public static final String GetKnowledgeList = URL + "GetKnowledgeList";

	// 获取领域分类别
	public static final String GetKnowledgeCategory = URL + "GetKnowledgeCategory";

	// 点击不在提醒会员续费时候
	public static final String SetReminIndex = URL + "SetReminIndex";

	// 查询余额列表
	public static final String GetBanlanceList = URL + "GetBanlanceList";

	// 绑定邮箱
	public static final String BindEmail = URL + "BindEmail";

	// 发送邮箱验证
	public static final String SendEmailCode = URL + "SendEmailCode";

	// 修改支付密码
	public static final String ModifyPayPwd = URL + "ModifyPayPwd";

	// 验证支付密码
	public static final String VerifyPayPwd = URL + "VerifyPayPwd";

	// 获取优惠券列表
	public static final String GetCouponsList = URL + "GetCouponsList";

	// 判断优惠码是否使用过
	public static final String SpecialOfferCode = URL + "SpecialOfferCode";

	// 新增计划
	public static final String AddPlan = URL + "AddPlan";

	// 置顶多个计划
	public static final String PlanStatus = URL + "PlanStatus";

	// 计划列表
	public static final String GetPlanList = URL + "GetPlanList";

	// 删除计划
	public static final String DeletePlan = URL + "DeletePlan";

	// 添加多事件
	public static final String AddEvent = URL + "AddEvent";

	// 编辑事件
	public static final String EditEvent = URL + "EditEvent";

	// 删除事件
	public static final String DeleteEvent = URL + "DeleteEvent";

	// 获取多事件
	public static final String GetEventList = URL + "GetEventList";

	// 添加邀请函
	public static final String AddInvitation = URL + "AddInvitation";

	// 选择音乐
	public static final String SetMyMusic = URL + "SetMyMusic";

	// 获取贺卡音乐列表
	public static final String GetGreetingMusicList = URL + "GetGreetingMusicList";

	// 获取邀请函
	public static final String GetInvitationList = URL + "GetInvitationList";
	
	// 获取自己的邀请函
	public static final String GetMyInvitationList = URL + "GetMyInvitationList";

	// 获取邀请函背景图片
	public static final String BackgroundImageList = URL + "BackgroundImageList";

	// 添加评论
	public static final String AddComment = URL + "AddComment";

	// 评论详情
	public static final String CommentDetail = URL + "CommentDetail";

	// 支付邀请函
	public static final String PayInvitation = URL + "PayInvitation";

	// 获取套餐
	public static final String GetPackage = URL + "GetPackage";

	// 更新商品数量
	public static final String UpdateGoods = URL + "UpdateGoods";

	// 地区
	public static final String Area = URL + "Area";

	// 使用余额
	public static final String BalancePayment = URL + "BalancePayment";

	// 获取公告列表
	public static final String GetSystemMessageList = URL + "GetSystemMessageList";

	// 获取会员取消原因的列表
	public static final String CancelReason = URL + "CancelReason";

	// 购买会员
	public static final String BuyMember = URL + "BuyMember";

	// 删除自己的心愿
	public static final String DeleteMyWish = URL + "DeleteMyWish";

	// 关于我们
	public static final String AboutUs = URL + "AboutUs";

	// 事件类型列表
	public static final String GetEventTypeList = URL + "GetEventTypeList";

	// 删除订单
	public static final String DeleteOrder = URL + "DeleteOrder";
	
	// 电话活动 APP获取会员升级设置
	public static final String Tel01GetVipConfig = URL + "Tel01GetVipConfig";
	
	// 电话活动 升级成为会员
	public static final String Tel02UpgradeVip = URL + "Tel02UpgradeVip";
	
	// 电话活动 获取余额
	public static final String Tel03BalanceAndAgentBalance = URL + "Tel03BalanceAndAgentBalance";
	
	// 电话活动 余额充值话费
	public static final String Tel04PhoneRecharge = URL + "Tel04PhoneRecharge";
	
	// 电话活动 推荐码提现
	public static final String Tel05Withdrawal = URL + "Tel05Withdrawal";
	
	// 余额充值
	public static final String Recharge = URL + "Recharge";

}
