// Data of the small working replacement for Baidu's geocoder and suggestion search (GeoCoder,
// SuggestionSearch): a fixed table of places (BD09 coordinates) in a few cities. Not a Baidu class.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {
    private static final String[][] ROWS = {
            {"北京市", "东城区", "天安门", "东长安街", "39.915168", "116.403875"},
            {"北京市", "东城区", "王府井", "王府井大街", "39.914617", "116.417870"},
            {"北京市", "海淀区", "中关村", "中关村大街", "39.989614", "116.316833"},
            {"北京市", "朝阳区", "国家体育场", "国家体育场南路1号", "39.999222", "116.403766"},
            {"北京市", "丰台区", "北京西站", "莲花池东路118号", "39.901863", "116.328224"},
            {"上海市", "黄浦区", "外滩", "中山东一路", "31.245414", "121.496302"},
            {"上海市", "黄浦区", "人民广场", "人民大道", "31.238086", "121.482110"},
            {"上海市", "浦东新区", "陆家嘴", "陆家嘴环路", "31.243510", "121.513039"},
            {"上海市", "静安区", "静安寺", "南京西路1686号", "31.229730", "121.453566"},
            {"上海市", "闵行区", "上海虹桥站", "申贵路1500号", "31.200842", "121.327587"},
            {"广州市", "海珠区", "广州塔", "阅江西路222号", "23.112223", "113.331084"},
            {"广州市", "天河区", "天河城", "天河路208号", "23.138370", "113.330246"},
            {"广州市", "番禺区", "广州南站", "石洲中路", "22.995069", "113.276830"},
            {"深圳市", "南山区", "世界之窗", "深南大道9037号", "22.540503", "113.979174"},
            {"深圳市", "龙华区", "深圳北站", "致远中路", "22.615500", "114.035040"},
            {"杭州市", "西湖区", "西湖", "龙井路1号", "30.249870", "120.155070"},
    };
    /** Places farther than this from a reverse-geocoded point are not "near" it. */
    private static final double NEAR_KM = 30;

    public final String city, district, name, address;
    public final LatLng location;

    private Places(String[] r) {
        city = r[0];
        district = r[1];
        name = r[2];
        address = r[3];
        location = new LatLng(Double.parseDouble(r[4]), Double.parseDouble(r[5]));
    }

    public static List<Places> all() {
        List<Places> list = new ArrayList<>();
        for (String[] r : ROWS) {
            list.add(new Places(r));
        }
        return list;
    }

    /** Places within NEAR_KM of the point, nearest first. */
    public static List<Places> near(final LatLng p) {
        List<Places> list = new ArrayList<>();
        for (Places place : all()) {
            if (km(place.location, p) <= NEAR_KM) {
                list.add(place);
            }
        }
        Collections.sort(list, new Comparator<Places>() {
            @Override
            public int compare(Places a, Places b) {
                return Double.compare(km(a.location, p), km(b.location, p));
            }
        });
        return list;
    }

    /** True when the city names match, with or without the trailing "市" (empty matches all). */
    public boolean inCity(String c) {
        return c == null || c.isEmpty() || city.replace("市", "").equals(c.replace("市", ""));
    }

    private static double km(LatLng a, LatLng b) {
        double x = (a.longitude - b.longitude) * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
        double y = a.latitude - b.latitude;
        return Math.sqrt(x * x + y * y) * 111.2;
    }
}
