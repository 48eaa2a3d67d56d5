/*
 * Shows saved accounts in a focusable, wrap-content popup whose list is the caller's own list. Row
 * clicks go to the given item listener. The delete control opens DeleteAccountDialog, and only on
 * confirm is the remover given the position, after which the adapter refreshes from that same
 * list. The type parameter is not checked: getView casts each item to AccountInfo.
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

import com.common.lib.c.AccountInfo;
import com.common.lib.dialog.DeleteAccountDialog;
import com.common.lib.listener.AccountRemoveListener;
import com.common.lib.listener.ConfirmListener;
import com.common.lib.util.ResourceUtil;

import java.util.List;

/**
 * Drop-down of the saved accounts. Every item must be an AccountInfo; each row shows the account
 * name and a delete control that asks for confirmation before the remover is called.
 */
public class AccountListPopup<T> extends PopupWindow {
	private final List<T> items;
	private final Context context;
	private final AccountRemoveListener remover;
	private AccountAdapter adapter;

	public AccountListPopup(Context context, List<T> items, AdapterView.OnItemClickListener itemClick, AccountRemoveListener remover) {
		super(context);
		this.context = context;
		// Kept by reference: the remover removes from this same list.
		this.items = items;
		this.remover = remover;
		init(itemClick);
	}

	private void init(AdapterView.OnItemClickListener itemClick) {
		View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "account_list_popup"), null);
		setContentView(view);
		setFocusable(true);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background lets touches outside the popup dismiss it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		ListView listView = (ListView) view.findViewById(ResourceUtil.getId(context, "account_list_view"));
		adapter = new AccountAdapter();
		// With null items no adapter is attached, so the list stays empty.
		if (items != null) {
			listView.setAdapter(adapter);
		}
		// Set even when no adapter is attached, though with no rows there is nothing to click.
		listView.setOnItemClickListener(itemClick);
	}

	private class AccountAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Read live from the shared list, so a removal made by the remover shows once
			// notifyDataSetChanged runs.
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift when an earlier account is removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the text and the delete listener are set again on every call,
			// not only when a row is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						ResourceUtil.getLayoutId(context, "account_list_row"), parent, false);
			}
			TextView nameText = (TextView) convertView.findViewById(ResourceUtil.getId(context, "account_row_name"));
			View deleteView = convertView.findViewById(ResourceUtil.getId(context, "account_row_delete"));
			// Captured when the row is bound, so the dialog names the account this row showed at
			// that moment.
			final String account = ((AccountInfo) items.get(position)).getAccount();
			nameText.setText(account);
			deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new DeleteAccountDialog(context, account, new ConfirmListener() {
						@Override
						@SuppressWarnings("unchecked")
						public void onConfirm() {
							remover.onRemove(position, (List<AccountInfo>) items);
							// Redraws from the same list, whatever the remover changed in it.
							notifyDataSetChanged();
						}
					}).show();
				}
			});
			return convertView;
		}
	}
}
