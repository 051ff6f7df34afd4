/*
 * One system message for a user: the text, time added, read flag and an extra t_time value, all as
 * Strings.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class MessageSystemList implements Serializable {

    private static final long serialVersionUID = 1L;
    public String Id;
    public String Message;
    public String AddTime;
    public String UserId;
    public String IsRead; //是否已读【0未读，1为已读】
    public String t_time;
}
