/*
 * Simple picture holder pairing a picture path with a remark; the two-argument constructor sets
 * both, and the no-argument one leaves both null.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

/**
 * 图片实体类
 */

public class PicBean implements Serializable {


    private static final long serialVersionUID = 1L;
    public String t_PicUrl; //图片路径
    public String t_Remark; //备注

    public PicBean() {
        super();
    }

    public PicBean(String t_PicUrl, String t_Remark) {
        super();
        this.t_PicUrl = t_PicUrl;
        this.t_Remark = t_Remark;
    }

}
