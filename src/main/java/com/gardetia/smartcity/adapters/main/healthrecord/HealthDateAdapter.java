/*
 * Keeps a single-choice list of Healthdate rows, each with a date and a checkbox image. The
 * constructor marks only initialPosition as selected and records it in selectedPosition. A row
 * click then moves the selection by updating the Healthdate flags and, when they are on screen,
 * the old and new checkbox views, without rebinding the list. After every click the listener
 * receives the current selected index.
 */
package com.gardetia.smartcity.adapters.main.healthrecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.model.main.city.healthrecord.Healthdate;

import java.util.ArrayList;

public final class HealthDateAdapter extends BaseAdapter {
	private Context	context;
	
	private ArrayList<Healthdate> dates;
	
	/**
	 * Holds the index of the one selected date. It stays in step with the Healthdate flags because
	 * the click handler changes both together.
	 */
	private int selectedPosition=-1;

	private ListView listView;

	private int initialPosition;

	public OnDateSelectedListener listener;

	public HealthDateAdapter(Context context,ArrayList<Healthdate> dates,ListView listView,final int initialPosition) {
		this.context=context;
		this.dates=dates;
		this.initialPosition = initialPosition;
		
		//只选中初始位置
		for(int i=0;i<dates.size();i++)
			this.dates.get(i).setSelected(false);
		// initialPosition must be a valid index; on an empty list or with an out-of-range value,
		// this get throws.
		this.dates.get(initialPosition).setSelected(true);
		//求出选中位置
		for(int i=0;i<dates.size();i++)
			if (this.dates.get(i).isSelected()==true) {
				selectedPosition=i;
			}
		
		this.listView=listView;
	}

	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private int clickedPosition;
	
	/**
	 * 选中的接口
	 */
	public interface OnDateSelectedListener{
		void onPositionSelected(int position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		HealthDateViewHolder holder;
		if(convertView==null) {
			holder=new HealthDateViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_healthdate, null);
			
			holder.dateView=(TextView)convertView.findViewById(R.id.tv_date);
			holder.checkBox=(ImageView)convertView.findViewById(R.id.img_checkbox);
			holder.itemLayout=(RelativeLayout)convertView.findViewById(R.id.rel_item);

			convertView.setTag(holder);
		}else {
			holder=(HealthDateViewHolder)convertView.getTag();
		}
		
		//设置值
		holder.dateView.setText(dates.get(position).getDate());
		holder.checkBox.setSelected(dates.get(position).isSelected());

		final HealthDateViewHolder finalHolder = holder;
		//选择item
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果点击的是原来选中的item不做处理
				if (position!=selectedPosition) {
					// The visible range is turned into adapter indexes by subtracting the header
					// rows. For example, a first visible position of 5 with 1 header gives 4, and
					// a selected index of 6 then maps to child 2.
					int firstVisiblePosition = listView.getFirstVisiblePosition()-listView.getHeaderViewsCount();
					int lastVisiblePosition =listView.getLastVisiblePosition()-listView.getHeaderViewsCount();
					
					// The old row is unchecked by hand only when it is on screen. Off-screen rows
					// pick up the cleared flag from their Healthdate when getView binds them
					// again.
					if (selectedPosition>=firstVisiblePosition&&selectedPosition<=lastVisiblePosition){
                        View view2 = listView.getChildAt(selectedPosition-firstVisiblePosition);
                        HealthDateViewHolder holder2= (HealthDateViewHolder) view2.getTag();
                    	holder2.checkBox.setSelected(false);
                    }
                    //设成unselect
                    dates.get(selectedPosition).setSelected(false);
                    //设成select
					finalHolder.checkBox.setSelected(true);
                    dates.get(position).setSelected(true);
                    //记录新的选中位置
					selectedPosition=position;
				}
				// This line is reached on any click, so clicking the row that is already selected
				// still reports its index.
				clickedPosition=(int) selectedPosition;
				listener.onPositionSelected(clickedPosition);
			}
		});
		
		return convertView;
	}
	
	final class HealthDateViewHolder{
		TextView dateView;
		ImageView checkBox;
		RelativeLayout itemLayout;
	}
}
