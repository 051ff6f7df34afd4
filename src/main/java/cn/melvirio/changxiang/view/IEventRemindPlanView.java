/*
 * Callbacks a presenter uses to feed an event reminder screen its details and plan list, and to
 * report added, edited or deleted plans. The edit callback also receives the CheckBox involved.
 */
package cn.melvirio.changxiang.view;

import android.widget.CheckBox;

import cn.melvirio.changxiang.model.EventRemindDetails;
import cn.melvirio.changxiang.model.EventRemindPlan;

import java.util.List;

public interface IEventRemindPlanView extends IView {

	public void setEventRemindDetails(EventRemindDetails result);

	public void setEventPlanList(List<EventRemindPlan> result);

	public void addEventRemindPlanSuccess(List<EventRemindPlan> result);

	public void editEventRemindPlanSuccess(EventRemindPlan erp, CheckBox cb);

	public void deleteEventRemindPlanSuccess(int position);
}
