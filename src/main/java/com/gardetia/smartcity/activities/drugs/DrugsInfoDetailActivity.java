/*
 * Shows the fields of one drug that arrives as a Serializable "drugsInfo" extra, using the screen
 * title from the "title" extra. onCreate looks up nine text views and fills each one from a
 * DrugsInfo getter, but only when the extra is present. The back button just finishes.
 */
package com.gardetia.smartcity.activities.drugs;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.drugs.DrugsInfo;

public class DrugsInfoDetailActivity extends BaseActivity implements View.OnClickListener
{
    private TextView titleText;

    private RelativeLayout leftButton;

    private TextView codeText,chineseNameText,markText,unitText,specificationsText,gradeText,typeText,classificationText,gpNameText;

    private DrugsInfo drugsInfo;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drugsinfodetail);
        // This is null when the intent lacks the extra; the null check below then leaves every
        // field at its layout default.
        drugsInfo = (DrugsInfo) getIntent().getSerializableExtra("drugsInfo");
        titleText = (TextView) findViewById(R.id.text_title);

        codeText = (TextView) findViewById(R.id.tv_code);
        chineseNameText = (TextView) findViewById(R.id.tv_chinessname);
        markText = (TextView) findViewById(R.id.tv_mark);
        unitText = (TextView) findViewById(R.id.tv_unit);
        specificationsText = (TextView) findViewById(R.id.tv_specifications);
        gradeText = (TextView) findViewById(R.id.tv_grade);
        typeText = (TextView) findViewById(R.id.tv_type);
        classificationText = (TextView) findViewById(R.id.tv_classification);
        gpNameText = (TextView) findViewById(R.id.tv_gpname);

        String titleStr = getIntent().getStringExtra("title");
        titleText.setText(titleStr);

        leftButton = (RelativeLayout) findViewById(R.id.btn_left);

        if(drugsInfo!=null) {
            // View ids and getters do not match by name: tv_code shows getId, tv_mark getFlag,
            // tv_grade getLevel, tv_classification getCatalogNo and tv_gpname getCommonName, so
            // keep this mapping in mind when editing the layout.
            codeText.setText(drugsInfo.getId());
            chineseNameText.setText(drugsInfo.getName());
            unitText.setText(drugsInfo.getUnit());
            specificationsText.setText(drugsInfo.getStandard());
            markText.setText(drugsInfo.getFlag());
            gradeText.setText(drugsInfo.getLevel());
            typeText.setText(drugsInfo.getType());
            classificationText.setText(drugsInfo.getCatalogNo());
            gpNameText.setText(drugsInfo.getCommonName());
        }

        // 事件监听
        leftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_left:
                // Unlike the exit from DrugsActivity, leaving this screen logs no record.
                finish();
                break;
            default:
                break;
        }
    }
}
