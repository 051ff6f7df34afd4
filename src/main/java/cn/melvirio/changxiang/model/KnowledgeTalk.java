/*
 * Serializable top-level comment with its counts kept as Strings. Its nested replies are held in
 * SonComment as KnowledgeReply objects, and KnowledgeDetails holds a list of these comments.
 */
package cn.melvirio.changxiang.model;

import java.io.Serializable;
import java.util.List;

public class KnowledgeTalk implements Serializable {

	 private static final long serialVersionUID = 1L;
	 public String Id;
	 public String NickName;
	 public String UserPic;
	 public String Content;
	 public String SonCommnetCount;
	 public String SonPraiseCount;
	 public String NewReply;
	 public String IsPraise;
	 public String AddTime;
	 public List<KnowledgeReply> SonComment;
}
