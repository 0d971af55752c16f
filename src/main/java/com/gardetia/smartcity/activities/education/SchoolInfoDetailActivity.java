/*
 * Shows one school's details from the SchoolInfo passed in the launching intent and lets the user
 * open its website or call one of its phone numbers. onCreate fills the text views, hides the type
 * line when it is empty, and splits the phone string into the phones array behind the grid
 * adapter. A tap on the website opens it in MoudleWebActivity. A tap on a phone cell asks for
 * confirmation, then hands CALL_PHONE and a b_2 callback to e_2; the callback either dials or
 * shows a refusal message.
 */
package com.gardetia.smartcity.activities.education;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.permissions.b_2;
import com.hjq.permissions.e_2;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.config.AppState;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.education.SchoolInfo;
import com.gardetia.smartcity.utils.PermissionToastUtils;
import com.gardetia.smartcity.utils.view.ExpandableTextView;
import com.gardetia.smartcity.utils.view.MyGridView;
import com.gardetia.smartcity.views.ConfirmDialog;

import java.util.List;

/**
 * 学校信息详情
 */
public class SchoolInfoDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView titleView; // 标题内容
    private RelativeLayout backButton; // 返回

    private SchoolInfo schoolInfo; // 学校Bean

    private TextView schoolNameView; // 学校名称
    private TextView addressView; // 地址
    private TextView linkManView; // 联系人
    private ExpandableTextView introductionView; // 学校简介
    private TextView websiteView; // 学校网址
    private TextView schoolTypeView; // 办学形式
    private MyGridView phoneGrid; // 联系方式gridview

    /**
     * Stays null until a non-blank phone string is found. onItemClick indexes it by grid position,
     * and the grid only has items once its adapter is built from this same array.
     */
    private String[] phones; // 联系电话列表,多个联系电话同时存在时，以,分割

    /**
     * {@inheritDoc} 1.初始化title标题
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolinfodetail);

        // The key must match the one the caller puts. When the extra is absent, schoolInfo is null
        // and every detail view stays as the layout defines it.
        schoolInfo = (SchoolInfo) getIntent().getSerializableExtra("SchoolInfo");

        // 初始化topbar
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText(getIntent().getStringExtra("title"));

        backButton = (RelativeLayout) findViewById(R.id.btn_left);

        schoolNameView = (TextView) findViewById(R.id.tv_schoolname); // 学校名字
        addressView = (TextView) findViewById(R.id.tv_address); // 地址
        linkManView = (TextView) findViewById(R.id.tv_linkman); // 联系人
        introductionView = (ExpandableTextView) findViewById(R.id.tv_introduction); // 简介
        websiteView = (TextView) findViewById(R.id.tv_website); // 网址
        schoolTypeView = (TextView) findViewById(R.id.tv_type); // 办学形式
        phoneGrid = (MyGridView) findViewById(R.id.gridview_phone); // 联系方式

        if (schoolInfo != null) {
            // 设置内容
            schoolNameView.setText(schoolInfo.getSchoolName());
            addressView.setText(schoolInfo.getAddress());
            // getLinkMan, getWebSite and getPhone may be null; a null value is shown as empty.
            linkManView.setText((schoolInfo.getLinkMan() == null ? "" : schoolInfo.getLinkMan().trim()) + "  ");
            introductionView.setText(schoolInfo.getIntroduction());
            websiteView.setText(schoolInfo.getWebSite() == null ? "" : schoolInfo.getWebSite().trim());
            // Hidden for a null or empty name; a name of only spaces counts as present and is
            // shown.
            if (schoolInfo.getSchoolRunByName() == null || "".equals(schoolInfo.getSchoolRunByName())) {
                schoolTypeView.setVisibility(View.GONE);
            } else {
                schoolTypeView.setVisibility(View.VISIBLE);
                schoolTypeView.setText(schoolInfo.getSchoolRunByName());
            }

            // 学校联系电话显示
            if (schoolInfo.getPhone() != null && !"".equals(schoolInfo.getPhone().trim())) {
                // The whole string is trimmed before splitting but each piece is not: "111,222"
                // gives two cells, while "111, 222" gives "111" and " 222".
                phones = schoolInfo.getPhone().trim().split(",");
                PhoneListAdapter phoneListAdapter = new PhoneListAdapter(this, phones);
                phoneGrid.setAdapter(phoneListAdapter);
            }

        }

        backButton.setOnClickListener(this);
        websiteView.setOnClickListener(this);
        phoneGrid.setOnItemClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {

        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_left: // 返回
                finish();
                break;

            case R.id.tv_website: // 跳转网址

                // Compares the text on screen, which is the trimmed website or empty, so a school
                // without a website does nothing on tap.
                if (!"".equals(websiteView.getText().toString())) {
                    intent = new Intent(this, MoudleWebActivity.class);
                    intent.putExtra("title", "学校介绍");
                    intent.putExtra("url", websiteView.getText().toString());
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 联系方式点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Final so the nested callbacks can still read it after this method returns.
        final String phone = phones[position];

        // 弹窗确认后申请拨号权限
        String call = getResources().getString(R.string.sure_phone);
        ConfirmDialog confirmDialog = new ConfirmDialog(this, "提示", call, "确定", "取消");
        confirmDialog.show();
        // Cancel does nothing; only confirm moves on to the permission step.
        confirmDialog.callback = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                e_2.a(SchoolInfoDetailActivity.this)
                        .a(Manifest.permission.CALL_PHONE)
                        .a(new b_2() {

                            @Override
                            public void a(boolean allGranted) {

                                try {
                                    // Trims before the blank test, so a piece such as " " left by
                                    // the split counts as missing and no call is made.
                                    if (phone == null || "".equals(phone.trim())) {
                                        Toast.makeText(SchoolInfoDetailActivity.this, "无法获得电话号码", Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // Set only when a number is present, just before the call
                                    // intent is built.
                                    AppState.callInProgress = true;

                                    // 直接拨打电话
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_CALL);
                                    // ACTION_CALL dials at once without the dialer asking, and it
                                    // needs CALL_PHONE, hence the permission step before it. The
                                    // untrimmed piece is used, leading spaces included.
                                    intent.setData(Uri.parse("tel:" + phone));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    // Failures while starting the call are printed and the screen
                                    // stays as it was.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void a(List<String> permissions, boolean doNotAskAgain) {
                                // doNotAskAgain selects between a fixed message about granting by
                                // hand and the utility's message built from the refused
                                // permissions list.
                                if (doNotAskAgain) {
                                    Toast.makeText(SchoolInfoDetailActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                                } else {
                                    PermissionToastUtils.showPermissionDeniedToast(SchoolInfoDetailActivity.this, permissions);
                                }
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        };
    }

    /**
     * 学校联系方式适配器
     */
    final class PhoneListAdapter extends BaseAdapter {
        @SuppressWarnings("hiding")
        private Context context;
        private String[] phones;

        public PhoneListAdapter(Context context, String[] phones) {
            this.context = context;
            this.phones = phones;
        }

        @Override
        public final int getCount() {
            return phones.length;
        }

        @Override
        public final Object getItem(int position) {
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public final View getView(int index, View converView, ViewGroup viewGroup) {
            // Reuses the holder stored in the recycled view's tag, so findViewById runs only when
            // a new row is inflated.
            ViewHolder2 holder = null;
            if (converView == null) {
                holder = new ViewHolder2();
                converView = LayoutInflater.from(context).inflate(R.layout.item_phone_list, null);
                holder.phoneView = (TextView) converView.findViewById(R.id.tv_phone); // 电话号码
                converView.setTag(holder);
            } else {
                holder = (ViewHolder2) converView.getTag();
            }
            holder.phoneView.setText(phones[index]);
            return converView;
        }

        final class ViewHolder2 {
            TextView phoneView;
        }
    }

}
