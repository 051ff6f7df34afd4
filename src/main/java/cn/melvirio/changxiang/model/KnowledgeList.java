/*
 * Serializable knowledge item whose article text, cover and video fields are kept as Strings,
 * including counts and durations. An isSelected flag and a Bitmap field sit alongside them.
 */
package cn.melvirio.changxiang.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class KnowledgeList implements Serializable {

	 private static final long serialVersionUID = 1L;
	 public String Id;
	 public String CategoryId;
	 public String Title;
	 public String ConverPic;
	 public String Content;
	 public String ScanCount;
	 public String Media;
	 public String AddTime;
	 public String t_Title;
	 public String t_Vedio;
	 public String t_CoverPic;
	 public boolean isSelected;
	 public Bitmap bitmap;
	 public String videopic;
	 public String videolength;
	 public String duration;
	 public String Type;
	 public String Guid;
	 public String Sort;
	 public String readcount;
}
