/*
 * One tracking step as a time string and a description.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;

public class StreamOrderItem implements Serializable {

    private static final long serialVersionUID = 1L;
    public String t_time;
    public String t_describe;
}
