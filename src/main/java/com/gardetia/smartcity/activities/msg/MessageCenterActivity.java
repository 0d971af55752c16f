/*
 * Shows a paged list of messages, chosen by the application's message type: any type other than
 * "0" requests the list with tag 100095, and type "0" requests it with tag 100096 and the user id.
 * Every request goes through the shared ApiRequest, and onPostHandle receives each result by tag.
 * It appends the page to `messages`, which the adapter holds by reference, then either advances
 * pageNo or shows the footer on the last page. Pull-to-refresh resets pageNo to 1, and the
 * response clears the list while the layout is still refreshing. Load-more only asks for the
 * current pageNo. In type "0", tapping an item first sends a mark-read request; its success clears
 * the list and reloads from page 1.
 */
package com.gardetia.smartcity.activities.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.ModuleNavigator;
import com.gardetia.smartcity.views.refresh.SwipeRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshView.OnLoadMoreListener {
	/** 消息列表 */
	private ListView listView;
	/** 消息列表用适配器 */
	private MessageAdapter adapter;
	/** 消息列表用对象 */
	private List<MessageItem> pageList, messages;
	/** 下拉更新 */
	private SwipeRefreshView refreshLayout;
	/**
	 * Page to request next: starts at 1, set back to 1 by a refresh or a successful mark-read, and
	 * raised by onPostHandle only when the page just received is not the last one.
	 */
	private int pageNo = 1;
	/**
	 * Sent with every list request and also handed to the refresh view as its item count.
	 */
	private int pageSize = 20;
	private RelativeLayout backButton;
	private TextView titleView, noDataText;
	/**
	 * Inflated once in onCreate; onPostHandle adds it to the list when the last page arrives and
	 * removes it otherwise.
	 */
	private View footerView;
	/**
	 * Sends numbered requests through mHandler; each result comes back to onPostHandle with the
	 * same tag.
	 */
	private ApiRequest requester;
	private Gson gson;
	private LinearLayout noDataLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_center);

		// Must exist before the first load call at the end of onCreate.
		requester = new ApiRequest(this, mHandler);
		gson = new Gson();
		pageList = new ArrayList<MessageItem>();
		messages = new ArrayList<MessageItem>();
		footerView = View.inflate(this, R.layout.lv_msg_footer, null);

		noDataText = (TextView) findViewById(R.id.tv_no_data);
		noDataLayout = (LinearLayout) findViewById(R.id.lin_no_data);
		titleView = (TextView) findViewById(R.id.text_title);
		backButton = (RelativeLayout) findViewById(R.id.btn_left);
		listView = (ListView) findViewById(R.id.lv_msg);

		Intent intent = getIntent();
		// A missing "title" extra yields null from getStringExtra, so the title shows empty.
		titleView.setText(intent.getStringExtra("title"));
		/** 下拉更新 */
		refreshLayout = (SwipeRefreshView) findViewById(R.id.swipe_layout);
		refreshLayout.setProgressBackgroundColorSchemeResource(R.color.white);
		refreshLayout.setColorSchemeResources(R.color.color_red, android.R.color.holo_blue_bright, R.color.color_blue,
				android.R.color.holo_orange_dark, android.R.color.holo_red_dark, android.R.color.holo_purple);
		/** 监听滚动条滚动到底部 */
		refreshLayout.setItemCount(pageSize);
		refreshLayout.measure(0, 0);
		/** 不显示等待框 */
		refreshLayout.setRefreshing(false);
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadMoreListener(this);
		// 判断从哪个页面进入的
		if (!ZjsyApplication.getInstance().getMessageType().equals("0"))
			// 获得全部消息
			loadAllMessages();
		else
			// 获取未读消息
			loadReadMessages();
	}

	/** 获取未读消息 */
	private void loadReadMessages() {
		// Same paging parameters as loadAllMessages plus the user id; the result comes back as tag
		// 100096.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", IpApplication.getInstance().getAppUserId());
		params.put("pageSize", pageSize);
		params.put("pageNo", pageNo);
		requester.request(100096, params);
		// Every response dismisses this dialog at the start of onPostHandle, whatever its tag or
		// outcome.
		showWaitDialog(true);
	}

	/** 获取全部消息 */
	private void loadAllMessages() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageSize", pageSize);
		params.put("pageNo", pageNo);
		requester.request(100095, params);
		showWaitDialog(true);
	}

	/** 更新列表 */
	private void updateListView() {
		// An empty list hides the refresh layout and shows the no-data panel with "暂无消息".
		if (messages == null || messages.size() <= 0) {
			noDataText.setText("暂无消息");
			refreshLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			// The adapter is created once around the same `messages` list, so later pages appended
			// to that list only need notifyDataSetChanged.
			if (adapter == null) {
				adapter = new MessageAdapter(this, messages);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			refreshLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:// 返回按钮点击事件
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the position directly as an index into `messages`, the list the adapter shows.
		MessageItem item = messages.get(position);

		// 判断从哪个页面来的，从未读消息来的需要标记已读
		if (ZjsyApplication.getInstance().getMessageType().equals("0")) {
			// 1网上消息 0系统消息
			if ("0".equals(item.status)) {
				// Status "0" sends the item's msgIds; success comes back as tag 100097 and reloads
				// the list.
				String msgIds = item.msgIds;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", IpApplication.getInstance().getAppUserId());
				params.put("msgIds", msgIds);
				requester.request(100097, params);
			} else if ("1".equals(item.status)) {
				// Status "1" sends moduleKey under the key "moudleKey" together with msgId;
				// success comes back as tag 100092.
				String moduleKey = item.moduleKey;
				String msgId = item.msgId;

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", IpApplication.getInstance().getAppUserId());
				params.put("moudleKey", moduleKey);
				params.put("msgId", msgId);
				requester.request(100092, params);
			}
		}

		// The message opens at once, for every type and status, without waiting for the mark-read
		// response.
		ModuleNavigator.openPushMessage(this, item.target, item);
	}

	/** 消息中心列表用适配器 */
	final class MessageAdapter extends BaseAdapter {

		private List<MessageItem> items;
		private Context context;

		public MessageAdapter(Context context, List<MessageItem> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// Holder pattern: the child views are looked up only when a row is first inflated and
			// are then reused through the view's tag.
			View v = null;
			ViewHolder2 holder;
			if (convertView == null) {
				holder = new ViewHolder2();
				LayoutInflater vi = LayoutInflater.from(context);
				v = vi.inflate(R.layout.item_pushmsg, null);
				holder.titleView = (TextView) v.findViewById(R.id.tv_title);
				holder.contentView = (TextView) v.findViewById(R.id.tv_content);
				holder.timeView = (TextView) v.findViewById(R.id.tv_time);
				holder.statusView = (TextView) v.findViewById(R.id.tv_state);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder2) v.getTag();
			}
			holder.titleView.setText(items.get(position).title);
			holder.contentView.setText(items.get(position).content);
			holder.timeView.setText(items.get(position).time);
			// Status "0" or "1" shows 未读 and "2" shows 已读; any other value, null included, hides
			// the label. Visibility is set on every bind because a recycled row keeps the state of
			// its last item.
			String status = items.get(position).status;
			// 设置消息状态
			if ("1".equals(status) || "0".equals(status)) {
				holder.statusView.setText("未读");
				holder.statusView.setBackground(getResources().getDrawable(R.drawable.msg_status_un));
				holder.statusView.setVisibility(View.VISIBLE);
			} else if ("2".equals(status)) {
				holder.statusView.setText("已读");
				holder.statusView.setBackground(getResources().getDrawable(R.drawable.msg_status_finish));
				holder.statusView.setVisibility(View.VISIBLE);
			} else {
				holder.statusView.setVisibility(View.GONE);
			}

			return v;
		}

		final class ViewHolder2 {
			TextView titleView, contentView, timeView, statusView;
		}

	}

	// implements OnRefreshListener
	@Override
	public void onRefresh() {
		// The list stays disabled until onPostHandle handles the list response, on success or
		// failure.
		listView.setEnabled(false);
		/** 下拉刷新页码从第一页开始 */
		pageNo = 1;
		// 判断从哪个页面进入的
		if (!ZjsyApplication.getInstance().getMessageType().equals("0")) {
			// 获得全部消息
			loadAllMessages();
		} else {
			// 获取未读消息
			loadReadMessages();
		}

	}

	// 加载更多
	@Override
	public final void onLoadMore() {
		// Keeps the loading flag set while the page is requested; onPostHandle decides whether the
		// view may trigger the next load-more.
		refreshLayout.setLoading(true);
		// pageNo is left unchanged here; the previous response already advanced it. Example: after
		// page 1 of a totlePage of 3, pageNo is 2, so this call fetches page 2.
		if (!ZjsyApplication.getInstance().getMessageType().equals("0")) {
			// 获得全部消息
			loadAllMessages();
		} else {
			// 获取未读消息
			loadReadMessages();
		}
	}

	@Override
	public void onPostHandle(int requestTag, Object Objet, int errorCode, String errorMessage) {
		// Dismissed before the base class runs, for every tag.
		dismissWaitDialog();
		super.onPostHandle(requestTag, Objet, errorCode, errorMessage);
		if (AppNavigator.isSuccessCode(errorCode)) {
			switch (requestTag) {
			case 100095:
				ApiResponse apiResponse133 = (ApiResponse) Objet;
				// The message array is read from `data`, while the page count is read from the
				// whole response JSON under "page".
				JSONObject obj = (JSONObject) apiResponse133.data;// 得到列表data

				JSONObject response = apiResponse133.json;
				// 如果是刷新则清空列表重新赋值
				if (refreshLayout.isRefreshing()) {
					// Only a pull-to-refresh response clears the list; load-more and first-load
					// responses append to it.
					messages.clear();
				}
				try {
					JSONObject json = response.getJSONObject("page");
					// optInt gives 0 when "totlePage" is absent, so the last-page check below
					// compares pageNo with 0.
					int totalPage = json.optInt("totlePage");
					JSONArray jsonArray = obj.getJSONArray("allMsgList");
					// Gson maps each array element to a MessageItem by field name; pageList is
					// replaced with every response.
					pageList = gson.fromJson(jsonArray.toString(), new TypeToken<List<MessageItem>>() {
					}.getType());
					int len = pageList.size();
					for (int i = 0; i < len; i++) {
						messages.add(pageList.get(i));
					}
					updateListView();
					// 取消刷新状态
					if (refreshLayout.isRefreshing()) {
						refreshLayout.setRefreshing(false);
					}
					listView.setEnabled(true);
					// Example with totlePage 3: page 1 raises pageNo to 2 and clears loading, so
					// scrolling can load again; page 3 matches, so loading stays true and the
					// footer appears.
					if (pageNo == totalPage) {
						if (footerView != null) {
							// Removing the footer before adding it keeps a repeated last-page
							// response, such as a refresh of a single page, from adding it twice.
							listView.removeFooterView(footerView);
						}
						// 已到最后一页，显示页脚
						refreshLayout.setLoading(true);
						listView.addFooterView(footerView, null, false);
					} else {
						pageNo++;
						// 将页码加一
						refreshLayout.setLoading(false);
						// Removing a footer that is not attached just returns false.
						listView.removeFooterView(footerView);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Same handling as tag 100095, but the array is read from "readMsgList".
			case 100096:
				ApiResponse apiResponse137 = (ApiResponse) Objet;
				JSONObject objNew = (JSONObject) apiResponse137.data;// 得到列表data

				JSONObject responseNew = apiResponse137.json;
				// 如果是刷新则清空列表重新赋值
				if (refreshLayout.isRefreshing()) {
					messages.clear();
				}
				try {
					JSONObject json = responseNew.getJSONObject("page");
					int totalPage = json.optInt("totlePage");
					JSONArray jsonArray = objNew.getJSONArray("readMsgList");
					pageList = gson.fromJson(jsonArray.toString(), new TypeToken<List<MessageItem>>() {
					}.getType());
					int len = pageList.size();
					for (int i = 0; i < len; i++) {
						messages.add(pageList.get(i));
					}
					updateListView();
					// 取消刷新状态
					if (refreshLayout.isRefreshing()) {
						refreshLayout.setRefreshing(false);
					}
					listView.setEnabled(true);
					if (pageNo == totalPage) {
						if (footerView != null) {
							listView.removeFooterView(footerView);
						}
						// 已到最后一页，显示页脚
						refreshLayout.setLoading(true);
						listView.addFooterView(footerView, null, false);
					} else {
						pageNo++;
						// 将页码加一
						refreshLayout.setLoading(false);
						listView.removeFooterView(footerView);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 100097:
				// 系统消息标记已读后，从第一页重新加载
				if (messages != null) {
					messages.clear();
				}
				// 获取未读消息
				pageNo = 1;
				// Its result returns as tag 100096 and is handled in the case above.
				loadReadMessages();
				break;
			case 100092:
				// 站内消息标记已读后，从第一页重新加载
				if (messages != null) {
					messages.clear();
				}
				// 获取未读消息
				pageNo = 1;
				loadReadMessages();
				break;
			default:
				break;
			}
		} else {
			// Only failed list requests change the screen; a failed mark-read gets only the base
			// class handling.
			switch (requestTag) {
			case 100095:
			case 100096:
				// 取消刷新状态
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
				// Clears the loading flag so load-more can be tried again after a failure.
				refreshLayout.setLoading(false);
				listView.setEnabled(true);
				// The error text depends on whether a network is available; either way the no-data
				// panel replaces the list.
				if (NetworkUtils2.isNetworkAvailable(this)) {
					refreshLayout.setVisibility(View.GONE);
					noDataText.setText("请求失败，请稍后再试");
				} else {
					refreshLayout.setVisibility(View.GONE);
					noDataText.setText("网络异常，请稍后再试");
				}
				noDataLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

	}
}
