/*
 * Callbacks for praise, collect, talk and reply results; unlike its siblings, it doesn't extend
 * IView.
 */
package cn.melvirio.changxiang.view;

public interface IKnowledgeTalkView {
	public void addPraiseSuccess(int type, boolean isPraise, int praise);

	public void addCollectSuccess(boolean isCollect);

	public void addTalkSuccess(int talkId);

	public void addTalkReplySuccess(int id, String content);
}
