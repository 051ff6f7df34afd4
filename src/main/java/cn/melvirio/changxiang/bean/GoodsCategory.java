/*
 * A goods category with one level of child categories in SonCategory; both levels share the same
 * id, name, parent, cover, sort and delete-state fields. The convenience constructors fill only
 * the id and name, or those plus the cover, and leave SonCategory null, so code reading children
 * must handle a missing list.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsCategory implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Id;
	public String Name;
	public String ParentId;
	public String ConverPic;
	public String Sort;
	public String DelState;
	public List<SonCategory> SonCategory;

	public GoodsCategory() {
		super();
	}

	public GoodsCategory(String id, String name) {
		super();
		Id = id;
		Name = name;
	}

	public GoodsCategory(String id, String name, String converPic) {
		super();
		Id = id;
		Name = name;
		ConverPic = converPic;
	}

	/**
	 * SonCategory mirrors the parent's fields but has no list of its own, so the tree stops at two
	 * levels.
	 */
	public static class SonCategory implements Serializable {

		private static final long serialVersionUID = 1L;
		public String Id;// "1",
		public String Name;// "茶具类",
		public String ParentId;// "0",
		public String ConverPic;// "路径",
		public String Sort;// "0",
		public String DelState;// "0"

		public SonCategory() {
			super();
		}

		public SonCategory(String id, String name) {
			super();
			Id = id;
			Name = name;
		}

		public SonCategory(String id, String name, String converPic) {
			super();
			Id = id;
			Name = name;
			ConverPic = converPic;
		}
	}
}
