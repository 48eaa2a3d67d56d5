/*
 * Popup list of area codes. The constructor inflates a ListView layout, backs it with an inner
 * adapter that shows each code's name, and forwards row taps to the caller's listener. The list
 * passed in is kept by reference and read by the adapter on each call.
 */
package com.common.lib.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.lib.bean.AreaCodeResponse;
import com.common.lib.util.ResourceUtil;

import java.util.List;

/**
 * Drop-down of area codes. Despite the type parameter, every item must be an
 * AreaCodeResponse.Data.AreaCode, because each row is cast to it.
 */
public class AccountPopupWindow<T> extends PopupWindow {
	private ListView listView;
	private final List<T> items;
	private AccountAdapter adapter;

	private final LayoutInflater inflater;
	private final Context context;

	public AccountPopupWindow(Context context, List<T> items, AdapterView.OnItemClickListener itemClickListener) {
		super(context);
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
		init(itemClickListener);
	}

	private void init(AdapterView.OnItemClickListener itemClickListener) {
		// Inflated without a parent, so the popup's size comes from the WRAP_CONTENT values set
		// below rather than the root's layout params.
		View view = inflater.inflate(ResourceUtil.getLayoutId(context, "honestycontinues"), null);
		setContentView(view);
		setFocusable(true); // 设置PopupWindow可获得焦点
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置弹窗的宽度
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 设置弹窗的高度
		setBackgroundDrawable(new ColorDrawable(0x00000000)); // 设置弹窗的背景
		listView = (ListView) view.findViewById(ResourceUtil.getId(context, "select_listview"));
		adapter = new AccountAdapter();
		// With a null list no adapter is attached, so the list stays empty and getCount, which
		// would dereference items, is never called.
		if (items != null) {
			listView.setAdapter(adapter);
		}
		// The listener is set even without an adapter; its position argument indexes into items.
		listView.setOnItemClickListener(itemClickListener);
	}

	private class AccountAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AreaCodeResponse.Data.AreaCode areaCode = (AreaCodeResponse.Data.AreaCode) items.get(position);
			AccountViewHolder holder;
			// A row is inflated only when no recycled view is offered; the holder stored as its
			// tag saves repeating the id lookup on reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						ResourceUtil.getLayoutId(context, "lyingdread"), parent, false);
				holder = new AccountViewHolder();
				holder.nameText = (TextView) convertView.findViewById(ResourceUtil.getId(context, "account_textview"));
				convertView.setTag(holder);
			} else {
				holder = (AccountViewHolder) convertView.getTag();
			}
			// Set on every call, because a recycled row still shows the name of the item it held
			// before.
			holder.nameText.setText(areaCode.getName());
			return convertView;
		}

		public class AccountViewHolder {
			TextView nameText;
		}
	}

}
