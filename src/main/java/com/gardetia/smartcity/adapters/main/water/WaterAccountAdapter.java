package com.gardetia.smartcity.adapters.main.water;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.activities.water.NewWaterBindActivity;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.model.main.city.water.WaterInfo;
import com.gardetia.smartcity.views.ConfirmDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The water accounts bound to an id card. In mode 0 a row only shows the account (the list opens
 * its detail); mode 1 gives each row an edit button that opens the bind screen on that account;
 * mode 2 gives each row a delete button that, once confirmed, sends the unbind request (100075)
 * through the list's request helper, whose screen handles the answer.
 */
public final class WaterAccountAdapter extends BaseAdapter {

	/**
	 * Assigning mode directly does not redraw the rows; setMode also refreshes them.
	 */
	public int mode = 0;

	private final Context context;
	private final ApiRequest request;
	private final List<WaterInfo> accounts;
	private final String idCard;

	public WaterAccountAdapter(Context context, ApiRequest request, List<WaterInfo> accounts, String idCard) {
		this.context = context;
		this.request = request;
		this.accounts = accounts;
		this.idCard = idCard;
	}

	public void setMode(int mode) {
		this.mode = mode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every text, visibility and listener below is set again for each
		// position. Otherwise a reused row would keep the previous account's.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.water_accountitem, parent, false);
		}
		final WaterInfo info = accounts.get(position);
		((TextView) convertView.findViewById(R.id.water_account)).setText(info.getCardNo());
		((TextView) convertView.findViewById(R.id.company_name)).setText(info.getCompanyName());
		TextView edit = (TextView) convertView.findViewById(R.id.img_edit);
		TextView delete = (TextView) convertView.findViewById(R.id.img_delete);
		// A mode other than 1 or 2 hides both buttons.
		edit.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		delete.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
		// Both listeners capture this position's account, so a click acts on the account the row
		// shows now.
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewWaterBindActivity.class);
				intent.putExtra("water_oper", "water_edit");
				// The bind screen receives the id card under the key "familyid".
				intent.putExtra("familyid", idCard);
				intent.putExtra("account", info.getCardNo());
				context.startActivity(intent);
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmDialog dialog = new ConfirmDialog(context, "提示", "是否确认删除该账号？", "确定", "取消");
				dialog.show();
				dialog.callback = new ConfirmDialog.ConfirmListener() {
					@Override
					public void onConfirm() {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("idCard", idCard);
						params.put("cardNo", info.getCardNo());
						// Only sends the request; the list itself is not changed here, and the
						// answer goes to the handler behind the request helper.
						request.request(100075, params);
					}

					@Override
					public void onCancel() {
					}
				};
			}
		});
		return convertView;
	}
}
