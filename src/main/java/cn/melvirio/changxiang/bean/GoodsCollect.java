package cn.melvirio.changxiang.bean;

import java.io.Serializable;

/**
 * Favourite entry whose codes and price are all Strings.
 */
public class GoodsCollect implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Id : 179
     * Name : 蛋糕
     * Price : 0.05
     * UserId : 14
     * AddTime : 2019-06-17 13:29:01
     * Type : 1
     * TypeVaule : 2151
     * DataId : 2151
     * Image : /UploadFile/s/20190214161145_8979.jpg
     * NickName : 测试
     * UserPic : /UploadFile/Images/20180511114134_6211.png
     * type : false
     */

    public String Id;
    public String Name;
    public String Price;
    public String UserId;
    public String AddTime;
    public String Type; //类型 0-宠物类 1-商品类
    public String TypeVaule;
    public String DataId;
    public String Image;
    public String KnowType; // 知识类型（0视频 1音乐 2文模 3图  4其他）
    public String Media; //音频或视频的地址
    public String UserName;
    public String NickName;
    public String UserPic;
    /**
     * Lowercase type is a boolean separate from the String Type code. The sample shows both keys.
     */
    public boolean type;
}
