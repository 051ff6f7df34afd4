/*
 * A cancel reason with id, text, sort and type, plus the isSeleted flag for selection state.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class CancelReason implements Serializable {

    private static final long serialVersionUID = 1L;
    public String Id;
    public String Reason;
    public String Sort;
    public String Type;
    public boolean isSeleted;
}
