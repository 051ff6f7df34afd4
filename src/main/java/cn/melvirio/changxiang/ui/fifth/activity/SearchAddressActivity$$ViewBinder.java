/*
 * Wires the address search screen's views to the activity's fields and sends their events to its
 * handler methods. Each view is fetched by id from the source with findRequiredView, which fails
 * when the id is absent, and is then cast to the field's type. The search text and city text get
 * ButterKnife's DebouncingOnClickListener, which drops a click that follows too soon after
 * another. List row taps go to chooseAddress, and keyboard actions on the search box go to the
 * three-argument searchAddress. Calling unbind clears the fields again.
 */
package cn.melvirio.changxiang.ui.fifth.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.melvirio.changxiang.R;

public class SearchAddressActivity$$ViewBinder<T extends SearchAddressActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      // pop_view gets no listener; the activity only stores it so it can pass it to the city popup
      // in chooseCity.
      view = finder.findRequiredView(source, R.id.pop_view, "field 'pop_view'");
      target.pop_view = view;
      // The same view instance is both cast into the field and given the listener, so the listener
      // sits on the bound TextView itself.
      view = finder.findRequiredView(source, R.id.tv_search, "field 'tv_search' and method 'searchAddress'");
      target.tv_search = finder.castView(view, R.id.tv_search, "field 'tv_search'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.searchAddress(v);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_city, "field 'tv_city' and method 'chooseCity'");
      target.tv_city = finder.castView(view, R.id.tv_city, "field 'tv_city'");
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.chooseCity(v);
        }
      });
      view = finder.findRequiredView(source, R.id.lv_address, "field 'lv_address' and method 'chooseAddress'");
      target.lv_address = finder.castView(view, R.id.lv_address, "field 'lv_address'");
      ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          target.chooseAddress(parent, view, position, id);
        }
      });
      view = finder.findRequiredView(source, R.id.et_search, "field 'et_search' and method 'searchAddress'");
      target.et_search = finder.castView(view, R.id.et_search, "field 'et_search'");
      ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
          // The boolean from the activity goes straight back to the TextView, where true means the
          // editor action was consumed.
          return target.searchAddress(v, actionId, event);
        }
      });
    }

    @Override
    public void unbind(T target) {
      // Only the field references are cleared; listeners already set on the views stay attached.
      target.pop_view = null;
      target.tv_search = null;
      target.tv_city = null;
      target.lv_address = null;
      target.et_search = null;
    }
  }
