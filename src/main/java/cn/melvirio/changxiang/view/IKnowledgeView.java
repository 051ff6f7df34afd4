/*
 * Callbacks delivering the knowledge category list and one talk's details to a screen.
 */
package cn.melvirio.changxiang.view;

import cn.melvirio.changxiang.model.KnowledgeCategory;
import cn.melvirio.changxiang.model.KnowledgeTalk;

import java.util.List;

public interface IKnowledgeView extends IView {

	public void setKnowledgeCategory(List<KnowledgeCategory> categories);

	public void setKnowledgeTalkDetails(KnowledgeTalk result);
}
