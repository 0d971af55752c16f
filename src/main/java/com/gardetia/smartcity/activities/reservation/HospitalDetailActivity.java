/*
 * Shows a hospital's departments in two panes: a left list of groups and a right list of the
 * sections in the selected group. onCreate fills the header from intent extras, wires the
 * listeners and sends request 100060 with the hospitalId extra. onPostHandle parses the reply into
 * sectionInfos, which ClassifyAdapter and the navigation handlers read. Choosing a group swaps the
 * shared sections list and classify string, so a later section tap opens ReservationDetailActivity
 * with the group and section on screen. The home-page and search views pass the whole parsed
 * sectionInfos list onward as a Serializable extra.
 */
package com.gardetia.smartcity.activities.reservation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.utils.KeyboardUtils;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.reservation.SectionInfo;
import com.gardetia.smartcity.utils.AppNavigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back, home-page and search views. It is also the
 * item-click listener for the section list; the group list gets a separate anonymous listener in
 * onCreate.
 */
public class HospitalDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout leftButton;
    private TextView titleText;
    private ImageView headImage;
    private TextView hospitalNameText;
    private ListView classifyList;
    private ListView sectionList;
    private RelativeLayout homePageLayout;
    private LinearLayout noDataLayout;
    private LinearLayout searchLayout;
    private ApiRequest presenter;
    private ImageLoader imageLoader;
    /**
     * Sections of the selected group. Each group change replaces this list rather than changing it
     * in place. showSections hands the same list to SectionAdapter, so onItemClick can index it
     * with the tapped row position.
     */
    List<SectionInfo.Section> sections;
    /**
     * One entry per group from the 100060 reply, in reply order. ClassifyAdapter holds this same
     * list object, so entries appended in onPostHandle appear after notifyDataSetChanged.
     */
    List<SectionInfo> sectionInfos;
    private SectionAdapter sectionAdapter;
    ClassifyAdapter classifyAdapter;
    private Gson gson;
    /**
     * Name of the selected group, sent to the reservation screen; it stays empty until the first
     * reply with at least one group is parsed.
     */
    String classify = "";
    private String title = "";
    private LinearLayout listLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_detail);
        // onPostHandle below matches the result of this presenter by the same request code,
        // 100060, that onCreate sends.
        presenter = new ApiRequest(this, mHandler);
        gson = new Gson();
        sectionInfos = new ArrayList<SectionInfo>();
        sections = new ArrayList<SectionInfo.Section>();
        titleText = (TextView) findViewById(R.id.text_title);
        hospitalNameText = (TextView) findViewById(R.id.tv_h_name);
        headImage = (ImageView) findViewById(R.id.img_head);
        classifyList = (ListView) findViewById(R.id.lv_classify);
        sectionList = (ListView) findViewById(R.id.lv_section);
        noDataLayout = (LinearLayout) findViewById(R.id.lin_no_data);
        listLayout = (LinearLayout) findViewById(R.id.lin_lv);
        searchLayout = (LinearLayout) findViewById(R.id.lin_search);
        leftButton = (RelativeLayout) findViewById(R.id.btn_left);
        homePageLayout = (RelativeLayout) findViewById(R.id.rel_h_home);
        imageLoader = ImageLoader.getInstance();
        // The loader is initialised here with a default configuration before the first
        // displayImage call.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        title = getIntent().getStringExtra("title");
        // Shows the same placeholder icon while loading, on failure and for an empty URI. Images
        // are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel
        // instead of 4 and has no alpha.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.reservation_list_icon);
        builder.showImageOnFail(R.drawable.reservation_list_icon);
        builder.showImageForEmptyUri(R.drawable.reservation_list_icon);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        DisplayImageOptions options = builder.bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // img_pic is the header image URL supplied by the caller; if the extra is absent, the
        // empty-URI placeholder is shown.
        imageLoader.displayImage(getIntent().getStringExtra("img_pic"), headImage, options);
        titleText.setText(title);
        hospitalNameText.setText(title);
        leftButton.setOnClickListener(this);
        homePageLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        sectionList.setOnItemClickListener(this);
        // Group taps highlight the tapped row, then point sections and classify at that group and
        // rebuild the right-hand list.
        classifyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Redraws only when the selection changes. For example, tapping row 2 while row 0
                // is selected sets selectedPosition to 2 and redraws, so row 0 loses its white
                // background and arrow.
                if (position != classifyAdapter.selectedPosition) {
                    classifyAdapter.selectedPosition = position;
                    classifyAdapter.notifyDataSetChanged();
                }
                // sections is set to the same list object that showSections gives the adapter,
                // keeping onItemClick's index lookup in step with the rows shown.
                sections = sectionInfos.get(position).getSectionList();
                classify = sectionInfos.get(position).getClassify();
                showSections(sections);
            }
        });
        // The wait dialog stays up until onPostHandle dismisses it, whether the request succeeds
        // or fails.
        Map<String, String> binder = new HashMap<String, String>();
        binder.put("hospitalId", getIntent().getStringExtra("hospitalId"));
        presenter.request(100060, binder);
        showWaitDialog(true);
    }

    /**
     * Builds a new SectionAdapter on each call instead of notifying the old one, because changing
     * the group replaces the backing list itself.
     */
    final void showSections(List<SectionInfo.Section> list) {
        sectionAdapter = new SectionAdapter(this, list);
        sectionList.setAdapter(sectionAdapter);
    }

    /**
     * Left-hand group list. getItem returns the position rather than the SectionInfo, so callers
     * index sectionInfos themselves.
     */
    final class ClassifyAdapter extends BaseAdapter {
        private List<SectionInfo> classifyInfos;
        /**
         * Index of the highlighted group. It starts at 0 to match onPostHandle, which shows group
         * 0's sections first.
         */
        int selectedPosition = 0;

        public ClassifyAdapter(Context context, List<SectionInfo> classifyInfos) {
            this.context = context;
            this.classifyInfos = classifyInfos;
        }

        private Context context;

        @Override
        public int getCount() {
            return classifyInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ClassifyViewHolder viewHolder;
            // Inflates a row only when no recycled view is given and caches its child views in the
            // tag; a recycled row reuses that holder.
            if (convertView == null) {
                viewHolder = new ClassifyViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_classify, null);
                viewHolder.titleView = (TextView) convertView
                        .findViewById(R.id.tv_classify);
                viewHolder.background = (LinearLayout) convertView.findViewById(R.id.lin_bg);
                viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.img_arrow);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ClassifyViewHolder) convertView.getTag();
            }
            // Both branches set the background, text colour and arrow visibility. A recycled row
            // may still carry the other state, so every property must be reset.
            if (selectedPosition == position) {
                viewHolder.background.setBackgroundColor(getResources().getColor(R.color.white));
                viewHolder.titleView.setTextColor(getResources().getColor(R.color.base_color));
                viewHolder.arrowView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.background.setBackgroundColor(getResources().getColor(R.color.color_f5));
                viewHolder.titleView.setTextColor(getResources().getColor(R.color.color_3));
                viewHolder.arrowView.setVisibility(View.GONE);
            }
            viewHolder.titleView.setText(classifyInfos.get(position).getClassify());
            return convertView;
        }


        final class ClassifyViewHolder {
            TextView titleView;
            LinearLayout background;
            ImageView arrowView;
        }
    }

    /**
     * Right-hand list of section names. It reuses the item_classify row layout but sets only the
     * text, so the background and arrow stay as the layout defines them.
     */
    final class SectionAdapter extends BaseAdapter {
        private List<SectionInfo.Section> sections;

        public SectionAdapter(Context context, List<SectionInfo.Section> sections) {
            this.context = context;
            this.sections = sections;
        }

        private Context context;

        @Override
        public int getCount() {
            return sections.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SectionViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new SectionViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_classify, null);
                viewHolder.titleView = (TextView) convertView
                        .findViewById(R.id.tv_classify);
                viewHolder.background = (LinearLayout) convertView.findViewById(R.id.lin_bg);
                viewHolder.arrowView = (ImageView) convertView.findViewById(R.id.img_arrow);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SectionViewHolder) convertView.getTag();
            }
            viewHolder.titleView.setText(sections.get(position).getName());
            return convertView;
        }


        final class SectionViewHolder {
            TextView titleView;
            LinearLayout background;
            ImageView arrowView;
        }
    }

    /**
     * The home-page and search targets both receive the full sectionInfos list. The Serializable
     * cast holds because sectionInfos is created as an ArrayList and never reassigned.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.rel_h_home:
                Bundle extras = new Bundle();
                extras.putSerializable("sectionInfoList", (Serializable) sectionInfos);
                KeyboardUtils.hideKeyboard(this);
                Intent intent = new Intent(this, HospitalHomePageActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("hospitalId", getIntent().getStringExtra("hospitalId"));
                intent.putExtra("img_pic", getIntent().getStringExtra("img_pic"));
                intent.putExtras(extras);
                startActivity(intent);
                break;
            case R.id.lin_search:
                Bundle extra = new Bundle();
                Intent intent1 = new Intent(this, SectionSearchActivity.class);
                extra.putSerializable("sectionInfoList", (Serializable) sectionInfos);
                // The search screen reads the hospital name under the key hospitalname, not title.
                intent1.putExtra("hospitalname", title);
                intent1.putExtra("hospitalId", getIntent().getStringExtra("hospitalId"));
                intent1.putExtra("img_pic", getIntent().getStringExtra("img_pic"));
                intent1.putExtras(extra);
                startActivity(intent1);
                break;
        }

    }

    /**
     * Dismisses the wait dialog on every outcome, then acts only on success codes; on an error the
     * views stay as laid out.
     */
    @Override
    public void onPostHandle(int requestCode, Object response, int errorCode,
                             String errorMsg) {
        super.onPostHandle(requestCode, response, errorCode, errorMsg);
        dismissWaitDialog();
        if (AppNavigator.isSuccessCode(errorCode)) {
            switch (requestCode) {
                case 100060:
                    JSONObject obj = (JSONObject) ((ApiResponse) response).data;
                    JSONArray array;
                    try {
                        array = obj.getJSONArray("sectionInfo");
                        int length = array.length();
                        // An empty array shows the no-data view and hides both lists and the
                        // search bar.
                        if (length == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.GONE);
                            searchLayout.setVisibility(View.GONE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            listLayout.setVisibility(View.VISIBLE);
                            searchLayout.setVisibility(View.VISIBLE);
                            // Each element becomes one SectionInfo. Gson parses its section array
                            // into Section objects, and optString reads classify, yielding an
                            // empty string if the key is absent. For example, a reply with two
                            // groups adds two entries, and group 0 is then shown.
                            for (int i = 0; i < length; i++) {
                                JSONObject object = array.getJSONObject(i);
                                JSONArray subArray = object.getJSONArray("section");
                                // sections briefly holds each group's list during the loop; the
                                // lines after the loop point it back to group 0.
                                sections = gson.fromJson(subArray.toString(),
                                        new TypeToken<List<SectionInfo.Section>>() {
                                        }.getType());
                                SectionInfo sectionInfo = new SectionInfo();
                                sectionInfo.setSectionList(sections);
                                sectionInfo.setClassify(array.getJSONObject(i).optString("classify"));
                                sectionInfos.add(sectionInfo);
                            }
                            // Selects the first group, matching ClassifyAdapter's initial
                            // selectedPosition of 0.
                            classify = sectionInfos.get(0).getClassify();
                            sections = sectionInfos.get(0).getSectionList();
                            showSections(sections);
                        }
                        // The adapter is created once and bound to sectionInfos; later replies
                        // only notify it, because they append to that same list.
                        if (classifyAdapter == null) {
                            classifyAdapter = new ClassifyAdapter(this, sectionInfos);
                            classifyList.setAdapter(classifyAdapter);
                        } else {
                            classifyAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Registered only for the section list. The position indexes the current sections list, which
     * is the same object SectionAdapter shows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_section:
                Intent intent = new Intent(this, ReservationDetailActivity.class);
                intent.putExtra("title", "预约详情");
                intent.putExtra("hospitalname", title);
                // The key is spelled classfy; the receiving screen must read that same key.
                intent.putExtra("classfy", classify);
                intent.putExtra("hospitalId",
                        getIntent().getStringExtra("hospitalId"));
                intent.putExtra("section", sections.get(position));
                intent.putExtra("img_pic", getIntent().getStringExtra("img_pic"));
                startActivity(intent);
                break;
        }
    }
}
