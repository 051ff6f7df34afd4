/*
 * Looks up address suggestions within a chosen city through the Baidu suggestion search and
 * returns the picked place's city, address and coordinates to the caller. initIntent reads the
 * starting city and address, initView creates the city popup and the search object, and initData
 * fills the fields and starts the first search. Every search clears the shown list and sends an
 * asynchronous request. The reply arrives in onGetSuggestionResult, which stores suggestionList
 * and hands it to the adapter. A tap on a row looks up that same list, sets RESULT_OK with the
 * place's data and finishes the screen.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnItemClick;

import cn.melvirio.changxiang.R;
import cn.melvirio.changxiang.base.BaseActivity;
import cn.melvirio.changxiang.pop.CityListPop;
import cn.melvirio.changxiang.utils.BMapUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import java.util.List;

import zm.zmstudio.zmframework.adapter.ZmAdapter;
import zm.zmstudio.zmframework.adapter.ZmHolder;
import zm.zmstudio.zmframework.utils.AtyUtils;

public class SearchAddressActivity extends BaseActivity implements CityListPop.OnCityListListener, OnGetSuggestionResultListener {

	@Bind(R.id.pop_view)
	View pop_view;
	@Bind(R.id.tv_search)
	TextView tv_search;
	@Bind(R.id.tv_city)
	TextView tv_city;
	@Bind(R.id.lv_address)
	ListView lv_address;
	@Bind(R.id.et_search)
	EditText et_search;

	private CityListPop popCity;
	private SearchAddressAdapter adapter;
	private List<SuggestionInfo> suggestionList;
	/**
	 * Created in initView, destroyed and nulled in onDestroy; both the result listener and each
	 * request depend on it.
	 */
	protected SuggestionSearch mSuggestionSearch = null;

	private String city;
	private String address;
	private double latitude;
	private double longitude;

	@Override
	public void initIntent(Intent intent) {
		city = intent.getStringExtra("city");
		address = intent.getStringExtra("address");
		latitude = intent.getDoubleExtra("latitude", 0);
		longitude = intent.getDoubleExtra("longitude", 0);
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_search_address);
	}
	
	@Override
	public void initView() {
		super.initView();
		popCity = new CityListPop(this);
		popCity.setOnCityListListener(this);
		// The guard keeps an existing instance if initView runs again, but the listener is
		// registered each time.
		if (mSuggestionSearch == null) {
			// 初始化建议搜索模块，注册建议搜索事件监听
			mSuggestionSearch = SuggestionSearch.newInstance();
		}
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
	}
	
	@Override
	protected void onDestroy() {
		if (mSuggestionSearch != null) {
			mSuggestionSearch.destroy();
		}
		mSuggestionSearch = null;
		super.onDestroy();
	}

	@Override
	public void initData() {
		tv_city.setText(city);
		et_search.setText(address);
		// Puts the cursor after the prefilled address so typing continues at the end.
		et_search.setSelection(et_search.length());
		// Searches right away with the passed-in address; if it is empty, searchAddress only shows
		// the keyword toast.
		searchAddress(tv_search);
	}

	@OnClick(R.id.tv_city)
	public void chooseCity(View v) {
		popCity.showCityListPop(city, pop_view);
	}

	@Override
	public void getCity(String city) {
		this.city = city;
		tv_city.setText(city);
		// Reruns the current keyword in the newly picked city, which also clears the old city's
		// results.
		searchAddress(tv_search);
	}
	
	@OnEditorAction(R.id.et_search) 
	public boolean searchAddress(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action starts a lookup; returning false for any other action
		// leaves it to the TextView's default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			searchAddress(tv_search);
			return true;
		}
		return false;
	}

	@OnClick(R.id.tv_search)
	public void searchAddress(View v) {
		if (AtyUtils.isTextEmpty(et_search)) {
			AtyUtils.showShort(mActivity, "请输入关键字", false);
			return;
		}
		hideSoftKeyboard();
		// The old results are cleared before the request, and setList redraws, so the list shows
		// empty until the new reply arrives.
		if (suggestionList != null) {
			suggestionList.clear();
			if (adapter != null) {
				adapter.setList(suggestionList);
			}
		}
		// The request is asynchronous; results come back through the listener registered in
		// initView.
		BMapUtils.searchSuggestion(mSuggestionSearch, city, AtyUtils.getText(et_search), null);
	}

	@OnItemClick(R.id.lv_address)
	public void chooseAddress(AdapterView<?> parent, View view, int position, long id) {
		// The size check ignores taps on rows whose position is no longer in the current list.
		if (suggestionList != null && position < suggestionList.size()) {
			SuggestionInfo suggestion = suggestionList.get(position);
			LatLng pt = suggestion.pt;
			if (pt == null) {
				AtyUtils.showShort(mActivity, "未检测到该地址经纬度，请选择其他地址", true);
			} else {
				Intent intent = new Intent();
				// If the suggestion has no city, the currently selected city is returned instead.
				if (!TextUtils.isEmpty(suggestion.city)) {
					this.city = suggestion.city;
				}
				intent.putExtra("city", city);
				intent.putExtra("address", suggestion.key);
				intent.putExtra("latitude", pt.latitude);
				intent.putExtra("longitude", pt.longitude);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}
	
	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		// null is tested first so the error and list fields are never read from a null result; on
		// failure the list stays as searchAddress left it, cleared.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getAllSuggestions() == null ||
				result.getAllSuggestions().size() <= 0) {
			BMapUtils.showErrorToast(mActivity, result);
			return;
		}
		suggestionList = result.getAllSuggestions();
		// The first successful reply creates the adapter and attaches it; later replies only swap
		// its list.
		if (adapter == null) {
			adapter = new SearchAddressAdapter(mActivity, suggestionList);
			lv_address.setAdapter(adapter);
		} else {
			adapter.setList(suggestionList);
		}
	}
	
	public class SearchAddressAdapter extends ZmAdapter<SuggestionInfo> {

		public SearchAddressAdapter(Context mContext, List<SuggestionInfo> itemList) {
			super(mContext, itemList);
		}

		@Override
		public int setLayout() {
			return R.layout.item_search_address;
		}

		@Override
		public void setList(List<SuggestionInfo> itemList) {
			super.setList(itemList);
			// Redraws after every list change, including the clear done in searchAddress.
			notifyDataSetChanged();
		}

		@Override
		public void init(ZmHolder zmHolder, SuggestionInfo t, int position) {
			TextView tv_search_name = (TextView) zmHolder.getView(R.id.tv_search_name);
			TextView tv_search_area = (TextView) zmHolder.getView(R.id.tv_search_area);
			if (t != null) {
				tv_search_name.setText(t.key);
				// The area line joins city and district with no separator between them.
				tv_search_area.setText(t.city + t.district);
			}
		}

	}

}
