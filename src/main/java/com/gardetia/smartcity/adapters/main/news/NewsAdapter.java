/*
 * Binds news items to rows showing a source label and a creation timestamp shortened to its day
 * part. Each bind parses the stored timestamp with a full date-time pattern and reformats it as
 * year-month-day. The adapter keeps the caller's list reference and does not copy it.
 */
package com.gardetia.smartcity.adapters.main.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.model.main.city.CityInformation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 资讯列表适配器
 */
public final class NewsAdapter extends BaseAdapter {
    private Context context;
    private List<CityInformation.CityInfomationItem> items;
    public  String keyword="";

    public NewsAdapter(Context context,
                       List<CityInformation.CityInfomationItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than the news item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);

        if (convertView == null) {
            holder = new NewsViewHolder();
            convertView = inflater.inflate(R.layout.item_newsinfo, null);

            holder.titleView = (TextView) convertView.findViewById(R.id.tv_sorcelable);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        // Formatters are created on every bind; text in "yyyy-MM-dd HH:mm:ss" form is reduced to
        // its "yyyy-MM-dd" part.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
        String resultTime = "";
        // If the timestamp does not match the pattern, the ParseException is printed and the row
        // shows an empty time because resultTime stays "".
        try {
           Date date =  format.parse(items.get(position).getCreateTime());
            resultTime = format2.format(date);
        } catch (ParseException px) {
            px.printStackTrace();
        }
        // The title view shows the item's source label, not a separate headline field.
        holder.titleView.setText(items.get(position).getSourceLabel());
        holder.timeView.setText(resultTime);

        return convertView;
    }

    final class NewsViewHolder {
        TextView titleView;
        TextView timeView;
    }
}
