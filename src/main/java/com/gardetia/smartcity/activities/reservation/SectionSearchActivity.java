/*
 * Lets the user search a hospital's departments by name. The serialized "sectionInfoList" extra
 * holds groups, each with a classify label and a section list. Every text change rebuilds
 * searchResults with each section whose name contains the typed text. The inner adapter shows
 * these results with the keyword highlighted and the group label in parentheses. Tapping a result
 * opens ReservationDetailActivity with the chosen section and group, plus the hospital name, id
 * and picture passed through from this screen's own intent.
 */
package com.gardetia.smartcity.activities.reservation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.reservation.SearchSectionBean;
import com.gardetia.smartcity.model.main.city.reservation.SectionInfo;
import com.gardetia.smartcity.utils.HighlightUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室搜索
 * 
 *
 */
public class SectionSearchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	EditText searchEdit;
	private LinearLayout noDataLayout;
	private TextView noDataText;
	private RelativeLayout leftButton;
	ListView listView;
	List<SectionInfo> sectionInfos;
	List<SearchSectionBean> searchResults;
	SearchResultAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_section_search_list);

		sectionInfos = new ArrayList<SectionInfo>();
		searchResults = new ArrayList<SearchSectionBean>();
		// Replaces the empty list created above; the caller must supply this extra, as the filter
		// loop reads it on the first keystroke.
		sectionInfos = (List<SectionInfo>) getIntent().getSerializableExtra(
				"sectionInfoList");

		noDataText = (TextView) findViewById(R.id.tv_no_data);
		searchEdit = (EditText) findViewById(R.id.et_search);
		leftButton = (RelativeLayout) findViewById(R.id.btn_left);
		noDataLayout = (LinearLayout) findViewById(R.id.lin_no_data);
		listView = (ListView) findViewById(R.id.lv_section);

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Results are rebuilt from scratch on every change, so the list reflects only the
				// current text.
				searchResults.clear();
				for (int i = 0; i < sectionInfos.size(); i++) {
					for (int j = 0; j < sectionInfos.get(i).getSectionList()
							.size(); j++) {
						// Plain, case-sensitive substring match; typing 科, for example, keeps
						// every section whose name contains that character, in group order and
						// then section order.
						if (((SectionInfo.Section) sectionInfos.get(i).getSectionList().get(j))
								.getName()
								.contains(searchEdit.getText().toString())) {
							SearchSectionBean bean = new SearchSectionBean();
							bean.setClassfy(sectionInfos.get(i).getClassify());
							bean.setSection((SectionInfo.Section) sectionInfos.get(i).getSectionList()
									.get(j));
							searchResults.add(bean);
						}
					}
				}
				// contains("") is true for every name, so without this clear an emptied box would
				// list every section.
				if ("".equals(searchEdit.getText().toString())) {
					searchResults.clear();
				}
				// The adapter is created on the first change and shares searchResults, so later
				// changes only update the keyword and notify it.
				if (adapter == null) {
					adapter = new SearchResultAdapter(SectionSearchActivity.this, searchResults);
					adapter.keyword = searchEdit.getText().toString();
					listView.setAdapter(adapter);
				} else {
					adapter.keyword = searchEdit.getText().toString();
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		leftButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent;
		intent = new Intent(SectionSearchActivity.this,
				ReservationDetailActivity.class);
		intent.putExtra("title", "预约详情");
		intent.putExtra("hospitalname",
				getIntent().getStringExtra("hospitalname"));
		intent.putExtra("classfy", searchResults.get(arg2).getClassfy());
		intent.putExtra("hospitalId",
				getIntent().getStringExtra("hospitalId"));
		intent.putExtra("section", searchResults.get(arg2).getSection());
		intent.putExtra("img_pic", getIntent().getStringExtra("img_pic"));
		startActivity(intent);
	}

	/**
	 * Adapter over the shared result list; keyword is set before each refresh so the highlighting
	 * matches the filter just applied.
	 */
	final class SearchResultAdapter extends BaseAdapter {

		private Context context;
		private List<SearchSectionBean> data;
		String keyword = "";

		public SearchResultAdapter(Context context,
				List<SearchSectionBean> resMsgBeans) {
			this.context = context;
			this.data = resMsgBeans;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through the holder stored as the view's tag, inflating a new row only
		 * when none is recycled.
		 */
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder2 holder = null;
			if (contentView == null) {
				holder = new ViewHolder2();
				contentView = LayoutInflater.from(context).inflate(
						R.layout.item_sectionsearch_list, null);
				holder.sectionText = (TextView) contentView
						.findViewById(R.id.tv_section);
				holder.classifyText = (TextView) contentView
						.findViewById(R.id.tv_classfy);

				contentView.setTag(holder);
			} else {
				holder = (ViewHolder2) contentView.getTag();
			}
			// HighlightUtils colours the part of the section name that matches keyword with
			// base_color.
			holder.sectionText.setText(HighlightUtils.highlightKeyword(
					context.getResources().getColor(R.color.base_color), data
							.get(position).getSection().getName(), keyword));
			holder.classifyText.setText("(" + data.get(position).getClassfy()
					+ ")");
			return contentView;
		}
		final  class ViewHolder2 {
			TextView sectionText;
			TextView classifyText;
		}

	}

}
