/*
 * Describes one product as a tree: the goods fields, a list of images, a list of special-price
 * windows, and a list of spec Items, each holding its own list of Standard choices. Prices and
 * stock stay Strings at every level, so each Standard carries its own Price, SalePrice and Stock
 * alongside the goods-level Price and Stock. Each nested class is Serializable with its own
 * serialVersionUID, so the whole tree can be passed around as one object.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;
import java.util.List;

public class CatSand implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Id : 2179
     * GoodsName : 测试浴霸
     * Remark : 就是试下
     * ConverPic : /UploadFile/s/20190614173447_7561.jpg
     * Stock : 0
     * SalesVolume : 50
     * Price : 4.5
     * OldPrice : 2.3
     * AddTime : 2019-06-14 17:34:48
     * IsRecommend : 0
     * IsSpecial : 0
     * LimitNumber : 0
     * IsCustomized : 0
     * CustomizedDays :
     * Type : false
     */

    public String Id;
    public String GoodsName;
    public String Remark;
    public String ConverPic;
    public String Stock;
    public String SalesVolume;
    public String Price;
    public String OldPrice;
    public String AddTime;
    public String IsRecommend;
    public String IsSpecial;
    public String LimitNumber;
    public String IsCustomized;
    public String CustomizedDays;
    /**
     * Type is the only boolean among the goods fields; every other value, counts included, is a
     * String.
     */
    public boolean Type;
    public String IsCollection; // "IsCollection": 1 0-未收藏 1-已收藏
    /**
     * None of the three lists is initialised here, so each stays null until assigned; check before
     * iterating.
     */
    public List<ImageList> ImageList;
    public List<SpecialTime> SpecialTime;
    public List<Item> Item;

    public static class ImageList implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Image : /UploadFile/s/20190613174246_6759.jpg
         */

        public String Image;

    }

    public static class SpecialTime implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * SpecialEndTime : 2019-08-20 00:00:00
         * SpecialStartTime : 2019-08-12 00:00:00
         */

        public String SpecialEndTime;
        public String SpecialStartTime;

    }

    public static class Item implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * ItemId : 3533
         * GoodId : 2179
         * ItemName : 尺寸
         * Sort : 0
         */

        public String ItemId;
        public String GoodId;
        public String ItemName;
        public String Sort;
        public boolean isSelected; //选中规格
        public List<Standard> Standard;

        /**
         * Standard repeats ItemId and GoodId, so each choice can be linked back to its Item and
         * goods without walking up the tree.
         */
        public static class Standard implements Serializable {

            private static final long serialVersionUID = 1L;
            /**
             * Id : 6494
             * StandardName : 规格1
             * ItemId : 3533
             * GoodId : 2179
             * Price : 4.25
             * SalePrice : 2.36
             * Stock : 10
             * StandardPic :
             * AddTime : 2019-06-14 17:34:48
             */

            public String Id;
            public String StandardName;
            public String ItemId;
            public String ItemName;
            public String GoodId;
            public String Price;
            public String SalePrice;
            public String Stock;
            public String StandardPic;
            public String AddTime;
            public boolean isSelected; //选中规格
        }
    }
}
