package cn.melvirio.changxiang.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Collected knowledge item. Counts such as ScanCount are Strings, so parse them before numeric
 * use.
 */
public class KnowledgeCollect implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Id : 266
     * Name : 视频撒嘎个
     * Price : 19.573
     * UserId : 0
     * AddTime : 2019-06-19 10:06:41
     * Type : 0
     * TypeVaule : 0
     * DataId : 3
     * Image : /UploadFile/Images/20190614094146.png
     * UserName : 测试
     * NickName : 小明
     * UserPic : /UploadFile/Images/20180511114134_6211.png
     * ScanCount : 5   //查看数量
     */

    public String Id;
    public String Name;
    public String Price;
    public String UserId;
    public String AddTime;
    public String Type; //类型 0-宠物类 1-商品类
    public String KnowType; // 知识类型（0视频 1音乐 2文模 3图  4其他）
    public String TypeVaule;
    public String DataId;
    public String Image;
    public String Media; //音频或视频的地址
    public String UserName;
    public String NickName;
    public String UserPic;
    public String ScanCount;
    /**
     * duration and bitmap do not appear in the sample payload and are set separately.
     */
    public String duration;
    public boolean isSelected; //选中状态
    public transient Bitmap bitmap;
}
