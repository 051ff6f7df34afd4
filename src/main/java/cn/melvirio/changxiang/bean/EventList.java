/*
 * Splits event reminders into two lists, GoingWish and EndWish, both holding EventRemindList
 * entries from the model package.
 */
package cn.melvirio.changxiang.bean;

import cn.melvirio.changxiang.model.EventRemindList;

import java.io.Serializable;
import java.util.List;

public class EventList implements  Serializable{
    private static final long serialVersionUID = 1L;
    public List<EventRemindList> GoingWish;
    public List<EventRemindList> EndWish;
}
