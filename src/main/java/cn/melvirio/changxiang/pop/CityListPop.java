/*
 * Shows a popup where the user picks a city from a list that is fetched over the network, sorted
 * A-Z and jumpable through a side letter bar. initPop builds the views and starts the fetch. The
 * response's provinces are flattened into one city list, and setCitys turns that list into sorted
 * Sort rows shown by MySortAdapter. Tapping a row writes its name into tv_city and goes through
 * onClick, which reports tv_city's text to the listener and dismisses. tv_city, lv_citys and the
 * side bar exist only after initPop has run.
 */
package cn.melvirio.changxiang.pop;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.model.BMapApi;
import cn.melvirio.changxiang.utils.BMapUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zm.zmstudio.zmframework.net.ZmNetUtils;
import zm.zmstudio.zmframework.net.volley.ZmVolleyUtils;
import zm.zmstudio.zmframework.net.volley.request.ZmStringRequest;
import zm.zmstudio.zmframework.popwin.BasePopWin;
import zm.zmstudio.zmframework.utils.AtyUtils;
import zm.zmstudio.zmframework.widget.side.PinyinComparator;
import zm.zmstudio.zmframework.widget.side.SideBar;
import zm.zmstudio.zmframework.widget.side.Sort;
import zm.zmstudio.zmframework.widget.side.SortAdapter;

/**
 * Receives the side bar's letter presses and the adapter's row clicks; taps on tv_city also arrive
 * at onClick.
 */
public class CityListPop extends BasePopWin implements SideBar.OnPressDownLetterListener,
        SortAdapter.OnItemClickListener {

    private TextView tv_city;

    private ListView lv_citys;

    private TextView mTextView;
    private SideBar mSideBar;

    private SortAdapter adapter;
    private OnCityListListener listener;

    public CityListPop(Context context) {
        super(context);
    }

    @Override
    public PopupWindow initPop(Context context) {
        View view = View.inflate(context, R.layout.pop_city_list, null);

        tv_city = (TextView) view.findViewById(R.id.tv_city);
        // Tapping the city shown at the top confirms that text as the choice.
        tv_city.setOnClickListener(this);

        lv_citys = (ListView) view.findViewById(R.id.lv_citys);

        mTextView = (TextView) view.findViewById(R.id.mTextView);
        mSideBar = (SideBar) view.findViewById(R.id.mSideBar);
        // The side bar gets mTextView as its dialog view, plus one letter color for the default
        // state and one for the pressed state.
        mSideBar.setDialogView(mTextView);
        int colorDefault = ContextCompat.getColor(context, R.color.colorTextHint);
        int colorPressed = ContextCompat.getColor(context, R.color.colorTheme);
        mSideBar.setLetterColor(colorDefault, colorPressed);
        // The same transparent color is used for the default and pressed states, so the bar
        // background does not change when touched.
        int colorDefault2 = ContextCompat.getColor(context, R.color.colorTransparent);
        int colorPressed2 = ContextCompat.getColor(context, R.color.colorTransparent);
        mSideBar.setBackgroundColor(colorDefault2, colorPressed2);
        mSideBar.setOnPressDownLetterListener(this);

        // The fetch is asynchronous, so the list starts empty; until a response arrives, adapter
        // is null and letter presses can only scroll to the top.
        getCitys();

        return initMatchPop(view);
    }

    // 获取中国市级城市列表
    private void getCitys() {
        // With no network connection no request is made, and the list stays empty.
        if (ZmNetUtils.isNetworkConnect(context)) {
            ZmStringRequest request = new ZmStringRequest(BMapUtils.CITYS,
                    new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The response is parsed as nested country, province and city objects;
                    // provinces whose sub is null or empty are skipped. For example, provinces
                    // with 3, 0 and 2 cities give a list of 5 cities.
                    BMapApi bMap = JSON.parseObject(response, BMapApi.class);
                    if (bMap != null && bMap.content != null) {
                        if (bMap.content.sub != null && bMap.content.sub.size() > 0) {
                            List<BMapApi.Country.Provice.City> citys = new ArrayList<BMapApi.Country.Provice.City>();
                            for (int i = 0; i < bMap.content.sub.size(); i++) {
                                BMapApi.Country.Provice child = bMap.content.sub.get(i);
                                if (child.sub != null && child.sub.size() > 0) {
                                    for (int j = 0; j < child.sub.size(); j++) {
                                        BMapApi.Country.Provice.City city = child.sub.get(j);
                                        citys.add(city);
                                    }
                                }
                            }
                            // This runs whenever at least one province exists, even if none of
                            // them has cities; setCitys ignores an empty list.
                            setCitys(citys);
                        }
                    }
                }
            }, null);
            ZmVolleyUtils.request(request);
        }
    }

    /**
     * Each city becomes a Sort that carries only its name, and the list is sorted with
     * PinyinComparator. A new adapter then replaces the old one, while null or empty input leaves
     * the current list untouched.
     */
    private void setCitys(List<BMapApi.Country.Provice.City> citys) {
        if (citys != null && citys.size() > 0) {
            List<Sort> sortList = new ArrayList<Sort>();
            for (int i = 0; i < citys.size(); i++) {
                BMapApi.Country.Provice.City city = citys.get(i);
                Sort sort = new Sort();
                sort.name = city.area_name;
                sortList.add(sort);
            }
            // 根据A-Z进行排序
            Collections.sort(sortList, new PinyinComparator());
            adapter = new MySortAdapter(context, sortList);
            adapter.setOnItemClickListener(this);
            lv_citys.setAdapter(adapter);
        }
    }

    /**
     * The arrow letter scrolls to the first row. Any other letter looks up its first character as
     * a section, and a result of -1, or no adapter yet, leaves the list where it is. The header
     * count is added because ListView positions include header rows.
     */
    @Override
    public void onPressDownLetter(int index, String letter) {
        if (TextUtils.equals(letter, "\u2191")) {
            if (lv_citys != null) {
                lv_citys.setSelection(0);
            }
        } else {
            int position = -1;
            if (adapter != null) {
                position = adapter.getPositionForSection(letter.charAt(0));
            }
            if (position != -1 && lv_citys != null) {
                lv_citys.setSelection(position + lv_citys.getHeaderViewsCount());
            }
        }
    }

    /**
     * id here is the row's Sort name (see MySortAdapter), so the city name becomes the selection
     * and onClick reports it.
     */
    @Override
    public void onItemClick(int position, String id, Sort bean) {
        tv_city.setText(id);
        onClick(tv_city);
    }

    /**
     * Without a listener nothing happens, and the popup stays open.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.getCity(AtyUtils.getText(tv_city));
            dismissPop();
        }
    }

    /**
     * Fills the current city into tv_city before showing the popup below the given view; it relies
     * on initPop having created tv_city.
     */
    public void showCityListPop(String city, View view) {
        tv_city.setText(city);
        showAsDown(view);
    }

    public void setOnCityListListener(OnCityListListener listener) {
        this.listener = listener;
    }

    public interface OnCityListListener {
        void getCity(String city);
    }

    /**
     * Draws each row with a letter header that only the first city of each initial letter shows.
     */
    public class MySortAdapter extends SortAdapter {

        public MySortAdapter(Context context, List<Sort> sortList) {
            super(context, sortList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new MyViewHolder();
                convertView = View.inflate(context, R.layout.zm_studio_item_sort_01, null);
                viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.sort_letter);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.sort_title);
                viewHolder.line1 = convertView.findViewById(R.id.sort_line1);
                viewHolder.line2 = convertView.findViewById(R.id.sort_line2);
                viewHolder.line3 = convertView.findViewById(R.id.sort_line3);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyViewHolder) convertView.getTag();
            }
            final Sort sort = sortList.get(position);
            // 获取分类的首字母的char ascii值
            int section = sort.getInitialLetter().charAt(0);
            // The params object is changed in place and set back below. Both branches set every
            // margin and visibility because row views are reused and would otherwise keep the
            // previous row's state.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.line1.getLayoutParams();
            int padding = (int) context.getResources().getDimension(R.dimen.padding_big);
            // 如果当前位置等于该分类首字母的Char的位置，则认为是第一个出现首字母的位置
            if (position == getPositionForSection(section)) {
                params.setMargins(0, 0, 0, 0);
                viewHolder.line2.setVisibility(View.VISIBLE);
                viewHolder.line3.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(sort.getInitialLetter());
            } else {
                // Rows that are not group heads get a divider inset by one padding on the left and
                // two on the right.
                params.setMargins(padding, 0, padding * 2, 0);
                viewHolder.line2.setVisibility(View.GONE);
                viewHolder.line3.setVisibility(View.GONE);
                viewHolder.tvLetter.setVisibility(View.GONE);
            }
            viewHolder.line1.setLayoutParams(params);
            viewHolder.tvTitle.setText(sort.name);
            // A new listener is attached on each bind, so a reused row reports the position and
            // Sort it now shows.
            viewHolder.tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, sort.name, sort);
                    }
                }
            });
            return convertView;
        }

        private class MyViewHolder {
            TextView tvTitle;
            TextView tvLetter;
            View line1, line2, line3;
        }
    }

}
