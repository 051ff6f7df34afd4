/*
 * A shopping cart line: goods, the chosen item and standard ids and names, price and count, plus
 * two selection flags and the goods' Item, Standard and image lists. Count has a getter and
 * setter, as does isChoosed; isCheck and every other field are read and written directly. The
 * six-argument constructor fills the id, goods name, item name, standard name, price and count,
 * and every other field starts null or false.
 */
package cn.melvirio.changxiang.bean;

import java.io.Serializable;
import java.util.List;

public class ShoppingCartBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Id : 25
     * ItemId : 5
     * StandardId : 5
     * GoodId : 3
     * Count : 2
     * AddTime : 2019-05-18 11:48:07
     * GoodsName : 尺寸   商品名称
     * Price : 15.00  商品价格
     * ItemName : 规格属性
     * StandardName : 规格
     * ConverPic : /UploadFile/s/qingzhu.jpg   商品图片
     */

    public String Id;
    public String ItemId;
    public String StandardId;
    public String GoodId;
    public String Count; //购买数量
    public String AddTime;
    public String GoodsName; //商品名称
    public String Price; //商品价格
    public String ItemName;
    public String StandardName;
    public String ConverPic;
    public String Remark;
    public String SalesVolume;
    public String OldPrice;
    public String IsRecommend;
    public String IsSpecial;
    public boolean type;

    /**
     * isCheck starts false and is separate from isChoosed; nothing here keeps the two in step, so
     * code must update whichever flag it reads.
     */
    public boolean isCheck = false;                      //标记是否被选中中
    public boolean isChoosed;                            //  ListView是否被选中

    public ShoppingCartBean() {
        super();
    }

    public boolean isChoosed() {
        return isChoosed;
    }

    public void setChoosed(boolean choosed) {
        isChoosed = choosed;
    }

    public ShoppingCartBean(String id, String goodsName, String itemName, String standardName, String price, String count) {
        super();
        Id = id;
        GoodsName = goodsName;
        ItemName = itemName;
        StandardName = standardName;
        Price = price;
        Count = count;
    }

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    /**
     * Item and ImageList are declared after the methods but are ordinary fields, and both stay
     * null unless assigned.
     */
    public List<Item> Item;
    public List<ImageList> ImageList;

    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * ItemId : 106
         * GoodId : 4
         * ItemName : 路飞和
         * Sort : 0
         */

        public String ItemId;
        public String GoodId;
        public String ItemName; //规格属性
        public String Sort; //排序

        public List<Standard> Standard;

        /**
         * This Standard, unlike the ones in GoodsDetails and CatSand, has no Stock or isSelected
         * field.
         */
        public static class Standard implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * Id : 577
             * StandardName : 不好
             * ItemId : 106
             * GoodId : 4
             * Price : 0.08
             * SalePrice : 0.00
             * AddTime : 2019-05-17 09:59:07
             */

            public String Id;
            public String StandardName; //规格值
            public String ItemId;
            public String ItemName;
            public String GoodId;
            public String Price; //变动价格
            public String SalePrice; //	变动-原价格
            public String AddTime;


        }
    }
    public static class ImageList implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Image : /UploadFile/s/20190515173817_1041.jpg
         */

        public String t_PicUrl; //商品图片

    }
}
