// Stand-in for the YouDao native ads SDK (not the real SDK): no ads; it shows the wrapped adapter unchanged.
package com.youdao.sdk.nativeads;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class YouDaoAdAdapter extends BaseAdapter {
	private final BaseAdapter adapter;

	public YouDaoAdAdapter(Activity activity, BaseAdapter adapter, YouDaoNativeAdPositioning positioning) {
		this.adapter = adapter;
	}

	public void registerAdRenderer(YouDaoNativeAdRenderer renderer) {
	}

	public void setYoudaoNativeEventListener(YouDaoNative.YouDaoNativeEventListener listener) {
	}

	/**
	 * Nothing is requested here, so the renderer and listener go unused and no impression or click
	 * is ever reported, whereas the SDK fetches ads for the unit and calls the listener for each.
	 */
	public void loadAds(String adUnitId, RequestParameters parameters) {
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return adapter.getView(position, convertView, parent);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

	@Override
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		adapter.notifyDataSetInvalidated();
	}
}
