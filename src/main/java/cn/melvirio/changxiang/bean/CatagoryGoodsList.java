/*
 * Summary of one goods entry in a category list: name, remark, cover, sales, prices and recommend
 * and special flags, with lists of images, standards and special-price windows. Unlike CatSand and
 * GoodsDetails, Standard sits directly on the goods rather than under an Item, and there is no
 * goods-level Stock field.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;
import java.util.List;

public class CatagoryGoodsList implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Id : 2181
     * GoodsName : 多芬
     * Remark : 里面含有有机物
     * ConverPic : /UploadFile/s/20190614173500_6309.jpg
     * SalesVolume : 0
     * Price : 0.0
     * OldPrice : 0.0
     * AddTime : 2019-06-14 17:35:01
     * IsRecommend : 1
     * IsSpecial : 0
     * Type : false
     */

    public String Id;
    public String GoodsName;
    public String Remark;
    public String ConverPic;
    public String SalesVolume;
    public String Price;
    public String OldPrice;
    public String AddTime;
    public String IsRecommend;
    public String IsSpecial;
    public boolean Type;
    /**
     * The nested ImageList, Standard and SpecialTime classes here declare only serialVersionUID,
     * with sample keys in their doc comments; they are separate types from the same-named classes
     * in GoodsDetails and CatSand, so instances cannot be swapped between them.
     */
    public List<ImageList> ImageList;
    public List<Standard> Standard;
    public List<SpecialTime> SpecialTime;

    public static class ImageList implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Image : /UploadFile/s/20190613174246_6759.jpg
         */

    }

    public static class Standard implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Id : 6496
         * StandardName : 我的新增
         * ItemId : 3535
         * GoodId : 2181
         * Price : 2.2
         * SalePrice : 0.0
         * Stock : 120
         * StandardPic : /UploadFile/s/20190614173501_8668.jpg
         * AddTime : 2019-06-14 17:35:01
         */

    }

    public static class SpecialTime implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * SpecialEndTime : 2019-06-09 00:00:00
         * SpecialStartTime : 2019-06-06 00:00:00
         */

    }
}
