/*
 * Shows a hospital's profile: address, expandable remark, phone numbers, doctors and a section
 * grid, all filled from one request, 100062, keyed by the hospitalId extra. onCreate sets the
 * header, reads the optional sectionInfoList extra and wires the listeners. onPostHandle parses
 * hospitalInfo into doctors, sections and phones, which the item-click handler then indexes by
 * position. Tapping a phone asks for confirmation before dialing. Doctor and section taps open
 * their detail screens, and the more-sections link passes the whole section list.
 */
package com.gardetia.smartcity.activities.reservation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.b_2;
import com.hjq.permissions.e_2;
import com.ixlavik.intelligenceportal.config.AppState;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.adapters.main.reservation.DoctorListAdapter;
import com.gardetia.smartcity.adapters.main.reservation.SectionListAdapter;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.reservation.DoctorBean;
import com.gardetia.smartcity.model.main.city.reservation.SectionBean;
import com.gardetia.smartcity.model.main.city.reservation.SectionInfo;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.PermissionToastUtils;
import com.gardetia.smartcity.utils.view.ExpandableTextView;
import com.gardetia.smartcity.utils.view.MyListView;
import com.gardetia.smartcity.views.ConfirmDialog;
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
 * One click listener serves the back, finish and more-sections views. One item-click listener
 * serves the doctor list, the section grid and the phone grid, told apart by view id.
 */
public class HospitalHomePageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView titleText;
    private ImageView headImage;
    private TextView hospitalNameText;
    private ApiRequest presenter;
    private ImageLoader imageLoader;
    private MyListView doctorList;
    private MyGridView sectionGrid;
    private MyGridView phoneGrid;
    private DoctorListAdapter doctorAdapter;
    private SectionListAdapter sectionAdapter;
    private PhoneAdapter phoneAdapter;
    private List<DoctorBean> doctors;
    private List<SectionBean> sections;
    private TextView addressText;
    private ExpandableTextView remarkText;
    private RelativeLayout leftButton;
    private RelativeLayout homeLayout;
    private String title;
    private Gson gson;
    /**
     * Split from HOSPITAL_MOBILE on commas. It stays null while that field is blank, and in that
     * case the phone grid gets no adapter.
     */
    private String[] phones;
    private Button finishButton;
    private LinearLayout moreSectionLayout;
    /**
     * Used only to decide whether the finish button is shown.
     */
    private List<SectionInfo> sectionInfos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_homepage);
        presenter = new ApiRequest(this, mHandler);
        gson = new Gson();
        sectionInfos = new ArrayList<SectionInfo>();
        // The empty list created above is replaced at once, so sectionInfos is null when the
        // caller passes no sectionInfoList extra; the check below handles that.
        sectionInfos = (List<SectionInfo>) this.getIntent().getSerializableExtra("sectionInfoList");
        doctors = new ArrayList<DoctorBean>();
        sections = new ArrayList<SectionBean>();
        hospitalNameText = (TextView) findViewById(R.id.tv_h_name);
        titleText = (TextView) findViewById(R.id.text_title);
        addressText = (TextView) findViewById(R.id.tv_address);
        remarkText = (ExpandableTextView) findViewById(R.id.etv);
        headImage = (ImageView) findViewById(R.id.img_head);
        doctorList = (MyListView) findViewById(R.id.lv_doctor);
        sectionGrid = (MyGridView) findViewById(R.id.my_gridview);
        phoneGrid = (MyGridView) findViewById(R.id.gridview_phone);
        finishButton = (Button) findViewById(R.id.btn_finish);
        leftButton = (RelativeLayout) findViewById(R.id.btn_left);
        homeLayout = (RelativeLayout) findViewById(R.id.rel_hospotal_home);
        moreSectionLayout = (LinearLayout) findViewById(R.id.lin_more_section);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // The finish button shows only when the caller passed at least one group.
        if (sectionInfos != null && sectionInfos.size() > 0) {
            finishButton.setVisibility(View.VISIBLE);
        } else {
            finishButton.setVisibility(View.GONE);
        }
        title = getIntent().getStringExtra("title");
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.reservation_list_icon);
        builder.showImageOnFail(R.drawable.reservation_list_icon);
        builder.showImageForEmptyUri(R.drawable.reservation_list_icon);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        DisplayImageOptions options = builder.bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader.displayImage(getIntent().getStringExtra("img_pic"), headImage, options);
        titleText.setText(title);
        hospitalNameText.setText(title);
        leftButton.setOnClickListener(this);
        moreSectionLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        doctorList.setOnItemClickListener(this);
        sectionGrid.setOnItemClickListener(this);
        phoneGrid.setOnItemClickListener(this);
        Map<String, String> binder = new HashMap<String, String>();
        binder.put("hospitalId", getIntent().getStringExtra("hospitalId"));
        // onPostHandle matches this request by the same code, 100062. The wait dialog stays up
        // until onPostHandle dismisses it.
        presenter.request(100062, binder);
        showWaitDialog(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back and finish both just close this screen.
            case R.id.btn_left:
            case R.id.btn_finish:
                finish();
                break;
            case R.id.lin_more_section:
                Bundle extras = new Bundle();
                Intent intent = new Intent(HospitalHomePageActivity.this, MoreSectionActivity.class);
                // Before the reply is parsed, sections is still the empty list from onCreate, so
                // the next screen would receive no sections.
                extras.putSerializable("sectionList", (Serializable) sections);
                intent.putExtra("title", "科室介绍");
                intent.putExtra("tv_title", title);
                intent.putExtras(extras);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPostHandle(int requestCode, Object response, int errorCode,
                             String errorMsg) {// 医院简介、科室
        super.onPostHandle(requestCode, response, errorCode, errorMsg);
        dismissWaitDialog();
        if (AppNavigator.isSuccessCode(errorCode)) {
            switch (requestCode) {
                case 100062:
                    JSONObject obj = (JSONObject) ((ApiResponse) response).data;
                    JSONObject subobj;
                    JSONArray doctorArray, sectionArray;
                    try {
                        // The profile block is made visible before parsing starts, so a later
                        // parse failure leaves it visible with only the fields set so far.
                        homeLayout.setVisibility(View.VISIBLE);
                        subobj = obj.getJSONObject("hospitalInfo");
                        // optString returns an empty string for a missing key, so the blank check
                        // below also covers a reply without HOSPITAL_MOBILE.
                        String numString = subobj.optString("HOSPITAL_MOBILE");
                        addressText.setText(subobj.optString("HOSPITAL_ADDRESS"));
                        remarkText.setText(subobj.optString("HOSPITAL_REMARK"));
                        // getJSONArray throws if either list is missing, which skips all adapter
                        // setup below.
                        doctorArray = subobj.getJSONArray("DOCTOR_LIST");
                        sectionArray = subobj.getJSONArray("SECTION_LIST");
                        doctors = gson.fromJson(doctorArray.toString(), new TypeToken<List<DoctorBean>>() {
                        }.getType());
                        sections = gson.fromJson(sectionArray.toString(), new TypeToken<List<SectionBean>>() {
                        }.getType());
                        // For example, "a,b" gives two phone entries. split keeps inner empty
                        // strings, so "a,,b" gives three with a blank middle one, which the call
                        // path later rejects with a toast.
                        if (!"".equals(numString.trim())) {
                            phones = numString.split(",");
                            if (phoneAdapter == null) {
                                phoneAdapter = new PhoneAdapter(this, phones);
                                phoneGrid.setAdapter(phoneAdapter);
                            } else {
                                phoneAdapter.notifyDataSetChanged();
                            }
                        }
                        // The adapter is created on the first reply; later replies only notify it.
                        if (doctorAdapter == null) {
                            doctorAdapter = new DoctorListAdapter(this, doctors);
                            doctorList.setAdapter(doctorAdapter);
                        } else {
                            doctorAdapter.notifyDataSetChanged();
                        }
                        if (sectionAdapter == null) {
                            sectionAdapter = new SectionListAdapter(this,
                                    sections);
                            sectionGrid.setAdapter(sectionAdapter);
                        } else {
                            sectionAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Grid of phone strings. getItem returns the position, so onItemClick reads the phones field
     * directly.
     */
    final class PhoneAdapter extends BaseAdapter {
        private String[] phones;
        private Context context;

        public PhoneAdapter(Context context, String[] phones) {
            this.context = context;
            this.phones = phones;
        }

        @Override
        public int getCount() {
            return phones.length;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            PhoneViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new PhoneViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_phone_list, null);
                viewHolder.phoneView = (TextView) convertView
                        .findViewById(R.id.tv_phone);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PhoneViewHolder) convertView.getTag();
            }
            viewHolder.phoneView.setText(phones[position]);
            return convertView;
        }

        final class PhoneViewHolder {
            TextView phoneView;
        }
    }

    /**
     * Each case indexes the list or array bound to the tapped view with position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gridview_phone:
                //点击后提示是否拨打电话
                final String phone = phones[position];
                // phone is final so the nested confirm and permission callbacks can read it after
                // this method returns.
                final ConfirmDialog dialog = new ConfirmDialog(this, "提示", getResources().getString(R.string.sure_phone), "确定",
                        "取消");
                dialog.show();
                dialog.callback = new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Passes the CALL_PHONE permission name and a two-method callback.
                        // a(boolean) places the call, and a(List, boolean) shows a toast.
                        e_2.a(HospitalHomePageActivity.this).a("android.permission.CALL_PHONE").a(new b_2() {

                            @Override
                            public void a(boolean all) {
                                try {
                                    // A null or blank number shows a toast instead of dialing.
                                    if (phone == null || "".equals(phone.trim())) {
                                        Toast.makeText(HospitalHomePageActivity.this, "无法获得电话号码", Toast.LENGTH_LONG).show();
                                    } else {
                                        // Sets the shared AppState.isCalling flag just before the
                                        // call is started.
                                        AppState.isCalling = true;
                                        Intent intent = new Intent();
                                        // ACTION_CALL dials straight away without the dialer's
                                        // confirmation and needs the CALL_PHONE permission. A
                                        // SecurityException thrown without that permission is
                                        // caught and printed below.
                                        intent.setAction(Intent.ACTION_CALL);
                                        Uri data = Uri.parse("tel:" + phone);
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void a(List<String> permissions, boolean never) {
                                //拒绝权限申请时的回调
                                if (never) {// 是否被永久拒绝
                                    Toast.makeText(HospitalHomePageActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                                } else {
                                    PermissionToastUtils.showPermissionDeniedToast(HospitalHomePageActivity.this, permissions);
                                }
                            }
                        });

                    }

                    @Override
                    public void onCancel() {
                    }
                };
                break;
            case R.id.lv_doctor:
                Intent it = new Intent(HospitalHomePageActivity.this, ProduceDoctorActivity.class);
                // The selected DoctorBean is passed whole, under the key doctorbean.
                it.putExtra("doctorbean", doctors.get(position));
                it.putExtra("title", "医生介绍");
                startActivity(it);
                break;
            case R.id.my_gridview:
                Intent intent = new Intent(HospitalHomePageActivity.this, SectionDetailActivity.class);
                // The section detail screen gets the section name as its title, the hospital
                // title, and the section remark as its content.
                intent.putExtra("title", sections.get(position).getSECTION_NAME());
                intent.putExtra("tv_title", title);
                intent.putExtra("tv_content", sections.get(position).getSECTION_REMARK());
                startActivity(intent);
                break;
        }
    }
}
