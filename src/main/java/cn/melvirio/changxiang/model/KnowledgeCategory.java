/*
 * Serializable knowledge category with name, deletion state and sort order, all held as Strings.
 */
package cn.melvirio.changxiang.model;

import java.io.Serializable;

public class KnowledgeCategory implements Serializable {

	 private static final long serialVersionUID = 1L;
	 public String Id;
	 public String Name;
	 public String AddTime;
	 public String DelState;
	 public String Sort;
}
