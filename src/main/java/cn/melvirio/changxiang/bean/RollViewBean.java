/*
 * One entry with a cover picture, name, type code, IsMedia flag, the DataId it points to, sort and
 * time added. The two-argument constructor fills only Id and ConverPic, so entries made that way
 * have no Type or DataId.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class RollViewBean implements Serializable {

    private static final long serialVersionUID = 1L;
    public String ConverPic; //图片路径
    public String Id;
    public String Name;
    public String Type;		//类型【0：宠物馆；1：商品；2：知识】
    public String IsMedia;
    public String DataId; //数据ID
    public String Sort;
    public String AddTime;

    public RollViewBean() {
        super();
    }

    public RollViewBean(String id, String image) {
        super();
        this.Id = id;
        this.ConverPic = image;
    }
}
