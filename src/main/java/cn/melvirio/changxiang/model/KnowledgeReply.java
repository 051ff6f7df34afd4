/*
 * Serializable reply that sits under a comment, with every field held as a String.
 */
package cn.melvirio.changxiang.model;

import java.io.Serializable;

public class KnowledgeReply implements Serializable {

	 private static final long serialVersionUID = 1L;
	 public String Id;
	 public String NickName;
	 public String UserPic;
	 public String Content;
	 public String AddTime;

	 public KnowledgeReply() {
	}

	/**
	 * Fills only NickName and Content, so Id, UserPic and AddTime stay null.
	 */
	public KnowledgeReply(String nickName, String content) {
		NickName = nickName;
		Content = content;
	}
}
