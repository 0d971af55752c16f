/*
 * Shows a fixed list of six sample file names and, when one is tapped, opens FileDisplayActivity
 * with a URL made by appending that name to a fixed base path, plus a fixed title. onCreate wires
 * the back button and item clicks, fills the list, then hands the same list instance to
 * FileListAdapter, which renders each name into a recycled row. The list is complete before the
 * adapter is set and never changes afterward, so the position from an item click always indexes
 * the name shown in that row.
 */
package com.gardetia.smartcity.activities.tbs;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 文件在线管理
 */
public class TestTbsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titleView;

    private RelativeLayout backButton;

    private ListView fileListView;

    /**
     * Shared by reference with the adapter, so row order and the position passed to onItemClick
     * refer to the same entries.
     */
    private List<String> fileNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testtbs);
        backButton = (RelativeLayout) findViewById(R.id.btn_left);
        titleView = (TextView) findViewById(R.id.text_title);
        fileListView = (ListView) findViewById(R.id.lv_tbs);
        titleView.setText("TBS");
        fileNames = new ArrayList<String>();
        backButton.setOnClickListener(this);
        fileListView.setOnItemClickListener(this);
        // These six entries become the rows top to bottom; adding a name here both shows it and
        // makes it clickable with no other change.
        fileNames.add("test.xlsx");
        fileNames.add("test.docx");
        fileNames.add("test.pptx");
        fileNames.add("test.pdf");
        fileNames.add("test.txt");
        fileNames.add("00100000224821.pdf");
        FileListAdapter adapter = new FileListAdapter(this, fileNames);
        fileListView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped name is appended as is, e.g. position 3 gives ".../file/test.pdf"; no URL
        // encoding is applied to the name.
        FileDisplayActivity.show(this,
                "http://files.example/colligate/file/" + fileNames.get(position), "测试");
        // Called right after starting the next activity so this animation pair applies to that
        // switch.
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left: // 返回
            finish();
            break;
        }
    }

    final class FileListAdapter extends BaseAdapter {

        private Context context;

        private List<String> fileNames;

        public FileListAdapter(Context context, List<String> fileNames) {
            this.context = context;
            this.fileNames = fileNames;
        }

        @Override
        public final int getCount() {
            return fileNames.size();
        }

        @Override
        public final Object getItem(int position) {
            // Returns the position, not the name; code needing the name reads fileNames directly.
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // On first use the TextView is looked up once and cached in the row's tag, so recycled
            // rows skip findViewById.
            FileViewHolder holder = null;
            if (convertView == null) {
                holder = new FileViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_drugs, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_drugs);
                convertView.setTag(holder);
            } else {
                holder = (FileViewHolder) convertView.getTag();
            }
            // Set on every call, for new and recycled rows alike, so a reused row never keeps the
            // previous name.
            holder.nameView.setText(fileNames.get(position));
            return convertView;
        }

        final class FileViewHolder {
            TextView nameView;
        }

    }

}
