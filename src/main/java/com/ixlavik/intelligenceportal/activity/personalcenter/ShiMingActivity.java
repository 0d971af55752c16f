/*
 * Shows the user's real-name profile and lets the user edit two fields, company and job title.
 * loadProfile sends request 2930, and onPostHandle passes the RealNameInfo to showData, which
 * fills the text views and caches the company and profession values. Tapping a row opens a
 * PersonCenterDialog prefilled from those caches, and its left button sends request 2931 with the
 * new value. A successful 2931 triggers loadProfile again, so after an edit the screen is
 * refreshed by a new profile request.
 */
package com.ixlavik.intelligenceportal.activity.personalcenter;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.e.Callback2;
import com.ixlavik.intelligenceportal.model.entity.data.RealNameInfo;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;

import java.util.HashMap;

public class ShiMingActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * The dialog currently open; the left-button callback reads the typed text from it.
     */
    private PersonCenterDialog dialog;
    private RealNameInfo profile;
    private TextView titleView;
    private RelativeLayout backButton;
    private TextView nameView;
    private TextView telView;
    private TextView idNumView;
    private TextView fundNumView;
    private TextView socialNumView;
    private TextView citizenNumView;
    private RelativeLayout companyLayout;
    private TextView companyView;
    private RelativeLayout professionLayout;
    /**
     * Both values are cached by showData. The company dialog prefers companyName and uses
     * companyFallback when companyName is null or empty.
     */
    private String companyName;
    private String companyFallback;
    private TextView professionView;
    /**
     * Cached by showData and used to prefill the job-title dialog.
     */
    private String professionName;
    private ApiRequest netRequest;
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.personcenter_shiming);
        this.netRequest = new ApiRequest(this, this.mHandler, this);
        this.titleView = (TextView)this.findViewById(R.id.text_title);
        this.backButton = (RelativeLayout)this.findViewById(R.id.btn_left);
        this.nameView = (TextView)this.findViewById(R.id.textName);
        this.telView = (TextView)this.findViewById(R.id.textTel);
        this.idNumView = (TextView)this.findViewById(R.id.textIDNum);
        this.fundNumView = (TextView)this.findViewById(R.id.textFundNum);
        this.socialNumView = (TextView)this.findViewById(R.id.textSocialNum);
        this.citizenNumView = (TextView)this.findViewById(R.id.textCitizenNum);
        this.companyView = (TextView)this.findViewById(R.id.textCompany);
        this.professionView = (TextView)this.findViewById(R.id.textProfession);
        this.companyLayout = (RelativeLayout)this.findViewById(R.id.relateCompany);
        this.professionLayout = (RelativeLayout)this.findViewById(R.id.relateProfession);
        this.titleView.setText("实名信息");
        this.backButton.setOnClickListener(this);
        this.companyLayout.setOnClickListener(this);
        this.professionLayout.setOnClickListener(this);
        this.loadProfile();
    }
    
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_left: {
                this.finish();
                break;
            }
            case R.id.relateCompany: {
                // Prefill order is companyName, then companyFallback, else the empty string. The
                // dialog can therefore show the fallback even while the row itself reads as an add
                // prompt.
                String companyName = "";
                if (this.companyName != null && !"".equals(this.companyName)) {
                    companyName = this.companyName;
                }
                else if (this.companyFallback != null && !"".equals(this.companyFallback)) {
                    companyName = this.companyFallback;
                }
                this.showEditDialog("公司名称 ", companyName, "请输入公司名称", 0);
                break;
            }
            case R.id.relateProfession: {
                // A null profession is turned into the empty string before the dialog opens.
                if (this.professionName == null || "".equals(this.professionName)) {
                    this.professionName = "";
                }
                this.showEditDialog("职务/职称", this.professionName, "请输入职务/职称", 1);
                break;
            }
        }
    }
    
    /**
     * s2 is the prefill and n selects the field: 0 sends the text under "company", 1 under
     * "position", both with request 2931. The cursor index is the prefill length, so the cursor
     * starts at the end; an empty or null prefill uses 0.
     */
    private void showEditDialog(final String s, final String s2, final String s3, final int n) {
        if (s2 != null && !"".equals(s2)) {
            this.dialog = PersonCenterDialog.newInstance(s, s2, s3, s2.length());
        }
        else {
            this.dialog = PersonCenterDialog.newInstance(s, s2, s3, 0);
        }
        // Assigning leftListener after show() works because show() only commits the fragment, and
        // the field is read when the button is clicked. Only the left button is wired here, so the
        // right button just closes the dialog.
        this.dialog.show(this.getSupportFragmentManager(), "");
        this.dialog.leftListener = new Callback2() {
            @Override
            public void onResult() {
                // Network availability is checked at click time. Without a connection nothing is
                // sent and a toast is shown, and the dialog still closes after this callback
                // returns.
                if (NetworkUtils2.isNetworkAvailable(ShiMingActivity.this)) {
                    if (n == 0) {
                        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                            mPopupDialog.show();
                        }
                        final HashMap<String, String> hashMap = new HashMap<String, String>();
                        // getContent reads the dialog's EditText, which exists because the click
                        // came from the created dialog.
                        hashMap.put("company", ShiMingActivity.this.dialog.getContent());
                        netRequest.send(2931, hashMap);
                    }
                    else if (n == 1) {
                        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                            mPopupDialog.show();
                        }
                        final HashMap<String, String> hashMap2 = new HashMap<String, String>();
                        hashMap2.put("position", ShiMingActivity.this.dialog.getContent());
                        netRequest.send(2931, hashMap2);
                    }
                }
                else {
                    Toast.makeText(ShiMingActivity.this, "网络未连接", 1).show();
                }
            }
        };
    }
    
    private void loadProfile() {
        if (this.mPopupDialog != null && !this.mPopupDialog.isShowing()) {
            this.mPopupDialog.show();
        }
        // The profile request carries no parameters.
        this.netRequest.send(2930, new HashMap<String, String>());
    }
    
    @Override
    public void onPostHandle(final int n, final Object o, final boolean b, final int errorState, final String s) {
        super.onPostHandle(n, o, b, errorState);
        // The progress dialog is dismissed for every response.
        if (this.mPopupDialog != null && this.mPopupDialog.isShowing()) {
            this.mPopupDialog.dismiss();
        }
        if (b) {
            switch (n) {
                case 2930: {
                    // The result is kept in profile and shown immediately.
                    this.showData(this.profile = (RealNameInfo)o);
                    break;
                }
                case 2931: {
                    // After a successful update the profile is fetched again rather than patched
                    // locally, so the rows and caches come from the server's copy.
                    this.loadProfile();
                    break;
                }
                default: {
                    break;
                }
            }
        }
        else if (s != null && !"".equals(s)) {
            Toast.makeText(this, s, 1).show();
        }
    }
    
    private void showData(final RealNameInfo realNameInfo) {
        final Resources resources = this.getResources();
        this.nameView.setText(realNameInfo.name);
        this.telView.setText(realNameInfo.tel);
        this.idNumView.setText(realNameInfo.idNum);
        this.fundNumView.setText(realNameInfo.fundNum);
        this.socialNumView.setText(realNameInfo.socialNum);
        this.citizenNumView.setText(realNameInfo.citizenNum);
        this.citizenNumView.setText(realNameInfo.citizenNum);
        this.companyName = realNameInfo.company;
        this.companyFallback = realNameInfo.companyFallback;
        // An empty company shows the add prompt in the orange color; otherwise the name appears in
        // the normal text color. Only companyName decides this, not companyFallback.
        if (this.companyName == null || "".equals(this.companyName)) {
            this.companyView.setText("添加");
            this.companyView.setTextColor(resources.getColor(R.color.bind_orange));
        }
        else {
            this.companyView.setText(this.companyName);
            this.companyView.setTextColor(resources.getColor(R.color.color_3));
        }
        // The same rule applies to profession, and the assignment also refreshes the
        // professionName cache used by the dialog.
        if ((this.professionName = realNameInfo.profession) == null || "".equals(this.professionName)) {
            this.professionView.setText("添加");
            this.professionView.setTextColor(resources.getColor(R.color.bind_orange));
        }
        else {
            this.professionView.setText(this.professionName);
            this.professionView.setTextColor(resources.getColor(R.color.color_3));
        }
    }
    
    @Override
    public void onBackPressed() {
        // Back only finishes the activity.
        this.finish();
    }
}
