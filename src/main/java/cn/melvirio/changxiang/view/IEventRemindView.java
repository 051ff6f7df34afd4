/*
 * Callbacks delivering reminder types and reporting a reminder's add, edit or deletion by
 * position.
 */
package cn.melvirio.changxiang.view;

import cn.melvirio.changxiang.model.EventRemindType;

import java.util.List;

public interface IEventRemindView extends IView {

	public void setEventRemindType(List<EventRemindType> types);

	public void addEventRemindSuccess();

	public void editEventRemindSuccess();

	public void deleteEventRemindSuccess(int position);
}
