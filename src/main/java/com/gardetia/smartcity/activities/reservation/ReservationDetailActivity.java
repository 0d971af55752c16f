/*
 * Lists the reservable time slots for one hospital section and books one for a chosen patient.
 * onCreate reads the hospital, section and picture from Intent extras, adds a header with them
 * above the list and calls loadTimeList, which sends request 100066. onPostHandle flattens the
 * reply into one TimeInfo row per slot and feeds ReservationTimeAdapter. Choosing a patient goes
 * through SelectPatientActivity with request code 1, and its result fills patientCard and
 * patientName. A row's reserve button, after a login check and a confirmation, sends request
 * 100067; on success ReservationSuccessActivity opens with request code 2, and its return reloads
 * the list.
 */
package com.gardetia.smartcity.activities.reservation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.reservation.PatientInfoBean;
import com.gardetia.smartcity.model.main.city.reservation.ResSuccessInfo;
import com.gardetia.smartcity.model.main.city.reservation.SectionInfo;
import com.gardetia.smartcity.model.main.city.reservation.TimeInfo;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.views.ConfirmDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约详情界面: 显示可预约的时间列表 选择就诊人后预约
 */
public class ReservationDetailActivity extends BaseActivity implements View.OnClickListener{

    private ListView listView;
    private RelativeLayout backButton;
    private TextView titleView;
    /**
     * addPatientLayout opens patient selection or the login prompt. noPatientLayout and
     * havePatientLayout are switched once a patient is picked.
     */
    private LinearLayout addPatientLayout,noPatientLayout;//添加就诊人


    private TextView nameView,classfyView,sectionView;//医院名, 级别, 科室
    private ImageView headImage;

    /**
     * Created with the activity's mHandler, so the replies for both request ids arrive in
     * onPostHandle.
     */
    private ApiRequest request;

    String hospitalId = "";
    String hospitalName = "";
    private String classify = "";
    /**
     * All four values come from Intent extras in onCreate. section is dereferenced in onCreate, in
     * loadTimeList and in the booking request, so the extra must be present.
     */
    SectionInfo.Section section;

    /**
     * Built on the first successful time-list reply and then kept. Later replies refill the same
     * timeInfos list and only notify the adapter.
     */
    private ReservationTimeAdapter adapter;

    private RelativeLayout havePatientLayout;//已经有就诊人的信息
    private TextView patientNameView,patientPhoneView,sexView;//所选就诊人的信息
    /**
     * Sent to SelectPatientActivity as the current choice and replaced by the "position" it
     * returns, which defaults to 0.
     */
    private int position = 0;//所选就诊人的位置
    /**
     * Becomes true only when a patient is returned in onActivityResult. Until then the reserve
     * button shows an add-a-patient dialog instead of booking.
     */
    private boolean hasPatient = false;

    /**
     * Card number and name of the chosen patient, sent in the booking request. Both stay empty
     * until a patient is picked.
     */
    String patientCard = "";
    String patientName = "";

    private Gson gson;

    /**
     * timeInfos holds one row per slot and is the adapter's backing list. times is reassigned to
     * each day's parsed slots during parsing.
     */
    private List<TimeInfo> timeInfos;
    private List<TimeInfo.Time> times;

    private ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_detail);
        request = new ApiRequest(this, mHandler);
        gson = new Gson();
        times = new ArrayList<TimeInfo.Time>();
        timeInfos = new ArrayList<TimeInfo>();

        hospitalId = getIntent().getStringExtra("hospitalId");
        hospitalName = getIntent().getStringExtra("hospitalname");
        classify = getIntent().getStringExtra("classfy");
        section = (SectionInfo.Section) getIntent().getSerializableExtra("section");

        titleView = (TextView) findViewById(R.id.text_title);
        String title = getIntent().getStringExtra("title");
        titleView.setText(title);

        patientNameView = (TextView) findViewById(R.id.tv_patient_name);
        patientPhoneView = (TextView) findViewById(R.id.tv_patient_phone);
        sexView = (TextView) findViewById(R.id.tv_sex);

        backButton =  (RelativeLayout) findViewById(R.id.btn_left);
        addPatientLayout = (LinearLayout) findViewById(R.id.lin_add_patient);
        noPatientLayout = (LinearLayout) findViewById(R.id.lin_no_patient);
        havePatientLayout = (RelativeLayout) findViewById(R.id.rel_have_patient);
        listView = (ListView) findViewById(R.id.lv_reservation);
        //添加头部
        View top = LayoutInflater.from(this).inflate(R.layout.reservation_detail_top,null);
        // The header is inflated with a null parent and added with addHeaderView, so it scrolls
        // with the rows. On older platform versions addHeaderView must come before setAdapter,
        // which here happens only later in onPostHandle.
        nameView = (TextView) top.findViewById(R.id.tv_name);
        classfyView = (TextView) top.findViewById(R.id.tv_classfy);
        sectionView = (TextView) top.findViewById(R.id.tv_section);
        headImage = (ImageView) top.findViewById(R.id.img_head);

        listView.addHeaderView(top);

        //UI加载图片
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        imageLoader.init(config);

        //添加内容
        nameView.setText(hospitalName);
        classfyView.setText(classify);
        sectionView.setText(section.getName());

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.reservation_list_icon);
        builder.showImageOnFail(R.drawable.reservation_list_icon);
        builder.showImageForEmptyUri(R.drawable.reservation_list_icon);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        DisplayImageOptions options = builder.bitmapConfig(Bitmap.Config.RGB_565).build();

        // The header picture URL is the "img_pic" extra as given. The same extra is forwarded to
        // ReservationSuccessActivity after a booking.
        imageLoader.displayImage(getIntent().getStringExtra("img_pic"), headImage, options );

        // Also called from onActivityResult after the success screen returns, so the list shows
        // the new remaining counts.
        loadTimeList();


        backButton.setOnClickListener(this);
        addPatientLayout.setOnClickListener(this);
        havePatientLayout.setOnClickListener(this);

    }

    //加载可预约的时间列表
    private void loadTimeList() {
        // Queries all doctors of the section (doctorId is empty) with a fixed patientCard constant
        // rather than the chosen patient's card, so the slot list does not depend on the
        // selection.
        Map<String,String> map = new HashMap<String,String>();

        map.put("hospitalId",hospitalId);
        map.put("sectionId", section.getId());
        map.put("doctorId", "");
        map.put("patientCard","000000190001010000");
        request.request(100066, map);
        // The wait dialog is dismissed at the start of onPostHandle, for success and failure
        // alike.
        showWaitDialog(true);
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.lin_add_patient:
                //判断是否登陆
                if (!"1".equals(ZjsyApplication.getInstance().getLoginMode())){

                    intent = new Intent(ReservationDetailActivity.this, SelectPatientActivity.class);
                    intent.putExtra("title", "就诊人");
                    intent.putExtra("position", position);
                    // onActivityResult matches request code 1 together with result code 2 to read
                    // the chosen patient.
                    startActivityForResult(intent, 1);

                }else{
                    intent = new Intent(ReservationDetailActivity.this, ReserToLoginActivity.class);
                    intent.putExtra("title", "就诊人");
                    startActivity(intent);
                }
                break;
            //有就诊人的情况  点击切换   这个点击后跳转到已有就诊人列表 选择一个就诊人就跳转会详情页面   并且显示对应的信息
            case R.id.rel_have_patient:
                // There is no login check here, because this panel becomes visible only after a
                // patient was returned from the selection screen.
                intent = new Intent(ReservationDetailActivity.this, SelectPatientActivity.class);
                intent.putExtra("title", "就诊人");
                intent.putExtra("position", position);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * ListView的适配器内部类
     */
    final class ReservationTimeAdapter extends BaseAdapter {

        private Context context;
        private List<TimeInfo> timeList;
        private String price;

        public ReservationTimeAdapter(Context context, List<TimeInfo> timeList,String price) {
            this.context = context;
            this.timeList = timeList;
            this.price = price;
        }

        @Override
        public final int getCount() {
            return timeList.size();
        }

        @Override
        public final Object getItem(int position) {
            // Returns the position itself, not the TimeInfo, so callers must read timeList to get
            // the data.
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        /**
         * Overwritten on every getView call. The click listener below uses final local copies
         * instead, so each button books its own row's times.
         */
        private TimeInfo currentTime;

        @Override
        public final View getView(final int position, View convertView,
                                  final ViewGroup parent) {
            ViewHolder2 holder;
            // Recycled rows keep their ViewHolder2 in the tag, so findViewById runs only once per
            // inflated row.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_reservationtime_list, null);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.surplusView = (TextView) convertView
                        .findViewById(R.id.tv_surplusnumber);
                holder.priceView = (TextView) convertView
                        .findViewById(R.id.tv_price);

                holder.reserveButton = (ImageView) convertView
                        .findViewById(R.id.img_reservation);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            currentTime = timeList.get(position);

            // The surplus value must be a decimal integer string; anything else makes parseInt
            // throw NumberFormatException.
            int surplusNumber = Integer.parseInt(currentTime.getSurplusNumber());
            // Each dateInfo is joined to startTime and endTime with a space, both for display and
            // in the booking request. The joined strings must therefore match "yyyy-MM-dd HH:mm".
            final String startTime = currentTime.getStartTime();
            final String endTime = currentTime.getEndTime();
            final String dateInfo = currentTime.getDateInfo();

            //格式化时间范围
            holder.timeView.setText(formatTimeRange(dateInfo + " "+startTime,dateInfo + " "+endTime));
            holder.surplusView.setText("剩余号: " + surplusNumber);
            holder.priceView.setText(price + "元");

            // A new listener is set on every bind; otherwise a recycled view would keep the
            // previous row's listener and times.
            holder.reserveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    //已登陆时预约 未登陆时跳转登陆提示界面
                    if (!"1".equals(ZjsyApplication.getInstance().getLoginMode())){
                        if (hasPatient) {
                            final ConfirmDialog dialog = new ConfirmDialog(
                                    ReservationDetailActivity.this, "提示",
                                    "是否预约？", "确定", "取消");
                            dialog.show();
                            dialog.callback = new ConfirmDialog.ConfirmListener() {
                                @Override
                                public final void onConfirm() {
                                    // Books for the whole section, so the doctor fields are empty.
                                    // It uses the chosen patient and the full "date time" strings,
                                    // and the reply comes back in onPostHandle as 100067.
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("hospitalId", hospitalId);
                                    map.put("hospitalName", hospitalName);
                                    map.put("sectionId", section.getId());
                                    map.put("sectionName", section.getName());
                                    map.put("doctorId", "");
                                    map.put("doctorName", "");
                                    map.put("patientCard", patientCard);
                                    map.put("patientName", patientName);
                                    map.put("startTime", dateInfo + " " + startTime);
                                    map.put("endTime", dateInfo + " " + endTime);
                                    request.request(100067, map);
                                    showWaitDialog(true);
                                }

                                @Override
                                public final void onCancel() {}
                            };
                        }else{

                            // With no patient selected, only an informational dialog is shown, and
                            // its buttons do nothing.
                            final ConfirmDialog dialog = new ConfirmDialog(
                                    ReservationDetailActivity.this, "提示",
                                    "请先添加就诊人", "确定", "");
                            dialog.show();
                            dialog.callback = new ConfirmDialog.ConfirmListener() {
                                @Override
                                public final void onConfirm() {
                                }

                                @Override
                                public final void onCancel() {}
                            };
                        }

                    }else{
                        // A logged-out user gets the login prompt screen, titled for reservations,
                        // instead of a booking.
                        Intent intent = new Intent(context, ReserToLoginActivity.class);
                        intent.putExtra("title", "预约");
                        startActivity(intent);
                    }
                }
            });

            // 根据剩余号是否显示已满
            if (surplusNumber > 0) {
                holder.reserveButton
                        .setImageResource(R.drawable.btn_reservation_icon);
                holder.reserveButton.setClickable(true);
            } else {
                holder.reserveButton
                        .setImageResource(R.drawable.btn_reservation_finish_icon);
                holder.reserveButton.setClickable(false);
            }
            return convertView;
        }

        /**
         * Holds one row's views and is stored as that row's tag.
         */
        final class ViewHolder2 {
            /** 时间 */
            TextView timeView;
            /** 剩余号 */
            TextView surplusView;
            /** 价格*/
            TextView priceView;
            /** 预约图片 */
            ImageView reserveButton;
        }
    }


    @Override
    public void onPostHandle(int requestID, Object data, int httpCode,
                                String msg) {
        // dismissWaitDialog runs before the success check, so the dialog closes for failed replies
        // too.
        super.onPostHandle(requestID, data, httpCode, msg);
        dismissWaitDialog();
        if (AppNavigator.isSuccessCode(httpCode)) {
            switch (requestID) {
                //获取时间
                case 100066:
                    // data is expected to be an ApiResponse whose data field is the reply
                    // JSONObject.
                    JSONObject json = (JSONObject) ((ApiResponse) data).data;
                    // The list is cleared in place rather than replaced, because the adapter keeps
                    // this same list reference.
                    timeInfos.clear();
                    try {
                        JSONArray timeInfo = json.getJSONArray("timeInfo");

                        int length = timeInfo.length();
                        // An empty timeInfo array skips the parsing; the cleared list is still
                        // redrawn below.
                        if (0!=length) {
                            for (int i = 0; i < length; i++) {

                                // Each element of timeInfo is one day with dateInfo, weekDay and a
                                // timeList array of its slots.
                                JSONArray timeList = timeInfo.getJSONObject(i).getJSONArray("timeList");
                                //放入集合
                                times = gson.fromJson(timeList.toString(), new TypeToken<List<TimeInfo.Time>>() {}.getType());

                                int timeListSize = times.size();
                                if(timeListSize>0){
                                    for (int m =0;m<timeListSize;m++) {

                                        // One row is made per slot, so days with 3 and 2 slots
                                        // give 5 rows. Every row of a day shares that day's parsed
                                        // times list and copies its own slot's start, end and
                                        // remaining count.
                                        TimeInfo tempInfo = new TimeInfo();
                                        tempInfo.setTimeList(times);
                                        tempInfo.setDateInfo(timeInfo.getJSONObject(i).optString("dateInfo"));
                                        tempInfo.setWeekDay(timeInfo.getJSONObject(i).optString("weekDay"));
                                        tempInfo.setStartTime(times.get(m).getStartTime());
                                        tempInfo.setEndTime(times.get(m).getEndTime());
                                        tempInfo.setSurplusNumber(times.get(m).getSurplusNumber());
                                        timeInfos.add(tempInfo);
                                    }

                                }

                            }

                            // The first successful reply creates the adapter with the section
                            // price. Later replies only notify the existing adapter.
                            if (null==adapter){
                                adapter = new ReservationTimeAdapter(this,timeInfos,section.getPrice());
                                listView.setAdapter(adapter);

                            }else{
                                adapter.notifyDataSetChanged();
                            }
                        } else if (null != adapter) {
                            adapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        // If a field is missing, parsing stops here. Rows added before the
                        // exception stay in timeInfos, and the adapter is not notified.
                        e.printStackTrace();
                    }
                    break;
                //预约
                case 100067:
                    JSONObject jsonYYsume = (JSONObject) ((ApiResponse) data).data;
                    try {
                        // optString returns an empty string when result is missing, so only an
                        // explicit "1" counts as booked.
                        String result = jsonYYsume.optString("result");
                        if ("1".equals(result)){

                            // The booking details in "data" are parsed into ResSuccessInfo and
                            // passed to the success screen together with the header picture.
                            JSONObject successRes = jsonYYsume.getJSONObject("data");
                            ResSuccessInfo resSuccessInfo = gson.fromJson(successRes.toString(), ResSuccessInfo.class);
                            Intent intent = new Intent(ReservationDetailActivity.this, ReservationSuccessActivity.class);
                            intent.putExtra("title", "预约成功");
                            intent.putExtra("resSuccessInfo", resSuccessInfo);
                            intent.putExtra("is_finish", false);
                            intent.putExtra("img_pic", getIntent().getStringExtra("img_pic"));

                            // Request code 2 lets onActivityResult reload the slots when the
                            // success screen returns with result 2 or 3.
                            startActivityForResult(intent,2);

                        }else{
                            Toast.makeText(this,"预约失败",Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }else{
            // For a non-success HTTP code, each request shows its own toast and the list stays
            // unchanged.
            switch (requestID) {
                case 100066:
                    Toast.makeText(this,"连接失败",Toast.LENGTH_SHORT).show();
                    break;
                case 100067:
                    Toast.makeText(this,"预约失败",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }


    /**
     * 格式化年月日 和 时间
     * @param startTime 没有格式化的开始时间
     * @param endTime 没有格式化的结束时间
     * @return 格式化的时间格式
     */
    private static String formatTimeRange(String startTime,String endTime) {
        // Parses both "yyyy-MM-dd HH:mm" strings and returns the start date with weekday and AM/PM
        // marker, followed by start and end as H:mm. For example, times "08:30" and "09:00" end in
        // "8:30~9:00". The weekday and marker follow the default locale.
        String s_yyyymmdd = "";
        String s_hmm = "";
        String e_hmm = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd E a ");
        SimpleDateFormat sdf_hmm = new SimpleDateFormat("H:mm");

        // A ParseException leaves any part not yet set empty. A bad start gives just "~", and a
        // bad end gives the date and start followed by "~".
        try {
            s_yyyymmdd = sdf1.format(sdf.parse(startTime));
            s_hmm = sdf_hmm.format(sdf.parse(startTime));
            e_hmm = sdf_hmm.format(sdf.parse(endTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s_yyyymmdd+s_hmm+"~"+e_hmm;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 2 from request 1 carries the selected patient. From request 2, result code 2
        // or 3 means the success screen has closed.
        if (resultCode==2){
            if (requestCode==1) {
                hasPatient = true;
                // data must be non-null and carry "patientInfo" here, since it is used without a
                // check.
                PatientInfoBean patient = (PatientInfoBean) data.getSerializableExtra("patientInfo");

                String sex = "";
                // A sex of "1" shows the male title; any other value, null included, shows the
                // female one.
                if ("1".equals(patient.getSex())) {
                    sex = "（先生）";
                } else {
                    sex = "（女士）";
                }

                patientCard = patient.getID_CARD();
                patientName = patient.getNAME();
                position = data.getIntExtra("position", 0);
                patientNameView.setText(patientName);
                sexView.setText(sex);
                patientPhoneView.setText(patient.getMOBILE());

                // hasPatient was set just above, so this shows the patient panel and hides the
                // empty prompt.
                if (hasPatient){
                    havePatientLayout.setVisibility(View.VISIBLE);
                    noPatientLayout.setVisibility(View.GONE);
                }else{
                    havePatientLayout.setVisibility(View.GONE);
                    noPatientLayout.setVisibility(View.VISIBLE);
                }
            }else if (requestCode==2){
                //重新刷新页面
                loadTimeList();
            }
        }else if (resultCode ==3){
            if (requestCode==2){
                //重新刷新页面
                loadTimeList();
            }
        }

    }

}
