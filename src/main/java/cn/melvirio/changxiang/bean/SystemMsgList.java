/*
 * A system notice with title, content, time added and sort value, all as Strings.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class SystemMsgList implements Serializable {

    private static final long serialVersionUID = 1L;
    public String Id;
    public String Title;
    public String Content;
    public String AddTime;
    public String Sort;
}
