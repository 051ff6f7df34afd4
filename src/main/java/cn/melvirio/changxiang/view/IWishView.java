/*
 * Callbacks delivering wish details and the daily wish list, and reporting finished or added
 * wishes.
 */
package cn.melvirio.changxiang.view;

import cn.melvirio.changxiang.model.WishDayList;
import cn.melvirio.changxiang.model.WishDetails;

import java.util.List;

public interface IWishView extends IView {

	public void setWishDetails(WishDetails result);

	public void setWishDayList(List<WishDayList> result);

	public void finishWishSuccess();

	public void addWishSuccess();
}
