/*
 * Adapts GroupBean groups and their ChildBean children to an expandable list. Each group header
 * shows its name and an up or down arrow that follows the expanded state. When showCount is set,
 * the header also shows a count of the group's children. Each child row shows a title and content,
 * or is hidden when both are empty. Children are not selectable, and ids are plain positions, so
 * hasStableIds returns false.
 */
package com.gardetia.smartcity.adapters.main.healthrecord;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.model.main.city.healthrecord.ChildBean;
import com.gardetia.smartcity.model.main.city.healthrecord.GroupBean;

import java.util.List;

/**
 * 健康档案数据适配器
 */
public final class HealthGroupAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<GroupBean> groups;

	/**
	 * Fixed at construction; when false, the whole count layout is hidden for every group.
	 */
	private boolean showCount;	//是否显示数量标志

	public HealthGroupAdapter(List<GroupBean> groups, boolean showCount, Context context) {
		this.groups = groups;
		this.context = context;
		this.showCount = showCount;
	}

	public HealthGroupAdapter() {
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getChildren().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is unique only within its group; for example, the first child of every group has
		// id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_health_group, null);

			holder.titleView = (TextView) convertView.findViewById(R.id.group_title);
			holder.iconView = (ImageView) convertView.findViewById(R.id.group_ico);
			holder.countView = (TextView) convertView.findViewById(R.id.tv_group_length);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.lin_group);

			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		GroupBean group = groups.get(groupPosition);
		holder.titleView.setText(group.getGroupName());
		if (showCount == true) {
			holder.layout.setVisibility(View.VISIBLE);
			int count = group.getChildren().size();
			// A group whose only child is titled "无" counts as 0 and gets one color. Any other
			// group shows its real child count in the other color; for example, 3 children give
			// "3". An empty child list also shows "0" in that second color, because the
			// short-circuit skips the get(0) call.
			if (count == 1 && "无".equals(group.getChildren().get(0).getTitle())) {
				holder.countView.setText("0");
				holder.countView.setTextColor(Color.parseColor("#00c89d"));
			} else {
				holder.countView.setText(String.valueOf(count));
				holder.countView.setTextColor(Color.parseColor("#ff0000"));
			}

		} else {
			holder.layout.setVisibility(View.GONE);
		}
		// The arrow is set on every bind because a recycled header may carry the other state.
		if (isExpanded) {
			holder.iconView.setImageResource(R.drawable.arrow_up_health);
		} else {
			holder.iconView.setImageResource(R.drawable.arrow_down_health);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_health_child, null);

			holder.nameView = (TextView) convertView.findViewById(R.id.child_name);
			holder.signView = (TextView) convertView.findViewById(R.id.child_sign);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.lin_health_child);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		ChildBean childbean = groups.get(groupPosition).getChildren().get(childPosition);
		String name = childbean.getTitle();
		String sign = childbean.getContent();
		// Both branches set visibility, so a row hidden for one child is shown again when it is
		// recycled for the next. The texts are written only when the row is visible.
		if ("".equals(name) && "".equals(sign)) {
			holder.layout.setVisibility(View.GONE);
		} else {
			holder.layout.setVisibility(View.VISIBLE);
			holder.nameView.setText(name);
			holder.signView.setText(sign);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	final class GroupViewHolder {
		TextView titleView;
		ImageView iconView;
		TextView countView;
		LinearLayout layout;
	}

	final class ChildViewHolder {
		TextView nameView, signView;
		LinearLayout layout;
	}
}
