/*
 * One history entry with a Number amount, Type, Road, time added and owning user id, all kept as
 * Strings.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class CatSandRecord implements Serializable {

    private static final long serialVersionUID = 1L;
    public String Id;
    public String Number;
    public String Type;
    public String Road;
    public String AddTime;
    public String UserId;
}
