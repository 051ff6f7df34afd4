/*
 * Factory that ShufflingFigure calls for each page it instantiates, to get a fresh holder.
 */
package cn.melvirio.changxiang.widget.shuffling.holder;

public interface ShufflingFigureHolderCreator<H> {

	H createHolder();
}
