/*
 * Shows one section of a health examination as a list of label and value rows. The caller passes a
 * title, a section key and a serialized ExaminationInfo as intent extras. onCreate uses the key to
 * pick the matching sub-object, copies its fields into ChildBean rows in a fixed order, and gives
 * that list to the inner adapter. The adapter binds each row's title and content to a recycled
 * item view, and the back button closes the screen.
 */
package com.gardetia.smartcity.activities.healthrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.healthrecord.ChildBean;
import com.gardetia.smartcity.model.main.city.healthrecord.ExaminationInfo;

import java.util.ArrayList;

/**
 * 检查详情 页
 */
public class DiseaseDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backButton;
    private TextView titleView;
    /**
     * Rows for the list, filled once in onCreate before the adapter is built; the adapter keeps
     * this same list object, so it is complete when first drawn.
     */
    private ArrayList<ChildBean> childItems;
    private ListView listView;
    private DiseaseDetailAdapter adapter;
    /**
     * Section key from the intent; it must equal one of the literals compared below, such as LUNG
     * or BLOOD_FLAT, or no rows are built.
     */
    private String key = "";
    /**
     * Whole examination record for one date, received as a Serializable extra; only the sub-object
     * named by key is read.
     */
    private ExaminationInfo examinationInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease_detail);

        childItems = new ArrayList<ChildBean>();
        Intent intent = getIntent();
        titleView = (TextView) findViewById(R.id.text_title);
        backButton = (RelativeLayout) findViewById(R.id.btn_left);
        listView = (ListView) findViewById(R.id.my_listview);

        // The header text comes straight from the caller, so the same activity serves every
        // section without labels of its own.
        titleView.setText(intent.getStringExtra("title"));
        key = intent.getStringExtra("key");
        examinationInfo = (ExaminationInfo) intent.getSerializableExtra("examinationInfo");
        // Calling equals on the literal keeps a missing key from throwing here; a null or unknown
        // key matches no branch, leaves childItems empty, and the list shows no rows. Each branch
        // adds its rows in the order they should appear on screen.
        if ("LUNG".equals(key)){
            ExaminationInfo.Lung lung = examinationInfo.getLUNG();
            ChildBean bean1 = new ChildBean();
            bean1.setTitle("桶状胸");
            bean1.setContent(lung.getBARREL_CHEST());
            ChildBean bean2 = new ChildBean();
            bean2.setTitle("呼吸音");
            bean2.setContent(lung.getBREATH_SOUNDS());
            ChildBean bean3 = new ChildBean();
            bean3.setTitle("罗音");
            bean3.setContent(lung.getRALE());
            childItems.add(bean1);
            childItems.add(bean2);
            childItems.add(bean3);
        }else if ("HEART".equals(key)){
            ExaminationInfo.Heart heart = examinationInfo.getHEART();
            ChildBean bean1 = new ChildBean();
            bean1.setTitle("心率");
            bean1.setContent(heart.getHEART_RATE());
            ChildBean bean2 = new ChildBean();
            bean2.setTitle("心律");
            bean2.setContent(heart.getHEART_RHYTHM());
            ChildBean bean3 = new ChildBean();
            bean3.setTitle("杂音");
            bean3.setContent(heart.getNOSIE());
            childItems.add(bean1);
            childItems.add(bean2);
            childItems.add(bean3);
        }else if ("ABDOMEN".equals(key)){
            ExaminationInfo.Abdomen abdomen = examinationInfo.getABDOMEN();
            ChildBean bean1 = new ChildBean();
            bean1.setTitle("压痛");
            bean1.setContent(abdomen.getTENDERNESS());
            ChildBean bean2 = new ChildBean();
            bean2.setTitle("包块");
            bean2.setContent(abdomen.getBREAD());
            ChildBean bean3 = new ChildBean();
            bean3.setTitle("肝大");
            bean3.setContent(abdomen.getHEPATOMEGALY());
            ChildBean bean4 = new ChildBean();
            bean4.setTitle("脾大");
            bean4.setContent(abdomen.getSPLENOMEGALY());
            ChildBean bean5 = new ChildBean();
            bean5.setTitle("移动性浊音");
            bean5.setContent(abdomen.getSHIFTING_DULLNESS());
            childItems.add(bean1);
            childItems.add(bean2);
            childItems.add(bean3);
            childItems.add(bean4);
            childItems.add(bean5);
        }else if ("BLOOD_RT".equals(key)){
            ExaminationInfo.Blood_rt blood_rt = examinationInfo.getBLOOD_RT();
            ChildBean bean1 = new ChildBean();
            bean1.setTitle("血红蛋白");
            bean1.setContent(blood_rt.getHGB());
            ChildBean bean2 = new ChildBean();
            bean2.setTitle("白细胞");
            bean2.setContent(blood_rt.getWBC());
            ChildBean bean3 = new ChildBean();
            bean3.setTitle("血小板");
            bean3.setContent(blood_rt.getPLATELET());
            childItems.add(bean1);
            childItems.add(bean2);
            childItems.add(bean3);
        }else if ("URINE_RT".equals(key)){
            ExaminationInfo.Urine_rt urine_rt = examinationInfo.getURINE_RT();
            ChildBean bean1 = new ChildBean();
            bean1.setTitle("尿蛋白");
            bean1.setContent(urine_rt.getPROTEINURIA());
            ChildBean bean2 = new ChildBean();
            bean2.setTitle("尿糖");
            bean2.setContent(urine_rt.getGLU());
            ChildBean bean3 = new ChildBean();
            bean3.setTitle("尿酮体");
            bean3.setContent(urine_rt.getDKA());
            ChildBean bean4 = new ChildBean();
            bean4.setTitle("尿潜血");
            bean4.setContent(urine_rt.getOC());
            childItems.add(bean1);
            childItems.add(bean2);
            childItems.add(bean3);
            childItems.add(bean4);
        }else if ("LIVER_FUNCTION".equals(key)){
            ExaminationInfo.Liver_function liver_function = examinationInfo.getLIVER_FUNCTION();
            ChildBean bean1 = new ChildBean();
            bean1.setTitle("血清谷丙转氨酶");
            bean1.setContent(liver_function.getSGPT());
            ChildBean bean2 = new ChildBean();
            bean2.setTitle("血清谷草转氨酶");
            bean2.setContent(liver_function.getSGOT());
            ChildBean bean3 = new ChildBean();
            bean3.setTitle("白蛋白");
            bean3.setContent(liver_function.getRICIM());
            ChildBean bean4 = new ChildBean();
            bean4.setTitle("总胆红素");
            bean4.setContent(liver_function.getTOTAL_BILIRUBIN());
            ChildBean bean5 = new ChildBean();
            bean5.setTitle("结合胆红素");
            bean5.setContent(liver_function.getCONJUGATED_BILIRUBIN());
            childItems.add(bean1);
            childItems.add(bean2);
            childItems.add(bean3);
            childItems.add(bean4);
            childItems.add(bean5);
        }else if ("RENAL_FUNCTION".equals(key)){
            ExaminationInfo.Renal_function renal_function = examinationInfo.getRENAL_FUNCTION();
            ChildBean bean1 = new ChildBean();
            bean1.setTitle("血清肌酐");
            bean1.setContent(renal_function.getSCR());
            ChildBean bean2 = new ChildBean();
            bean2.setTitle("血尿素氮");
            bean2.setContent(renal_function.getBUN());
            ChildBean bean3 = new ChildBean();
            bean3.setTitle("血钾浓度");
            bean3.setContent(renal_function.getSPC());
            ChildBean bean4 = new ChildBean();
            bean4.setTitle("血钠浓度");
            bean4.setContent(renal_function.getSSC());
            childItems.add(bean1);
            childItems.add(bean2);
            childItems.add(bean3);
            childItems.add(bean4);
        }else if ("BLOOD_FLAT".equals(key)){
            ExaminationInfo.Blood_flat blood_flat = examinationInfo.getBLOOD_FLAT();
            ChildBean bean1 = new ChildBean();
            bean1.setTitle("总胆固醇");
            bean1.setContent(blood_flat.getTOTAL_CHOLESTEROL());
            ChildBean bean2 = new ChildBean();
            bean2.setTitle("甘油三酯");
            bean2.setContent(blood_flat.getTRIGLYCERIDE());
            ChildBean bean3 = new ChildBean();
            bean3.setTitle("血清低密度脂蛋白胆固醇");
            bean3.setContent(blood_flat.getSL_DLC());
            ChildBean bean4 = new ChildBean();
            bean4.setTitle("血清高密度脂蛋白胆固醇");
            bean4.setContent(blood_flat.getSH_DLC());
            childItems.add(bean1);
            childItems.add(bean2);
            childItems.add(bean3);
            childItems.add(bean4);
        }
        // Built after the branches so the adapter's count reflects the finished list.
        adapter = new DiseaseDetailAdapter(this,childItems);
        listView.setAdapter(adapter);

        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the back button is registered with this listener, so any other id falls through
            // to default.
            case R.id.btn_left: finish(); break;
            default: break;
        }
    }

    /**
     * Adapts the ChildBean list to the ListView using the item_disease_detail row layout and a
     * view holder.
     */
    final class DiseaseDetailAdapter extends BaseAdapter{

        private Context context;
        /**
         * Same list instance the activity filled; the adapter reads it but never adds to or
         * removes from it.
         */
        private ArrayList<ChildBean> items;

        public DiseaseDetailAdapter(Context context, ArrayList<ChildBean> items){
            this.context = context;
            this.items = items;
        }

        @Override
        public final int getCount() {
            // Row count equals list size; for an empty list the ListView shows nothing.
            return items.size();
        }

        @Override
        public final Object getItem(int position) {
            return position;
        }
        @Override
        public final long getItemId(int position) {
            // Positions double as ids because rows have no other identity and the list does not
            // change after creation.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder;
            // A null convertView means no recycled row is available, so a new one is inflated and
            // its two TextViews are looked up once and stored in the tag. Later reuse reads them
            // from the tag instead of calling findViewById again.
            if (convertView == null){
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_disease_detail,null);
                holder.nameView = (TextView) convertView.findViewById(R.id.child_name);
                holder.signView = (TextView) convertView.findViewById(R.id.child_sign);
                convertView.setTag(holder);
            }else{
                holder =  (ViewHolder2) convertView.getTag();
            }

            // Both texts are set on every call, because a recycled row still shows the values of
            // the position it last held.
            holder.nameView.setText(items.get(position).getTitle());
            holder.signView.setText(items.get(position).getContent());

            return convertView;
        }


        /**
         * Caches the label and value views of one row.
         */
        final class ViewHolder2 {
            TextView nameView;
            TextView signView;
        }
    }
}
