/*
 * Extends a KnowledgeList entry with praise, comment and collection data, plus its top-level
 * comments as a list of KnowledgeTalk objects.
 */
package cn.melvirio.changxiang.model;

import java.io.Serializable;
import java.util.List;

public class KnowledgeDetails extends KnowledgeList implements Serializable  {

	 private static final long serialVersionUID = 1L;
	 public String PraiseCount;
	 public String CommentCount;
	 public String IsPraise;
	 public String isCollection;
	 public List<KnowledgeTalk> Comment;
}
