package cn.melvirio.changxiang.bean;

import java.io.Serializable;

/**
 * Profile summary numbers, all text, so parse them before arithmetic.
 */
public class UserCenterNumber implements Serializable {

    private static final long serialVersionUID = 1L;
    public String EventCount; //发起的事件
    public String Money;//余额
    public String MaoSha; //毛沙
    public String CollectionCount; //收藏数量
}
