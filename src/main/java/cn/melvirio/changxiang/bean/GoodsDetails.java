/*
 * Full detail of one product: goods fields, images, special-price windows and spec Items, where
 * each Item holds the Standard choices with their own price and stock. isHaseStock is the only
 * logic here; it adds up stock across every Standard and falls back to the goods-level Stock only
 * when there are no Items. Item and Standard carry isSelected flags for the chosen spec.
 */
package cn.melvirio.changxiang.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class GoodsDetails implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Id : 2181
     * GoodsName : 多芬
     * Remark : 里面含有有机物
     * ConverPic : /UploadFile/s/20190614173500_6309.jpg
     * Stock :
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
    public boolean Type;
    public String IsCollection; // "IsCollection": 1 0-未收藏 1-已收藏
    public List<ImageList> ImageList;
    public List<Item> Item;
    public List<SpecialTime> SpecialTime;

    /**
     * Returns true when the total parsed stock is above zero. Example: one Item with Standard
     * stocks "10" and "" plus another Item with "5" gives 10 + 0 + 5 = 15, so true. With Item null
     * or empty, a Stock of "3" gives true and "" gives false.
     */
    public boolean isHaseStock() {

        boolean hasStock = false;

        int count = 0;

        // Once any Item exists, the goods-level Stock is ignored, even if every Item has a null or
        // empty Standard list; then the count stays 0 and the result is false.
        if (Item != null && Item.size() > 0) {

            for (int i = 0; i < Item.size(); i++) {
                Item item = Item.get(i);

                if (item.Standard != null && item.Standard.size() > 0) {
                    for (int j = 0; j < item.Standard.size(); j++) {
                        Item.Standard standard = item.Standard.get(j);

                        // Null or empty text counts as 0; any other text goes to Integer.parseInt,
                        // which throws NumberFormatException on values such as "4.5" instead of
                        // skipping them.
                        count += TextUtils.isEmpty(standard.Stock) ? 0 : Integer.parseInt(standard.Stock);
                    }
                }
            }
        } else {
            count = TextUtils.isEmpty(Stock) ? 0 : Integer.parseInt(Stock);
        }
        // Only a strictly positive sum counts; zero, or a total pulled down by negative stocks,
        // returns false.
        if (count > 0)
            hasStock = true;
        return hasStock;
    }

    public static class ImageList implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Image : /UploadFile/s/20190613174246_6759.jpg
         */

        public String Image;

    }

    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * ItemId : 3537
         * GoodId : 2181
         * ItemName : 尺寸
         * Sort : 0
         * Standard : [{"Id":"6498","StandardName":"规格1","ItemId":"3537","GoodId":"2181","Price":"0.01","SalePrice":"0.0","Stock":"10","StandardPic":"","AddTime":"2019-06-14 17:35:01"}]
         */

        public String ItemId;
        public String GoodId;
        public String ItemName; //规格属性
        public String Sort;
        public boolean isSelected; //选中规格属性
        public List<Standard> Standard;

        public static class Standard implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * Id : 6498
             * StandardName : 规格1
             * ItemId : 3537
             * GoodId : 2181
             * Price : 0.01
             * SalePrice : 0.0
             * Stock : 10
             * StandardPic :
             * AddTime : 2019-06-14 17:35:01
             */

            public String Id;
            public String StandardName; //规格值
            public String ItemId;
            public String ItemName;
            public String GoodId;
            public String Price;
            public String SalePrice;
            public String Stock; //库存
            public String StandardPic;
            public String AddTime;
            public boolean isSelected; //选中规格
        }
    }

    public static class SpecialTime implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * SpecialEndTime : 2019-06-11 00:00:00
         * SpecialStartTime : 2019-06-01 00:00:00
         */

        public String SpecialEndTime;
        public String SpecialStartTime;

    }
}
