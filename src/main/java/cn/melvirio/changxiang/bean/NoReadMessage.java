/*
 * Unread summary split into order and system messages; each side has a count String and a list of
 * NoReadMessageBean entries, each holding a message text and its time.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;
import java.util.List;

public class NoReadMessage implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * OrderMessageCount : 0
     * SystemMessageCount : 0
     * OrderMessage : [{"Message":"订单号【20180121102001】已发货","AddTime":"2018-01-21 10:21:40"}]
     * SystemMessage : [{"Message":"订单号【20180121102001】已发货","AddTime":"2018-01-21 10:21:40"}]
     */

    public String OrderMessageCount; //订单数量
    /**
     * The counts are separate Strings and are not derived from the list sizes, so they can differ
     * from what the lists hold.
     */
    public List<NoReadMessageBean> OrderMessage;
    public String SystemMessageCount;  //系统消息数量
    public List<NoReadMessageBean> SystemMessage;

    public static class NoReadMessageBean implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Message : 订单号【20180121102001】已发货
         * AddTime : 2018-01-21 10:21:40
         */

        public String Message;
        public String AddTime;
    }
}
