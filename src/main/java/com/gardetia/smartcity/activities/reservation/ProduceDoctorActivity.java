/*
 * Shows one doctor's profile taken from the launching Intent. onCreate reads the serialized
 * "doctorbean" extra and the "title" extra, then binds the views. It joins the aptitude, title and
 * speciality into one intro text and starts an asynchronous load of the doctor's head picture. The
 * back button closes the screen.
 */
package com.gardetia.smartcity.activities.reservation;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.reservation.DoctorBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生介绍界面
 */
public class ProduceDoctorActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Filled only from the "doctorbean" extra in onCreate and dereferenced there without a check,
     * so the launching Intent must carry it.
     */
    private DoctorBean doctor;

    private TextView titleView, //标题
            nameView,//医生姓名
            aptitudeView,//医生资格
            doctorTitleView,//医生职称
            produceView,//简介: 资格 职称 擅长
            timeView,//出诊时间
            addressView;//出诊地址

    private ImageView headImage;//头像

    private RelativeLayout backButton;

    private ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_produce);
        // The shared ImageLoader singleton is initialised with a default configuration here,
        // before displayImage is called further down.
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        imageLoader.init(config);

        doctor = (DoctorBean) getIntent().getSerializableExtra("doctorbean");
        String title = getIntent().getStringExtra("title");
        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText(title);
        nameView = (TextView) findViewById(R.id.tv_name);
        aptitudeView = (TextView) findViewById(R.id.tv_doctor_aptitude);
        doctorTitleView = (TextView) findViewById(R.id.tv_doctor_title);
        produceView = (TextView) findViewById(R.id.tv_produce);
        timeView  = (TextView) findViewById(R.id.tv_time);
        addressView  = (TextView) findViewById(R.id.tv_address);
        headImage = (ImageView) findViewById(R.id.img_head);
        backButton = (RelativeLayout) findViewById(R.id.btn_left);

        String aptitude = doctor.getDOCTOR_APTITUDE();//医生资格
        String doctorTitle = doctor.getDOCTOR_TITLE();//医生职称
        String good = doctor.getDOCTOR_GOOD();//擅长
        String produces = "";
        List<String> list = new ArrayList<String>();
        list.add(aptitude);
        list.add(doctorTitle);
        list.add(good);

        //非空且不是最后一项时换行
        for (int i = 0;i<list.size();i++){
            // An entry gets no trailing newline when it is the last one or is blank after
            // trimming, so an empty field leaves no empty line. For example "A", "  ", "G" gives
            // "A\n  G", with the blank kept untrimmed.
            if (i==list.size()-1||"".equals(list.get(i).trim())){
                produces = produces + list.get(i);
            }else{
                produces = produces + list.get(i)+"\n";
            }
        }


        nameView.setText(doctor.getDOCTOR_NAME());
        aptitudeView.setText(aptitude);
        doctorTitleView.setText(doctorTitle);

        produceView.setText(produces);

        timeView.setText(doctor.getCLINIC_TIME());
        addressView.setText(doctor.getCLINIC_ADDRESS());

        // The same placeholder drawable is used while loading, on failure and for an empty URI,
        // and results are cached in memory and on disk. RGB_565 stores two bytes per pixel and has
        // no alpha.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.reservation_docicon);
        builder.showImageOnFail(R.drawable.reservation_docicon);
        builder.showImageForEmptyUri(R.drawable.reservation_docicon);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        DisplayImageOptions options = builder.bitmapConfig(Bitmap.Config.RGB_565).build();

        // The picture path from the bean is appended to a fixed server prefix to form the full
        // URL.
        imageLoader.displayImage("http://203.0.113.1:8000/" + doctor.getDOCTOR_PIC(), headImage, options);

        backButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id falls through and
        // nothing is done.
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
