/*
 * An unread count and a message text returned together, both as Strings.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class NoReadCount implements Serializable {

    private static final long serialVersionUID = 1L;
    public String count; //推送数量
    public String mess; //	返回消息
}
