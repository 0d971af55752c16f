/*
 * Shows a list of hospital sections passed in by the caller and opens a detail screen for the
 * tapped one. onCreate reads the section list and the title from the starting Intent. It binds the
 * list to an inner adapter that shows each section's name, and wires the back button. A tap
 * forwards that section's name and remark, plus the caller's "tv_title" extra, to
 * SectionDetailActivity.
 */
package com.gardetia.smartcity.activities.reservation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.reservation.SectionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约挂号科室列表
 * 
 */
public class MoreSectionActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout backButton;
	private TextView titleView;

	private ListView sectionListView;

	private SectionAdapter adapter;

	private List<SectionBean> sections;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_section);

		sections = new ArrayList<SectionBean>();

		// The caller supplies the list as the "sectionList" extra. The adapter and onItemClick
		// both use this same reference, so row positions map one to one onto list indices.
		sections = (List<SectionBean>) this.getIntent().getSerializableExtra(
				"sectionList");

		titleView = (TextView) findViewById(R.id.text_title);
		titleView.setText(this.getIntent().getStringExtra("title"));
		backButton = (RelativeLayout) findViewById(R.id.btn_left);
		sectionListView = (ListView) this.findViewById(R.id.lv_section);

		if (adapter == null) {
			adapter = new SectionAdapter(this, sections);

			sectionListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

		backButton.setOnClickListener(this);

		sectionListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MoreSectionActivity.this,
				SectionDetailActivity.class);
		// The tapped row's position indexes the same list the adapter draws from. For example, row
		// 2 yields the third section's name as the detail title and that section's remark as the
		// content.
		intent.putExtra("title", sections.get(position).getSECTION_NAME());
		// The "tv_title" extra is passed through unchanged from whoever started this screen.
		intent.putExtra("tv_title", this.getIntent().getStringExtra("tv_title"));
		intent.putExtra("tv_content", sections.get(position).getSECTION_REMARK());
		this.startActivity(intent);
	}

	/**
	 * Adapter with one row per entry in the section list; each row shows only the section name.
	 */
	final class SectionAdapter extends BaseAdapter {
		private Context context;
		private List<SectionBean> sections;

		public SectionAdapter(Context context, List<SectionBean> sections) {
			this.context = context;
			this.sections = sections;
		}

		@Override
		public final int getCount() {
			return this.sections.size();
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
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled. A row is inflated and its name view cached in a tag holder only
			// when convertView is null; otherwise the cached holder is reused, so findViewById
			// runs once per row view.
			ViewHolder2 viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder2();

				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.item_moresection_list, null);

				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.tv_section_name);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder2) convertView.getTag();
			}

			viewHolder.nameView.setText(sections.get(position).getSECTION_NAME());

			return convertView;
		}

		final class ViewHolder2 {
			TextView nameView;
		}
	}

}
