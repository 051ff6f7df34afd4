/*
 * One order notification: title, content, image, the order id it refers to, time added, owner and
 * a read flag as a String.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class OrderMessageList implements Serializable {

    private static final long serialVersionUID = 1L;
    public String Id;
    public String Title;
    public String Content;
    public String OrderId;
    public String Image;
    public String AddTime;
    public String UserId;
    public String IsRead; //是否已读【0未读，1为已读】
}
