/*
 * Runs the second step of an online registration and real-name check. onCreate reads register_type
 * and nfctype from the launching Intent, adds a step-indicator view, then inflates one form layout
 * into itemContainer and binds that form's EditText fields. Tapping the next button checks the
 * visible form and sends one numbered action through requestClient. The two onPostHandle overrides
 * take the replies, store the returned identity fields in AppState and start
 * RegisterOnLineThirdActivity or another screen. Some types add steps before the reply: an SDK
 * authorisation reported through handler, a liveness screen returned to onActivityResult, or a
 * verify-service callback finished in onResume.
 */
package com.ixlavik.intelligenceportal.activity.newregister;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.newregister.alipay.AlipayAuthHelper;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.utils.ClickThrottle;
import com.ixlavik.intelligenceportal.utils.CredentialHasher;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.ixlavik.intelligenceportal.utils.certification.CertificationTypes;
import com.ixlavik.intelligenceportal_demo.idckeyboard.IdCardKeyboard;
import com.gardetia.smartcity.activities.facecheck.FaceLivenessLauncher;
import com.gardetia.smartcity.activities.register.AuthResult;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.dictionary.AddressPrefs;
import com.gardetia.smartcity.views.ConfirmDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own click listener for the back, next and protocol views. registerType,
 * fixed in onCreate, chooses both the form inflated there and the branch taken in onClick, so the
 * two switches must stay in step. A type that builds a form in onCreate but has no dedicated
 * onClick branch ends up in submitForm, whose default case returns without sending anything.
 */
public class RegisterOnLineSecondActivity extends BaseActivity
        implements View.OnClickListener {

    private TextView accountTipText, tipsText, titleText, protocolText;
    Button nextButton; // 下一步
    private RelativeLayout leftButton; // 返回
    private View itemView;
    /**
     * Opened on the spName file in onCreate. The type-8 submit writes through a fresh editor
     * obtained for the same file name rather than through this field.
     */
    private SharedPreferences prefs;
    private LinearLayout itemContainer;
    /**
     * The launching Intent, kept so the reply handlers for actions 100013 and 2617 can copy its
     * underLinePicId extra into the next screen's Intent.
     */
    private Intent intent;
    /**
     * Sends every numbered action in this class. It is built with this activity, and this activity
     * overrides both onPostHandle variants that handle the replies.
     */
    private com.ixlavik.intelligenceportal.net.ApiRequest requestClient;
    /**
     * Set to false at the start of each submitForm call and set to true only when that type's
     * input check passes. It alone decides whether submitForm sends action 500.
     */
    private boolean submitting = false; // 标记正在提交数据
    /**
     * Set from the phone field just before each send, either directly in onClick or by one of the
     * prepare...Param methods. The reply handlers later copy it into the next screen's
     * register_tel extra.
     */
    private String phoneNumber; // 注册时的手机号
    /**
     * Set to a fixed code by the prepare...Param methods and by the type 8, 14, 15 and 17
     * branches. Flows 10, 13, 16, 18, 100, 101 and 200 never assign it, so they forward it as null
     * in register_bind_type.
     */
    private String bindType; // 绑定类型
    /**
     * Read once from the register_type extra, with a default of 0, and never reassigned. It
     * selects the form layout, the step view, the validation branch and the request action, and it
     * is forwarded to every next screen.
     */
    private int registerType; // 注册类型
    /**
     * Every request sent from onClick or submitForm first requires this box to be checked; each
     * validation chain tests isChecked as its last step.
     */
    private CheckBox protocolCheck;
    private RelativeLayout rootLayout;

    /**
     * Bound for both type 16 and type 200. They share the same form layout, the same onClick
     * branch and action 100017.
     */
    private EditText alipayIdEdit;
    private EditText alipayNameEdit;
    private EditText alipayTelEdit;
    private EditText shebaoNameEdit;
    private EditText shebaoAccountEdit;
    private EditText shebaoPasswordEdit;
    private EditText shebaoTelEdit;
    private EditText gjjIdEdit;
    private EditText gjjPasswordEdit;
    private EditText gjjTelEdit;
    private EditText taxAccountEdit;
    private EditText taxPasswordEdit;
    private EditText taxTelEdit;
    private EditText houseNumEdit;
    private EditText houseIdEdit;
    private EditText houseTelEdit;
    private EditText trafficIdEdit;
    private EditText trafficPlateEdit;
    private EditText trafficEngineEdit;
    private EditText trafficTelEdit;
    private EditText telIdEdit;
    private EditText telNumEdit;
    private EditText telPasswordEdit;
    private EditText citizenNumEdit;
    private EditText citizenPasswordEdit;
    private EditText citizenTelEdit;
    private EditText accountPhoneEdit; // 集团邀请码手机号
    private EditText accountIdEdit; // 集团邀请码身份证号
    EditText activeCodeEdit; // 集团邀请
    private EditText accountNameEdit;
    /**
     * Bound only for type 13. The card field is checked only after name, identity number and phone
     * have passed.
     */
    private EditText unionpayNameEdit, unionpayIdEdit, unionpayTelEdit,
            unionpayCardEdit;
    /**
     * Used only by type 7. onCreate shows this row and hides the card number field inside it.
     */
    private LinearLayout nfcLayout;
    private EditText nfcCardEdit;
    private EditText nfcNameEdit;
    private EditText nfcIdEdit;
    private EditText nfcTelEdit;
    /**
     * Read from the nfctype extra, with a default of 0. A value of 0 picks the first step-view
     * variant and the authentication title; any other value picks the binding ones. Only the value
     * 1 makes checkNfcInput require a card number and match it against AppState.
     */
    private int nfcType;

    // 联通注册输入框
    private EditText unicomNameEdit, unicomIdEdit, unicomTelEdit;
    private EditText telecomNameEdit, telecomIdEdit, telecomTelEdit;
    private EditText yidongNameEdit, yidongIdEdit, yidongTelEdit;
    private EditText operatorNameEdit, operatorIdEdit, operatorTelEdit;
    private EditText globalFaceNameEdit, globalFaceIdEdit, globalFaceTelEdit;
    private EditText underlineNameEdit, underlineIdEdit, underlineTelEdit;

    /**
     * Bound for type 18. That submit also sends the verify SDK's biz code with the request.
     */
    private EditText zmxyNameEdit, zmxyIdEdit, zmxyTelEdit;
    /**
     * Taken from the action-100019 reply body, passed to the verify service and sent back in the
     * 200019 query. Because it is concatenated with an empty string there, an unset value goes out
     * as the text null.
     */
    private String certifyId;

    /**
     * Carrier prefix lists in #-separated form, such as 130#131, that isCarrierNumber splits. Each
     * stays empty unless onCreate fills it for type 14, 15 or 17, and only that type's onClick
     * branch reads its own list.
     */
    private String unicomPrefixes = "";
    private String telecomPrefixes = "";
    private String mobilePrefixes = "";
    /**
     * Comes from the id extra for type 8. The ids returned by actions 100017 and 100108 replace
     * it. It is sent in the handler's 100018 request and in the 100109 upload, and forwarded as
     * the next screen's id extra.
     */
    private String userId;

    /**
     * One keyboard instance is attached to whichever identity-number field the chosen form has.
     * Forms without such a field, for example types 0, 2 and 6, never attach it.
     */
    private IdCardKeyboard idcKeyboard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_register_second);

        // Created before the form switch because several cases call attachTo on it right after
        // inflating their layout.
        idcKeyboard = new IdCardKeyboard(this);
        // 初始化
        intent = this.getIntent();
        prefs = getSharedPreferences("spName", MODE_PRIVATE);
        IpApplication.isInGrid = true;

        registerType = intent.getIntExtra("register_type", 0);
        nfcType = intent.getIntExtra("nfctype", 0);
        // Built before any listener is set, so no click can reach send while the client is still
        // null.
        requestClient = new com.ixlavik.intelligenceportal.net.ApiRequest(this,
                mHandler, this);

        // 初始化
        titleText = (TextView) findViewById(R.id.text_title);
        leftButton = (RelativeLayout) findViewById(R.id.btn_left); // 顶部返回按钮
        tipsText = (TextView) findViewById(R.id.text_tips); // 顶部提示
        protocolCheck = (CheckBox) findViewById(R.id.checkbox); // 同意协议选择框
        accountTipText = (TextView) findViewById(R.id.text_account_tip); // 账号注册提示
        protocolText = (TextView) findViewById(R.id.protocol); // 协议
        protocolText.setText("《我的聊城软件使用协议》");
        itemContainer = (LinearLayout) findViewById(R.id.linear_item);
        nextButton = (Button) findViewById(R.id.btn_next); // 下一步（提交）按钮

        rootLayout = (RelativeLayout) findViewById(R.id.relate);

        // The step view added to rootLayout depends on registerType and, for type 7, on nfcType.
        // The second createView argument is 2 for type 8 and for NFC with a non-zero nfcType, and
        // 1 in every other case.
        if (registerType == 8) {
            userId = intent.getStringExtra("id");
            rootLayout.addView(com.ixlavik.intelligenceportal.utils.flow.FlowViewFactory
                    .createView(this, 2,
                            com.ixlavik.intelligenceportal.utils.flow.FlowSteps.getInstance()
                                    .getUploadSteps()));
        } else if (registerType == 7) {
            if (nfcType == 0) {
                // nfc认证
                rootLayout.addView(com.ixlavik.intelligenceportal.utils.flow.FlowViewFactory
                        .createView(this, 1,
                                com.ixlavik.intelligenceportal.utils.flow.FlowSteps.getInstance()
                                .getLinkAuthSteps()));
            } else {
                // nfc绑定
                rootLayout.addView(com.ixlavik.intelligenceportal.utils.flow.FlowViewFactory
                        .createView(this, 2,
                                com.ixlavik.intelligenceportal.utils.flow.FlowSteps.getInstance()
                                .getLinkAuthSteps()));
            }

        } else if (registerType == 10) {
            //集团实名
            rootLayout.addView(com.ixlavik.intelligenceportal.utils.flow.FlowViewFactory
                    .createView(this, 1,
                            com.ixlavik.intelligenceportal.utils.flow.FlowSteps.getInstance()
                            .getEnrollSteps()));
        } else if (registerType == 15 || registerType == 14 || registerType == 13
                || registerType == 16 || registerType == 17 || registerType == 200) {
            // Types 13 to 17 and 200 share the identity step list. Every type not matched above,
            // including 0 to 6, 18, 100 and 101, falls through to the relation steps below.
            rootLayout.addView(com.ixlavik.intelligenceportal.utils.flow.FlowViewFactory
                    .createView(this, 1,
                            com.ixlavik.intelligenceportal.utils.flow.FlowSteps.getInstance()
                            .getIdentitySteps()));

        } else {
            //绑定
            rootLayout.addView(com.ixlavik.intelligenceportal.utils.flow.FlowViewFactory
                    .createView(this, 1,
                            com.ixlavik.intelligenceportal.utils.flow.FlowSteps.getInstance()
                            .getRelationSteps()));

        }

        // All three views route to onClick, which tells them apart by view id.
        nextButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        // The checkbox listener is RegisterOnLineSecondActivity$1. Validation reads
        // protocolCheck.isChecked directly, so whether a submit proceeds does not depend on that
        // listener.
        protocolCheck
                .setOnCheckedChangeListener(new RegisterOnLineSecondActivity$1(this));

        // Each case clears itemContainer and adds one freshly inflated layout. It then binds its
        // fields from that view, attaches idcKeyboard to any identity field and focuses the first
        // field. A registerType with no case leaves every form field null and the title as the
        // layout sets it.
        switch (registerType) {
            case 0:
                accountTipText.setVisibility(View.GONE);
                // The title is looked up in CertificationTypes' type-name collection using
                // registerType, so that collection must hold an entry for this value.
                titleText.setText((CharSequence) CertificationTypes.getInstance()
                        .getTypeNames().get(registerType));
                String tips = getResources().getString(
                        R.string.register_tips_shebao);
                // The tip resource must split into at least four parts on ##. The markers are then
                // removed, so sums of part lengths become offsets into the cleaned text. For
                // ab##cd##e##fg the parts are ab, cd, e and fg, and the text becomes abcdefg. The
                // colour span covers cd at 2..4, and the clickable and coloured spans cover fg at
                // 5..7.
                String[] fastStr = tips.split("##");
                SpannableString spcStr = new SpannableString(
                        tips.replace("##", ""));
                spcStr.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                R.color.register_fast)),

                        fastStr[0].length(), fastStr[1].length()
                                + fastStr[0].length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                // RegisterOnLineSecondActivity$2 is wrapped in ClickListenerSpan and receives taps
                // on the fourth part of the tip. The start offset skips the first three parts.
                spcStr.setSpan(
                        new ClickListenerSpan(new RegisterOnLineSecondActivity$2(this)),
                        fastStr[1].length() + fastStr[0].length()
                                + fastStr[2].length(),
                        fastStr[1].length() + fastStr[0].length()
                                + fastStr[2].length() + fastStr[3].length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                // A second colour span over the same fourth-part range, so the clickable text is
                // also drawn in the register_fast colour.
                spcStr.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                R.color.register_fast)),
                        fastStr[1].length() + fastStr[0].length()
                                + fastStr[2].length(),
                        fastStr[1].length() + fastStr[0].length()
                                + fastStr[2].length() + fastStr[3].length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Without LinkMovementMethod a ClickableSpan is drawn but taps on it are never
                // delivered to the span.
                tipsText.setMovementMethod(LinkMovementMethod.getInstance());
                tipsText.setText(spcStr);
                // Inflated without a parent and then added to itemContainer. The same pattern is
                // repeated in every case.
                itemView = LayoutInflater.from(this).inflate(
                        R.layout.register_item_shebao, null);
                // Clearing the container first keeps exactly one form inside it.
                itemContainer.removeAllViews();
                itemContainer.addView(itemView);
                shebaoNameEdit = (EditText) itemView
                        .findViewById(R.id.edit_shebaoName);
                shebaoAccountEdit = (EditText) itemView
                        .findViewById(R.id.edit_shebao);
                shebaoPasswordEdit = (EditText) itemView
                        .findViewById(R.id.edit_shebao_password);
                shebaoTelEdit = (EditText) itemView
                        .findViewById(R.id.edit_shebao_tel);
                // Gives the first field focus and raises the soft keyboard as soon as the screen
                // opens.
                focusField(shebaoNameEdit);
                break;
            case 1:
                // The fund form has no name field. Its submit first sends the parameterless action
                // 2707, and submitForm runs only after that reply.
                accountTipText.setVisibility(View.GONE);
                titleText.setText((CharSequence) CertificationTypes.getInstance()
                        .getTypeNames().get(registerType));
                tipsText.setText(getResources().getString(
                        R.string.register_tips_gongjijin));
                itemView = LayoutInflater.from(this).inflate(
                        R.layout.register_item_gongjijin, null);
                itemContainer.removeAllViews();
                itemContainer.addView(itemView);
                gjjIdEdit = (EditText) itemView.findViewById(R.id.edit_gjj_sfz);
                // The custom identity keyboard can only be attached here, after inflation has
                // created the field.
                idcKeyboard.attachTo(gjjIdEdit);

                gjjTelEdit = (EditText) itemView.findViewById(R.id.edit_gjj_tel);
                gjjPasswordEdit = (EditText) itemView
                        .findViewById(R.id.edit_gjj_password);
                focusField(gjjIdEdit);
                break;
            // Cases 2 to 6 never touch accountTipText, so its visibility stays as the layout
            // declares it.
            case 2:
                titleText.setText((CharSequence) CertificationTypes.getInstance().getTypeNames()
                        .get(registerType));
                tipsText.setText(getResources().getString(
                        R.string.register_tips_tax));
                itemView = LayoutInflater.from(this).inflate(
                        R.layout.register_item_tax, null);
                itemContainer.removeAllViews();
                itemContainer.addView(itemView);
                taxAccountEdit = (EditText) itemView
                        .findViewById(R.id.edit_tax);
                taxPasswordEdit = (EditText) itemView
                        .findViewById(R.id.edit_tax_password);
                taxTelEdit = (EditText) itemView
                        .findViewById(R.id.edit_tax_tel);
                focusField(taxAccountEdit);
                break;
            case 3:
                titleText.setText((CharSequence) CertificationTypes.getInstance().getTypeNames()
                        .get(registerType));
                tipsText.setText(getResources().getString(
                        R.string.register_tips_housebook));
                itemView = LayoutInflater.from(this).inflate(
                        R.layout.register_item_housebook, null);
                itemContainer.removeAllViews();
                itemContainer.addView(itemView);
                houseNumEdit = (EditText) itemView
                        .findViewById(R.id.edit_house_num);
                houseIdEdit = (EditText) itemView
                        .findViewById(R.id.edit_house_sfz);
                // Same keyboard attachment for the household-book identity field. The book number
                // above still uses the system keyboard.
                idcKeyboard.attachTo(houseIdEdit);

                houseTelEdit = (EditText) itemView
                        .findViewById(R.id.edit_house_tel);
                focusField(houseNumEdit);
                break;
            case 4:
                titleText.setText((CharSequence) CertificationTypes.getInstance().getTypeNames()
                        .get(registerType));
                tipsText.setText(getResources().getString(
                        R.string.register_tips_traffic));
                itemView = LayoutInflater.from(this).inflate(
                        R.layout.register_item_cheliang, null);
                itemContainer.removeAllViews();
                itemContainer.addView(itemView);
                trafficIdEdit = (EditText) itemView
                        .findViewById(R.id.edit_traffic_sfz);
                // The traffic form attaches the identity keyboard to its identity field. The plate
                // and engine fields keep the system keyboard.
                idcKeyboard.attachTo(trafficIdEdit);
                trafficPlateEdit = (EditText) itemView
                        .findViewById(R.id.edit_traffic_num);
                trafficEngineEdit = (EditText) itemView
                        .findViewById(R.id.edit_traffic_enginenum);
                trafficTelEdit = (EditText) itemView
                        .findViewById(R.id.edit_traffic_tel);
                focusField(trafficIdEdit);
                break;
            case 5:
                titleText.setText((CharSequence) CertificationTypes.getInstance().getTypeNames()
                        .get(registerType));
                tipsText.setText(getResources().getString(
                        R.string.register_tips_tel));
                itemView = LayoutInflater.from(this).inflate(
                        R.layout.register_item_tel, null);
                itemContainer.removeAllViews();
                itemContainer.addView(itemView);
                telIdEdit = (EditText) itemView.findViewById(R.id.edit_tel_sfz);
                // The phone form's identity field gets idcKeyboard. Focus is also placed there
                // first, because the identity number leads this form.
                idcKeyboard.attachTo(telIdEdit);

                telNumEdit = (EditText) itemView.findViewById(R.id.edit_tel_num);
                telPasswordEdit = (EditText) itemView
                        .findViewById(R.id.edit_tel_password);
                focusField(telIdEdit);
                break;
            case 6:
                titleText.setText((CharSequence) CertificationTypes.getInstance().getTypeNames()
                        .get(registerType));
                tipsText.setText(getResources().getString(
                        R.string.register_tips_citizen));
                itemView = LayoutInflater.from(this).inflate(
                        R.layout.register_item_ciziten, null);
                itemContainer.removeAllViews();
                itemContainer.addView(itemView);
                citizenNumEdit = (EditText) itemView
                        .findViewById(R.id.edit_ciziten_num);
                citizenPasswordEdit = (EditText) itemView
                        .findViewById(R.id.edit_ciziten_password);
                citizenTelEdit = (EditText) itemView
                        .findViewById(R.id.edit_citizen_tel);
                focusField(citizenNumEdit);
                break;
            case 7:
                if (nfcType == 0) {
                    // Type 7 uses literal titles instead of the CertificationTypes lookup,
                    // choosing between them by nfcType.
                    titleText.setText("市民卡NFC认证");
                } else {
                    titleText.setText("市民卡绑定");
                }
                accountTipText.setVisibility(View.GONE);
                tipsText.setText(getResources().getString(
                        R.string.register_tips_nfc));
                itemView = LayoutInflater.from(this).inflate(
                        R.layout.register_item_nfc, null);
                itemContainer.removeAllViews();
                itemContainer.addView(itemView);
                nfcLayout = (LinearLayout) itemView.findViewById(R.id.nfcline);
                nfcCardEdit = (EditText) itemView
                        .findViewById(R.id.edit_nfc_card);
                nfcNameEdit = (EditText) itemView
                        .findViewById(R.id.edit_nfc_name);
                nfcIdEdit = (EditText) itemView.findViewById(R.id.edit_nfc_sfz);
                nfcTelEdit = (EditText) itemView
                        .findViewById(R.id.edit_nfc_tel);
                idcKeyboard.attachTo(nfcIdEdit);

                // For the NFC form the card number field is hidden and the nfcline row is shown,
                // whatever the value of nfcType.
                nfcCardEdit.setVisibility(View.GONE);
                nfcLayout.setVisibility(View.VISIBLE);
                focusField(nfcNameEdit);
                break;
            case 16: // 支付宝
                titleText.setText("支付宝实名认证");

                String strtip = getResources().getString(
                        R.string.register_tips_alipay);
                // A non-null alipay_reg_tips value in IpApplication.moduleCache overrides the
                // bundled tip string. Both checks are needed, because a present key can still map
                // to an entry whose value is null, and reading that value would set null text.
                if (IpApplication.moduleCache.containsKey("alipay_reg_tips")
                        && IpApplication.moduleCache.get("alipay_reg_tips").value != null) {
                    strtip = IpApplication.moduleCache.get("alipay_reg_tips").value;
                }
                tipsText.setText(strtip);
                itemView = LayoutInflater.from(this).inflate(
                        R.layout.register_item_alipay, null);
                accountTipText.setVisibility(View.GONE);
                itemContainer.removeAllViews();
                itemContainer.addView(itemView);
                alipayNameEdit = (EditText) itemView
                        .findViewById(R.id.edit_alipay_name);
                alipayIdEdit = (EditText) itemView
                        .findViewById(R.id.edit_alipay_idnum);
                alipayTelEdit = (EditText) itemView
                        .findViewById(R.id.edit_alipay_tel);
                idcKeyboard.attachTo(alipayIdEdit);

                focusField(alipayNameEdit);
                break;

            // Type 200 reuses the type-16 tip source, layout and field bindings and differs only
            // in its title. onClick sends both types through the same branch.
            case 200: // 运营商
                titleText.setText(getResources().getString(
                        R.string.register_operator));

                String strtip200 = getResources().getString(
                        R.string.register_tips_alipay);
                if (IpApplication.moduleCache.containsKey("alipay_reg_tips")
                        && IpApplication.moduleCache.get("alipay_reg_tips").value != null) {
                    strtip200 = IpApplication.moduleCache.get("alipay_reg_tips").value;
                }
                tipsText.setText(strtip200);
                itemView = LayoutInflater.from(this).inflate(
                        R.layout.register_item_alipay, null);
                accountTipText.setVisibility(View.GONE);
                itemContainer.removeAllViews();
                itemContainer.addView(itemView);
                alipayNameEdit = (EditText) itemView
                        .findViewById(R.id.edit_alipay_name);
                alipayIdEdit = (EditText) itemView
                        .findViewById(R.id.edit_alipay_idnum);
                alipayTelEdit = (EditText) itemView
                        .findViewById(R.id.edit_alipay_tel);
                idcKeyboard.attachTo(alipayIdEdit);

                focusField(alipayNameEdit);
                break;

            case 18: // 支付宝芝麻信用认证
                titleText.setText("人脸识别认证");

                // With no faceRec_reg_tips value the tip is left empty; there is no bundled
                // fallback string for this type.
                String strtip18 = "";
                if (IpApplication.moduleCache.containsKey("faceRec_reg_tips")
                        && IpApplication.moduleCache.get("faceRec_reg_tips").value != null) {
                    strtip18 = IpApplication.moduleCache.get("faceRec_reg_tips").value;
                }
                tipsText.setText(strtip18);
                itemView = LayoutInflater.from(this).inflate(
                        R.layout.register_item_zmxy, null);
                accountTipText.setVisibility(View.GONE);
                itemContainer.removeAllViews();
                itemContainer.addView(itemView);
                zmxyNameEdit = (EditText) itemView
                        .findViewById(R.id.edit_zmxy_name);
                zmxyIdEdit = (EditText) itemView
                        .findViewById(R.id.edit_zmxy_idnum);
                zmxyTelEdit = (EditText) itemView
                        .findViewById(R.id.edit_zmxy_tel);
                idcKeyboard.attachTo(zmxyIdEdit);

                focusField(zmxyNameEdit);
                break;

            case 13: // 银联
                titleText.setText(getResources().getString(
                        R.string.register_unionpay));
                String cmcctips = getResources().getString(
                        R.string.register_tips_unionpay);
                // The two splits find the full-width brackets. For xx（yy）zz the first split gives
                // xx, so the start is 2 + 1 = 3, just past the opening bracket. The second split
                // gives xx（yy, so the end is 5. The span therefore covers yy and leaves both
                // brackets outside. The text is used unchanged, so the brackets stay visible.
                String[] yinFastStr = cmcctips.split("（");
                String[] yinFastStr2 = cmcctips.split("）");
                SpannableString spcStr2 = new SpannableString(cmcctips);
                spcStr2.setSpan(
                        new ForegroundColorSpan(getResources().getColor(
                                R.color.register_fast)), yinFastStr[0].length()
                                + 1, yinFastStr2[0].length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The clickable span covers the same bracketed range as the colour span, and
                // RegisterOnLineSecondActivity$3 receives the tap. tipsText gets
                // LinkMovementMethod just below so the tap is delivered.
                spcStr2.setSpan(
                        new ClickListenerSpan(new RegisterOnLineSecondActivity$3(this)), yinFastStr[0].length() + 1,
                        yinFastStr2[0].length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipsText.setMovementMethod(LinkMovementMethod.getInstance());
                tipsText.setText(spcStr2);
                itemView = LayoutInflater.from(this).inflate(
                        R.layout.register_item_unionpay, null);
                accountTipText.setVisibility(View.GONE);
                itemContainer.removeAllViews();
                itemContainer.addView(itemView);
                unionpayNameEdit = (EditText) itemView
                        .findViewById(R.id.edit_unionpay_name);
                unionpayIdEdit = (EditText) itemView
                        .findViewById(R.id.edit_unionpay_idnum);
                unionpayTelEdit = (EditText) itemView
                        .findViewById(R.id.edit_unionpay_tel);
                unionpayCardEdit = (EditText) itemView
                        .findViewById(R.id.edit_unionpay_card);
                idcKeyboard.attachTo(unionpayIdEdit);

                focusField(unionpayNameEdit);
                break;

            case 14: // 联通实名认证
                titleText.setText("联通实名认证");
                String strtip14 = "";
                // Tip precedence for type 14. A cached lian_tong_tips text is used as is.
                // Otherwise the bundled template is formatted with the cached mobile_auth_haoduan
                // list, with each # turned into a full-width comma, or with a built-in prefix
                // list.
                if (IpApplication.moduleCache.containsKey("lian_tong_tips")
                        && IpApplication.moduleCache.get("lian_tong_tips").value != null) {
                    strtip14 = IpApplication.moduleCache.get("lian_tong_tips").value;
                } else {
                    if (IpApplication.moduleCache.containsKey("mobile_auth_haoduan")
                            && IpApplication.moduleCache.get("mobile_auth_haoduan").value != null) {
                        unicomPrefixes = IpApplication.moduleCache.get("mobile_auth_haoduan").value;
                        strtip14 = getResources().getString(
                                R.string.register_tips_chinaunicon,
                                unicomPrefixes.replaceAll("#", "，"));
                    } else {
                        strtip14 = getResources().getString(
                                R.string.register_tips_chinaunicon,
                                "130，131，132，155，156，186，145，176");
                    }
                }
                // unicomPrefixes is set again here, whichever tip was chosen, so the onClick
                // carrier check always has a #-separated list: the cached value when present, else
                // the built-in one.
                if (IpApplication.moduleCache.containsKey("mobile_auth_haoduan")
                        && IpApplication.moduleCache.get("mobile_auth_haoduan").value != null) {
                    unicomPrefixes = IpApplication.moduleCache.get("mobile_auth_haoduan").value;
                } else {
                    unicomPrefixes = "130#131#132#155#156#186#145#176";
                }

                // Only a tip containing ## markers (two or more parts) gets its second part
                // coloured. For Use ##130,131## numbers the parts are Use , 130,131 and numbers,
                // and the span covers 130,131 at offsets 4..11 of the cleaned text.
                String[] unicomFastStr = strtip14.split("##");
                SpannableString spcStr3 = new SpannableString(
                        strtip14.replaceAll("##", ""));
                if (unicomFastStr.length >= 2) {
                    spcStr3.setSpan(
                            new ForegroundColorSpan(getResources().getColor(
                                    R.color.register_fast)),
                            unicomFastStr[0].length(), unicomFastStr[0].length()
                                    + unicomFastStr[1].length(),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tipsText.setText(spcStr3);
                itemView = LayoutInflater.from(this).inflate(
                        R.layout.register_item_unicon, null);
                accountTipText.setVisibility(View.GONE);
                itemContainer.removeAllViews();
                itemContainer.addView(itemView);
                unicomNameEdit = (EditText) itemView
                        .findViewById(R.id.edit_chinaunicon_name);
                unicomIdEdit = (EditText) itemView
                        .findViewById(R.id.edit_chinaunicon_idnum);
                unicomTelEdit = (EditText) itemView
                        .findViewById(R.id.edit_chinaunicon_tel);
                idcKeyboard.attachTo(unicomIdEdit);
                focusField(unicomNameEdit);
                break;

            case 15: // 电信实名认证
                titleText.setText("电信实名认证");
                String strtip15 = "";
                if (IpApplication.moduleCache.containsKey("dian_xin_tips")
                        && IpApplication.moduleCache.get("dian_xin_tips").value != null) {
                    strtip15 = IpApplication.moduleCache.get("dian_xin_tips").value;
                } else {
                    if (IpApplication.moduleCache.containsKey("mobile_dianxin_haoduan")
                            && IpApplication.moduleCache.get("mobile_dianxin_haoduan").value != null) {
                        telecomPrefixes = IpApplication.moduleCache
                                .get("mobile_dianxin_haoduan").value;
                        strtip15 = getResources().getString(
                                R.string.register_tips_telecom,
                                telecomPrefixes.replaceAll("#", "，"));
                    } else {
                        strtip15 = getResources().getString(
                                R.string.register_tips_telecom,
                                "177，189，181，180，153，133");
                    }
                }
                // As for type 14, the prefix list is read again after the tip is chosen, so the
                // carrier check has a list even when dian_xin_tips supplied the text.
                if (IpApplication.moduleCache.containsKey("mobile_dianxin_haoduan")
                        && IpApplication.moduleCache.get("mobile_dianxin_haoduan").value != null) {
                    telecomPrefixes = IpApplication.moduleCache.get(
                            "mobile_dianxin_haoduan").value;
                } else {
                    telecomPrefixes = "177#189#181#180#153#133";
                }
                // Same ## colouring as type 14. A tip with no markers yields one part and gets no
                // span.
                String[] chinaTelecomFastStr = strtip15.split("##");
                SpannableString chinaTelecomStr = new SpannableString(
                        strtip15.replaceAll("##", ""));
                if (chinaTelecomFastStr.length >= 2) {
                    chinaTelecomStr
                            .setSpan(
                                    new ForegroundColorSpan(getResources()
                                            .getColor(R.color.register_fast)),
                                    chinaTelecomFastStr[0].length(),
                                    chinaTelecomFastStr[0].length()
                                            + chinaTelecomFastStr[1].length(),
                                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tipsText.setText(chinaTelecomStr);
                itemView = LayoutInflater.from(this).inflate(
                        R.layout.register_item_telecom, null);
                accountTipText.setVisibility(View.GONE);
                itemContainer.removeAllViews();
                itemContainer.addView(itemView);
                telecomNameEdit = (EditText) itemView
                        .findViewById(R.id.edit_telecom_name);
                telecomIdEdit = (EditText) itemView
                        .findViewById(R.id.edit_telecom_idnum);
                telecomTelEdit = (EditText) itemView
                        .findViewById(R.id.edit_telecom_tel);
                idcKeyboard.attachTo(telecomIdEdit);
                focusField(telecomNameEdit);
                break;

            case 17: // 移动实名认证
                titleText.setText("移动实名认证");
                // Type 17 takes its fallback prefix list from a resource string rather than a
                // literal. A cached yidong_auth_haoduan value, when present, replaces it both in
                // the tip and for the later carrier check.
                mobilePrefixes = getResources().getString(
                        R.string.yidong_mobile_haoduan);
                String strtip17 = "";
                if (IpApplication.moduleCache.containsKey("yidong_china_tips")
                        && IpApplication.moduleCache.get("yidong_china_tips").value != null) {
                    strtip17 = IpApplication.moduleCache.get("yidong_china_tips").value;
                } else {
                    if (IpApplication.moduleCache.containsKey("yidong_auth_haoduan")
                            && IpApplication.moduleCache.get("yidong_auth_haoduan").value != null) {
                        mobilePrefixes = IpApplication.moduleCache.get("yidong_auth_haoduan").value;
                    }
                    strtip17 = getResources().getString(
                            R.string.register_tips_yidong,
                            mobilePrefixes.replaceAll("#", "，"));
                }
                // Repeated outside the else so the cached list also wins when yidong_china_tips
                // supplied the tip text.
                if (IpApplication.moduleCache.containsKey("yidong_auth_haoduan")
                        && IpApplication.moduleCache.get("yidong_auth_haoduan").value != null) {
                    mobilePrefixes = IpApplication.moduleCache.get("yidong_auth_haoduan").value;
                }
                String[] yidongFastStr = strtip17.split("##");
                SpannableString spcStr5 = new SpannableString(
                        strtip17.replaceAll("##", ""));
                if (yidongFastStr.length >= 2) {
                    spcStr5.setSpan(
                            new ForegroundColorSpan(getResources().getColor(
                                    R.color.register_fast)),
                            yidongFastStr[0].length(), yidongFastStr[0].length()
                                    + yidongFastStr[1].length(),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tipsText.setText(spcStr5);
                itemView = LayoutInflater.from(this).inflate(
                        R.layout.register_item_yidong, null);
                accountTipText.setVisibility(View.GONE);
                itemContainer.removeAllViews();
                itemContainer.addView(itemView);
                yidongNameEdit = (EditText) itemView
                        .findViewById(R.id.edit_yidong_name);
                yidongIdEdit = (EditText) itemView
                        .findViewById(R.id.edit_yidong_idnum);
                yidongTelEdit = (EditText) itemView
                        .findViewById(R.id.edit_yidong_tel);
                idcKeyboard.attachTo(yidongIdEdit);
                focusField(yidongNameEdit);
                break;
            case 101: // 公安部人脸识别认证
                titleText.setText("公安部认证");
                // Type 101 shows no tip text at all.
                tipsText.setText("");
                itemView = LayoutInflater.from(this).inflate(
                        R.layout.register_item_globalface, null);
                accountTipText.setVisibility(View.GONE);
                itemContainer.removeAllViews();
                itemContainer.addView(itemView);
                globalFaceNameEdit = (EditText) itemView
                        .findViewById(R.id.edit_globalface_name);
                globalFaceIdEdit = (EditText) itemView
                        .findViewById(R.id.edit_globalface_idnum);
                globalFaceTelEdit = (EditText) itemView
                        .findViewById(R.id.edit_globalface_tel);
                idcKeyboard.attachTo(globalFaceIdEdit);

                focusField(globalFaceNameEdit);
                break;

            case 100: // 运营商实名认证
                titleText.setText(getResources().getString(
                        R.string.register_operator));
                mobilePrefixes = getResources().getString(
                        R.string.yidong_mobile_haoduan);
                String cmcctips17 = "";
                // A tip stored in AddressPrefs is preferred. Literal backslash-n pairs in it are
                // turned into real line breaks before it is shown; otherwise the bundled resource
                // is used.
                if (AddressPrefs.hasValue(this, "mobileReg_tips")
                        && AddressPrefs.getValue(this, "mobileReg_tips") != null) {
                    cmcctips17 = AddressPrefs
                            .getValue(this, "mobileReg_tips").replace("\\n", "\n");
                } else {
                    cmcctips17 = getResources().getString(
                            R.string.register_tips_mobile);
                }
                String[] mmFastStr = cmcctips17.split("##");
                SpannableString spcStr17 = new SpannableString(
                        cmcctips17.replaceAll("##", ""));
                // Parts 1, 3 and 5 are coloured only when the text splits into at least six parts.
                // Each span starts at the summed length of all earlier parts. For a##b##c##d##e##f
                // the cleaned text abcdef gets spans at 1..2, 3..4 and 5..6.
                if (mmFastStr.length >= 6) {
                    spcStr17.setSpan(
                            new ForegroundColorSpan(getResources().getColor(
                                    R.color.register_fast)),
                            mmFastStr[0].length(), mmFastStr[0].length()
                                    + mmFastStr[1].length(),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spcStr17.setSpan(
                            new ForegroundColorSpan(getResources().getColor(
                                    R.color.register_fast)),
                            mmFastStr[0].length() + mmFastStr[1].length()
                                    + mmFastStr[2].length(),
                            mmFastStr[0].length() + mmFastStr[1].length()
                                    + mmFastStr[2].length()
                                    + mmFastStr[3].length(),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spcStr17.setSpan(
                            new ForegroundColorSpan(getResources().getColor(
                                    R.color.register_fast)),
                            mmFastStr[0].length() + mmFastStr[1].length()
                                    + mmFastStr[2].length()
                                    + mmFastStr[3].length()
                                    + mmFastStr[4].length(),
                            mmFastStr[0].length() + mmFastStr[1].length()
                                    + mmFastStr[2].length()
                                    + mmFastStr[3].length()
                                    + mmFastStr[4].length()
                                    + mmFastStr[5].length(),
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tipsText.setText(spcStr17);
                itemView = LayoutInflater.from(this).inflate(
                        R.layout.register_item_mobile, null);
                accountTipText.setVisibility(View.GONE);
                itemContainer.removeAllViews();
                itemContainer.addView(itemView);
                operatorNameEdit = (EditText) itemView
                        .findViewById(R.id.edit_mobile_name);
                operatorIdEdit = (EditText) itemView
                        .findViewById(R.id.edit_mobile_idnum);
                operatorTelEdit = (EditText) itemView
                        .findViewById(R.id.edit_mobile_tel);
                idcKeyboard.attachTo(operatorIdEdit);
                focusField(operatorNameEdit);
                break;

            case 10: // 集团邀请码认证
                titleText.setText("邀请码认证");
                tipsText.setText(getResources().getString(
                        R.string.register_tips_account));
                itemView = LayoutInflater.from(this).inflate(
                        R.layout.register_item_accountact, null);
                // Only the invitation-code form shows accountTipText. Every other case that sets
                // its visibility hides it.
                accountTipText.setVisibility(View.VISIBLE);
                itemContainer.removeAllViews();
                itemContainer.addView(itemView);
                accountPhoneEdit = (EditText) itemView
                        .findViewById(R.id.edit_account_phone);
                accountIdEdit = (EditText) itemView
                        .findViewById(R.id.edit_account_sfz);
                activeCodeEdit = (EditText) itemView
                        .findViewById(R.id.edit_account_code);
                accountNameEdit = (EditText) itemView
                        .findViewById(R.id.edit_account_name);
                idcKeyboard.attachTo(accountIdEdit);
                // Focus goes to the invitation code first, although the code is not the first
                // field bound.
                focusField(activeCodeEdit);

                // RegisterOnLineSecondActivity$5 watches focus changes on the code field.
                activeCodeEdit
                        .setOnFocusChangeListener(new RegisterOnLineSecondActivity$5(this));
                break;
            case 8:
                accountTipText.setVisibility(View.GONE);
                titleText.setText("手持身份证照片认证");
                tipsText.setText(getResources().getString(
                        R.string.register_tips_fast));
                itemView = LayoutInflater.from(this).inflate(
                        R.layout.register_item_underline, null);
                itemContainer.removeAllViews();
                itemContainer.addView(itemView);
                underlineTelEdit = (EditText) itemView
                        .findViewById(R.id.edit_under_tel);
                underlineIdEdit = (EditText) itemView
                        .findViewById(R.id.edit_under_sfz);
                underlineNameEdit = (EditText) itemView
                        .findViewById(R.id.edit_under_name);
                // The type-8 identity field gets the custom keyboard, while focus starts on the
                // name field.
                idcKeyboard.attachTo(underlineIdEdit);
                focusField(underlineNameEdit);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the next button sends requests. The back and protocol views each just navigate.
        switch (v.getId()) {
            case R.id.btn_left:// 返回
                // A tap that ClickThrottle.isFastPost reports as a rapid repeat is dropped before
                // anything else happens.
                if (ClickThrottle.isFastPost()) {
                    return;
                }
                // The soft keyboard is hidden before finish so it does not stay up over the
                // previous screen.
                com.ixlavik.intelligenceportal.utils.KeyboardUtils
                        .hideKeyboard(this);
                finish();
                break;
            case R.id.btn_next: // 提交表单
                // 检测网络
                if (!NetworkUtils2.isConnected(this)) {
                    Toast.makeText(this, "网络无法连接，请检查网络！", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                if (ClickThrottle.isFastPost()) {
                    return;
                }

                // For type 8 the three emptiness checks run separately, so several toasts can be
                // queued by one tap. The phone format, identity format and protocol checks form an
                // else-if chain that starts only once the identity field is filled.
                if (registerType == 8) {
                    boolean doNext = true;

                    if (!isFieldFilled(underlineNameEdit)) {
                        Toast.makeText(RegisterOnLineSecondActivity.this, "请输入姓名",
                                Toast.LENGTH_LONG).show();
                        doNext = false;
                    }
                    if (!isFieldFilled(underlineTelEdit)) {
                        Toast.makeText(RegisterOnLineSecondActivity.this,
                                "请输入手机号", Toast.LENGTH_LONG).show();
                        doNext = false;
                    }
                    if (!isFieldFilled(underlineIdEdit)) {
                        Toast.makeText(RegisterOnLineSecondActivity.this,
                                "请输入身份证号", Toast.LENGTH_LONG).show();
                        doNext = false;
                    } else if (!CredentialHasher
                            .isValidPhone(underlineTelEdit.getText()
                                    .toString())) {
                        // The phone format is checked only when the identity field is non-empty,
                        // because this check hangs on that else-if chain.
                        Toast.makeText(RegisterOnLineSecondActivity.this,
                                "手机号码输入格式不正确", Toast.LENGTH_LONG).show();
                        doNext = false;
                    } else if (!CredentialHasher.isValidIdCard(underlineIdEdit
                            .getText().toString())) {
                        Toast.makeText(RegisterOnLineSecondActivity.this,
                                "身份证号输入格式不正确", Toast.LENGTH_LONG).show();
                        doNext = false;
                    } else if (!protocolCheck.isChecked()) {
                        Toast.makeText(RegisterOnLineSecondActivity.this,
                                "请阅读并同意《我的聊城软件使用协议》", Toast.LENGTH_LONG).show();
                        doNext = false;
                    }

                    if (doNext) {

                        // Stores phone and identity number as one comma-joined string; phone p and
                        // id i give p,i. commit writes it synchronously, before the request is
                        // built.
                        SharedPreferences.Editor editor = getSharedPreferences("spName", MODE_PRIVATE).edit();
                        editor.putString("UNDERLINE_NAME_DFZ",
                                underlineTelEdit.getText().toString() + ","
                                        + underlineIdEdit.getText().toString());
                        editor.commit();

                        // The popup is shown only when it exists and is not already up, so
                        // repeated submits do not stack it. The reply handlers dismiss it on the
                        // way in.
                        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                            mPopupDialog.show();
                        }

                        // The typed phone number becomes the application-wide user id before the
                        // request goes out.
                        IpApplication.getInstance().setUserId(
                                underlineTelEdit.getText().toString());

                        Map<String, Object> map = new HashMap<String, Object>();
                        // bindType 10 is what the 100013 reply handler forwards to the third step.
                        bindType = "10";
                        map.put("phone", underlineTelEdit.getText().toString());
                        map.put("idNumber", underlineIdEdit.getText().toString());
                        phoneNumber = underlineTelEdit.getText().toString();

                        Map<String, Object> params = new HashMap<>();
                        params.put("phone", underlineTelEdit.getText().toString());
                        params.put("idcard", underlineIdEdit.getText().toString());
                        params.put("name", underlineNameEdit.getText().toString());
                        // userId is the id extra read in onCreate; if the launcher did not pass
                        // one, it is null here.
                        params.put("id", userId);
                        params.put("t", TimeUtil.now());
                        params.put("sign_type", "md5");
                        // Signing order matters: t and sign_type go in first, then sign is the MD5
                        // of SignatureUtils.buildSignedQuery over the map as it stands at that
                        // moment. Any field put after this line is not part of what was hashed.
                        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
                        // The reply comes back as action 100013 in the four-argument onPostHandle,
                        // which opens RegisterOnLineThirdActivity.
                        requestClient.send(100013, params);
                    }
                } else if (registerType == 10) { // 集团邀请码认证
                    // Unlike type 8, these checks form a single else-if chain, so each tap reports
                    // only the first problem found.
                    boolean doNext = true;

                    if (!isFieldFilled(activeCodeEdit)) {
                        Toast.makeText(RegisterOnLineSecondActivity.this,
                                "请输入邀请码", Toast.LENGTH_LONG).show();
                        doNext = false;
                    } else if (!isFieldFilled(accountIdEdit)) {
                        Toast.makeText(RegisterOnLineSecondActivity.this,
                                "请输入身份证号", Toast.LENGTH_LONG).show();
                        doNext = false;
                    } else if (!isFieldFilled(accountPhoneEdit)) {
                        Toast.makeText(RegisterOnLineSecondActivity.this,
                                "请输入手机号", Toast.LENGTH_LONG).show();
                        doNext = false;
                    } else if (!isFieldFilled(accountNameEdit)) {
                        Toast.makeText(RegisterOnLineSecondActivity.this, "请输入姓名",
                                Toast.LENGTH_LONG).show();
                        doNext = false;
                    } else if (!CredentialHasher
                            .isValidPhone(accountPhoneEdit.getText().toString())) {
                        Toast.makeText(RegisterOnLineSecondActivity.this,
                                "手机号码输入格式不正确", Toast.LENGTH_LONG).show();
                        doNext = false;
                    } else if (!CredentialHasher.isValidIdCard(accountIdEdit
                            .getText().toString())) {
                        Toast.makeText(RegisterOnLineSecondActivity.this,
                                "身份证号格式不正确", Toast.LENGTH_LONG).show();
                        doNext = false;
                    } else if (!protocolCheck.isChecked()) {
                        Toast.makeText(RegisterOnLineSecondActivity.this,
                                "请阅读并同意《我的聊城软件使用协议》", Toast.LENGTH_LONG).show();
                        doNext = false;
                    }
                    if (doNext) {
                        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                            mPopupDialog.show();
                        }
                        // The phone number is stored both here and as the user id before the
                        // request. The 100021 handler reads the phone field again rather than this
                        // field.
                        phoneNumber = accountPhoneEdit.getText().toString();
                        IpApplication.getInstance().setUserId(phoneNumber);
                        Map<String, Object> params = new HashMap<>();
                        params.put("code", activeCodeEdit.getText().toString());
                        // Only this flow, the fund flow and the NFC flow pass the identity number
                        // through CredentialHasher.encode; every other flow sends it as typed.
                        params.put("idcard", CredentialHasher.encode(accountIdEdit.getText()
                                .toString()));
                        params.put("phone", accountPhoneEdit.getText().toString());
                        params.put("name", accountNameEdit.getText().toString());
                        params.put("t", TimeUtil.now());
                        params.put("sign_type", "md5");
                        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
                        // The 100021 reply body supplies the name stored in AppState and the id
                        // forwarded to the third step.
                        requestClient.send(100021, params);
                    }
                } else if (registerType == 1) { // 公积金，先查询数据链接状态
                    // The fund input is checked here and checked again inside submitForm after the
                    // 2707 reply, because submitForm re-runs checkProvidentFundInput for type 1.
                    if (checkProvidentFundInput()) {
                        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                            mPopupDialog.show();
                        }
                        Map<String, Object> params = new HashMap<>();
                        // Action 2707 carries an empty map. The fundOpen flag in its reply decides
                        // whether submitForm runs and sends action 500.
                        requestClient.send(2707, params);
                    }
                } else if (registerType == 18) { // 支付宝芝麻信用认证
                    // Types 18, 16, 200, 13, 14, 15, 17, 100 and 101 report problems with
                    // showAlertDialog; the other flows use toasts.
                    boolean doNext = true;

                    if (!isFieldFilled(zmxyNameEdit)) {
                        showAlertDialog("请输入姓名");
                        doNext = false;
                    } else if (!isFieldFilled(zmxyIdEdit)) {
                        showAlertDialog("请输入身份证号");
                        doNext = false;
                    } else if (!isFieldFilled(zmxyTelEdit)) {
                        showAlertDialog("请输入手机号");
                        doNext = false;
                    } else if (!CredentialHasher.isValidIdCard(zmxyIdEdit.getText()
                            .toString())) {
                        showAlertDialog("身份证错误");
                        doNext = false;
                    } else if (!CredentialHasher.isValidPhone(zmxyTelEdit.getText()
                            .toString())) {
                        showAlertDialog("手机号错误");
                        doNext = false;
                    } else if (!protocolCheck.isChecked()) {
                        showAlertDialog("请阅读并同意《我的聊城软件使用协议》");
                        doNext = false;
                    }
                    if (doNext) {
                        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                            mPopupDialog.show();
                        }
                        // phoneNumber is captured now because the 100019 handler later writes it
                        // into AppState.
                        phoneNumber = zmxyTelEdit.getText().toString();

                        IpApplication.getInstance().setUserId(phoneNumber);

                        Map<String, Object> params = new HashMap<>();
                        params.put("idcard", zmxyIdEdit.getText().toString());
                        params.put("name", zmxyNameEdit.getText().toString());
                        params.put("phone", zmxyTelEdit.getText().toString());
                        params.put("t", TimeUtil.now());
                        params.put("sign_type", "md5");
                        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
                        // bizCode is added after sign has been computed, so it travels with the
                        // request but is outside the hashed map.
                        params.put("bizCode", ServiceFactory.build().getBizCode(this));
                        // The 100019 reply carries the verify-service url and certifyId that the
                        // handler passes to ServiceFactory.startService.
                        requestClient.send(100019, params);
                    }
                } else if (registerType == 16 || registerType == 200) { // 支付宝实名认证
                    // Types 16 and 200 share this branch, the same alipay* fields and action
                    // 100017.
                    boolean doNext = true;

                    if (!isFieldFilled(alipayNameEdit)) {
                        showAlertDialog("请输入姓名");
                        doNext = false;
                    } else if (!isFieldFilled(alipayIdEdit)) {
                        showAlertDialog("请输入身份证号");
                        doNext = false;
                    } else if (!isFieldFilled(alipayTelEdit)) {
                        showAlertDialog("请输入手机号");
                        doNext = false;
                    } else if (!CredentialHasher.isValidIdCard(alipayIdEdit.getText()
                            .toString())) {
                        showAlertDialog("身份证错误");
                        doNext = false;
                    } else if (!CredentialHasher.isValidPhone(alipayTelEdit.getText()
                            .toString())) {
                        showAlertDialog("手机号错误");
                        doNext = false;
                    } else if (!protocolCheck.isChecked()) {
                        showAlertDialog("请阅读并同意《我的聊城软件使用协议》");
                        doNext = false;
                    }

                    if (doNext) {
                        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                            mPopupDialog.show();
                        }

                        phoneNumber = alipayTelEdit.getText().toString();

                        IpApplication.getInstance().setUserId(phoneNumber);

                        Map<String, Object> params = new HashMap<>();
                        // Name, identity number and phone are sent as typed. The signature over
                        // them is added last, after t and sign_type.
                        params.put("idcard", alipayIdEdit.getText().toString());
                        params.put("name", alipayNameEdit.getText().toString());
                        params.put("phone", alipayTelEdit.getText().toString());
                        params.put("t", TimeUtil.now());
                        params.put("sign_type", "md5");
                        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
                        // The 100017 reply handler reads only pid, privateKey, appid and id, so
                        // the typed name is recorded in AppState here, before sending.
                        AppState.from(this).setUserName("" + alipayNameEdit.getText().toString());
                        // The reply leads to AlipayAuthHelper.startAuth, then the handler's 100018
                        // request, then the third step.
                        requestClient.send(100017, params);
                    }
                } else if (registerType == 13) { // 银联
                    // The bank card number is required here but is checked last, after the
                    // identity and phone formats.
                    boolean doNext = true;

                    if (!isFieldFilled(unionpayNameEdit)) {
                        showAlertDialog("请输入姓名");
                        doNext = false;
                    } else if (!isFieldFilled(unionpayIdEdit)) {
                        showAlertDialog("请输入身份证号");
                        doNext = false;
                    } else if (!isFieldFilled(unionpayTelEdit)) {
                        showAlertDialog("请输入手机号");
                        doNext = false;
                    } else if (!CredentialHasher.isValidIdCard(unionpayIdEdit
                            .getText().toString())) {
                        showAlertDialog("身份证错误");
                        doNext = false;
                    } else if (!CredentialHasher.isValidPhone(unionpayTelEdit.getText()
                            .toString())) {
                        showAlertDialog("手机号错误");
                        doNext = false;
                    } else if (!isFieldFilled(unionpayCardEdit)) {
                        showAlertDialog("请输入银行卡号");
                        doNext = false;
                    } else if (!protocolCheck.isChecked()) {
                        showAlertDialog("请阅读并同意《我的聊城软件使用协议》");
                        doNext = false;
                    }

                    if (doNext) {
                        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                            mPopupDialog.show();
                        }
                        phoneNumber = unionpayTelEdit.getText().toString();

                        IpApplication.getInstance().setUserId(phoneNumber);

                        Map<String, Object> params = new HashMap<>();
                        params.put("name", unionpayNameEdit.getText().toString());
                        params.put("phone", unionpayTelEdit.getText().toString());
                        params.put("idcard", unionpayIdEdit.getText().toString());
                        // cardNo is placed before t and sign_type, so it is inside the signed map.
                        params.put("cardNo", unionpayCardEdit.getText().toString());
                        params.put("t", TimeUtil.now());
                        params.put("sign_type", "md5");
                        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
                        AppState.from(this).setUserName("" + unionpayNameEdit.getText().toString());
                        // Action 100030's reply body string becomes the id extra for the third
                        // step.
                        requestClient.send(100030,
                                params);
                    }
                } else if (registerType == 14) { // 联通
                    // 实名认证
                    boolean doNext = true;

                    // The carrier flows 14, 15 and 17 send action 2711 with bindType, userName,
                    // phone and idNumber and no signature fields.
                    if (!isFieldFilled(unicomNameEdit)) {
                        showAlertDialog("请输入姓名");
                        doNext = false;
                    } else if (!isFieldFilled(unicomIdEdit)) {
                        showAlertDialog("请输入身份证号");
                        doNext = false;
                    } else if (!isFieldFilled(unicomTelEdit)) {
                        showAlertDialog("请输入联通手机号");
                        doNext = false;
                    } else if (!CredentialHasher.isValidIdCard(unicomIdEdit.getText()
                            .toString())) {
                        showAlertDialog("身份证错误");
                        doNext = false;
                    } else if (!CredentialHasher.isValidPhone(unicomTelEdit.getText()
                            .toString())) {
                        showAlertDialog("手机号错误");
                        doNext = false;
                    } else if (!isCarrierNumber(
                            unicomTelEdit.getText().toString(), unicomPrefixes)) {
                        // Reached when the first three digits of the phone match no entry of
                        // unicomPrefixes. The check runs after isValidPhone, because
                        // isCarrierNumber takes the first three characters of the phone.
                        showAlertDialog("您的手机号不是联通号码，请使用江苏联通号码认证");
                        doNext = false;
                    } else if (!protocolCheck.isChecked()) {
                        showAlertDialog("请阅读并同意《我的聊城软件使用协议》");
                        doNext = false;

                    }

                    if (doNext) {
                        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                            mPopupDialog.show();
                        }

                        phoneNumber = unicomTelEdit.getText().toString();

                        IpApplication.getInstance().setUserId(phoneNumber);

                        Map<String, Object> params = new HashMap<>();
                        // The 2711 reply handler forwards the bindType returned in the reply, not
                        // this field.
                        bindType = "14";
                        params.put("bindType", "14");
                        params.put("userName", unicomNameEdit.getText().toString());
                        params.put("phone", unicomTelEdit.getText().toString());
                        params.put("idNumber", unicomIdEdit.getText().toString());
                        // Action 2711 is answered in the five-argument onPostHandle. It is sent
                        // the same way for types 14, 15 and 17, which differ only in bindType.
                        requestClient.send(2711, params);
                    }
                } else if (registerType == 15) { // 电信
                    // 实名认证
                    boolean doNext = true;

                    if (!isFieldFilled(telecomNameEdit)) {
                        showAlertDialog("请输入姓名");
                        doNext = false;
                    } else if (!isFieldFilled(telecomIdEdit)) {
                        showAlertDialog("请输入身份证号");
                        doNext = false;
                    } else if (!isFieldFilled(telecomTelEdit)) {
                        showAlertDialog("请输入电信手机号");
                        doNext = false;
                    } else if (!CredentialHasher.isValidIdCard(telecomIdEdit
                            .getText().toString())) {
                        showAlertDialog("身份证错误");
                        doNext = false;
                    } else if (!CredentialHasher.isValidPhone(telecomTelEdit.getText()
                            .toString())) {
                        showAlertDialog("手机号错误");
                        doNext = false;
                    } else if (!isCarrierNumber(
                            telecomTelEdit.getText().toString(), telecomPrefixes)) {
                        // Here the phone's first three digits are checked against telecomPrefixes,
                        // filled in onCreate for type 15.
                        showAlertDialog("您的手机号不是电信号码，请使用江苏电信号码认证");
                        doNext = false;
                    } else if (!protocolCheck.isChecked()) {
                        showAlertDialog("请阅读并同意《我的聊城软件使用协议》");
                        doNext = false;

                    }

                    if (doNext) {
                        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                            mPopupDialog.show();
                        }

                        phoneNumber = telecomTelEdit.getText().toString();
                        IpApplication.getInstance().setUserId(phoneNumber);

                        Map<String, Object> params = new HashMap<>();
                        // Type 15 uses bindType 15; otherwise the request matches the type-14 one.
                        bindType = "15";
                        params.put("bindType", "15");
                        params.put("userName", telecomNameEdit.getText().toString());
                        params.put("phone", telecomTelEdit.getText().toString());
                        params.put("idNumber", telecomIdEdit.getText().toString());
                        requestClient.send(2711, params);
                    }
                } else if (registerType == 100) { // 运营商
                    // 实名认证
                    boolean doNext = true;

                    // Type 100 has no carrier prefix check. It sends a signed request as action
                    // 100029 rather than 2711.
                    if (!isFieldFilled(operatorNameEdit)) {
                        showAlertDialog("请输入姓名");
                        doNext = false;
                    } else if (!isFieldFilled(operatorIdEdit)) {
                        showAlertDialog("请输入身份证号");
                        doNext = false;
                    } else if (!isFieldFilled(operatorTelEdit)) {
                        showAlertDialog("请输入手机号");
                        doNext = false;
                    } else if (!CredentialHasher.isValidIdCard(operatorIdEdit.getText()
                            .toString())) {
                        showAlertDialog("身份证错误");
                        doNext = false;
                    } else if (!CredentialHasher.isValidPhone(operatorTelEdit.getText()
                            .toString())) {
                        showAlertDialog("手机号错误");
                        doNext = false;
                    } else if (!protocolCheck.isChecked()) {
                        showAlertDialog("请阅读并同意《我的聊城软件使用协议》");
                        doNext = false;

                    }

                    if (doNext) {
                        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                            mPopupDialog.show();
                        }

                        phoneNumber = operatorTelEdit.getText().toString();

                        IpApplication.getInstance().setUserId(phoneNumber);

                        Map<String, Object> params = new HashMap<>();
                        params.put("name", operatorNameEdit.getText().toString());
                        params.put("phone", operatorTelEdit.getText().toString());
                        params.put("idcard", operatorIdEdit.getText().toString());
                        // t and sign_type are added after the form fields, and sign after them, so
                        // the hash covers name, phone and identity number.
                        params.put("t", TimeUtil.now());
                        params.put("sign_type", "md5");
                        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
                        AppState.from(this).setUserName("" + operatorNameEdit.getText().toString());
                        // The 100029 reply body string becomes the id extra for the third step.
                        requestClient.send(100029,
                                params);
                    }
                } else if (registerType == 17) { // 移动
                    // 实名认证
                    boolean doNext = true;

                    // Type 17 compares the phone's first three digits with mobilePrefixes, set in
                    // onCreate from the resource or the cache.
                    if (!isFieldFilled(yidongNameEdit)) {
                        showAlertDialog("请输入姓名");
                        doNext = false;
                    } else if (!isFieldFilled(yidongIdEdit)) {
                        showAlertDialog("请输入身份证号");
                        doNext = false;
                    } else if (!isFieldFilled(yidongTelEdit)) {
                        showAlertDialog("请输入移动手机号");
                        doNext = false;
                    } else if (!CredentialHasher.isValidIdCard(yidongIdEdit
                            .getText().toString())) {
                        showAlertDialog("身份证错误");
                        doNext = false;
                    } else if (!CredentialHasher.isValidPhone(yidongTelEdit.getText()
                            .toString())) {
                        showAlertDialog("手机号错误");
                        doNext = false;
                    } else if (!isCarrierNumber(
                            yidongTelEdit.getText().toString(), mobilePrefixes)) {
                        showAlertDialog("您的手机号不是移动号码，请使用南京移动号码认证");
                        doNext = false;
                    } else if (!protocolCheck.isChecked()) {
                        showAlertDialog("请阅读并同意《我的聊城软件使用协议》");
                        doNext = false;

                    }

                    if (doNext) {
                        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                            mPopupDialog.show();
                        }

                        phoneNumber = yidongTelEdit.getText().toString();
                        IpApplication.getInstance().setUserId(phoneNumber);

                        Map<String, Object> params = new HashMap<>();
                        // Type 17 uses bindType 17 and otherwise mirrors the other two 2711 flows.
                        bindType = "17";
                        params.put("bindType", "17");
                        params.put("userName", yidongNameEdit.getText().toString());
                        params.put("phone", yidongTelEdit.getText().toString());
                        params.put("idNumber", yidongIdEdit.getText().toString());
                        requestClient.send(2711, params);
                    }
                } else if (registerType == 101) {//公安部人脸库识别

                    // Type 101 starts a chain of three steps: action 100108, then the liveness
                    // screen with request code 8, then the 100109 upload from onActivityResult.
                    boolean doNext = true;

                    if (!isFieldFilled(globalFaceNameEdit)) {
                        showAlertDialog("请输入姓名");
                        doNext = false;
                    } else if (!isFieldFilled(globalFaceIdEdit)) {
                        showAlertDialog("请输入身份证号");
                        doNext = false;
                    } else if (!isFieldFilled(globalFaceTelEdit)) {
                        showAlertDialog("请输入手机号");
                        doNext = false;
                    } else if (!CredentialHasher.isValidIdCard(globalFaceIdEdit.getText()
                            .toString())) {
                        showAlertDialog("身份证错误");
                        doNext = false;
                    } else if (!CredentialHasher.isValidPhone(globalFaceTelEdit.getText()
                            .toString())) {
                        showAlertDialog("手机号错误");
                        doNext = false;
                    } else if (!protocolCheck.isChecked()) {
                        showAlertDialog("请阅读并同意《我的聊城软件使用协议》");
                        doNext = false;

                    }

                    if (doNext) {

                        // FaceLivenessLauncher's rapid-click guard is consulted only after
                        // validation passes, so an invalid form still reports its error on every
                        // tap.
                        if (FaceLivenessLauncher.getInstance().isRapidClick()) {
                            return;
                        }

                        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                            mPopupDialog.show();
                        }
                        phoneNumber = globalFaceTelEdit.getText().toString();
                        IpApplication.getInstance().setUserId(phoneNumber);

                        // The identity number and name are read once here and wrapped with
                        // String.valueOf for the request map.
                        String idNum = globalFaceIdEdit.getText().toString();
                        String name = globalFaceNameEdit.getText().toString();

                        Map<String, Object> params = new HashMap<>();
                        params.put("name", String.valueOf(name));
                        params.put("idcard", String.valueOf(idNum));
                        params.put("appId", "test");
                        params.put("phone", phoneNumber);
                        AppState.from(this).setUserName(String.valueOf(name));
                        // The 100108 reply provides cert_token and id; the handler then opens the
                        // liveness screen.
                        requestClient.send(100108, params);
                    }
                } else {
                    // 其他认证
                    submitForm();
                }
                break;
            case R.id.protocol:
                if (!ClickThrottle.isFastPost()) {
                    // The agreement page opens only when the tap is not a rapid repeat.
                    AppNavigator.openUserAgreement(this);
                }
                break;
        }
    }

    /**
     * 提交表单
     */
    private void submitForm() {
        // Reached from onClick's final else for types 0 and 2 to 7 (and any unlisted type), and
        // from the 2707 reply for type 1. submitting is reset first so an earlier successful call
        // cannot carry over. Type 0 also shows the popup inside its own case, which the guarded
        // show below then skips.
        submitting = false;
        Map<String, Object> params = null;
        switch (registerType) {
            case 0: // 社保
                if (checkSocialSecurityInput()) {
                    submitting = true;
                    if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                        mPopupDialog.show();
                    }
                    params = prepareSocialSecurityParam();
                }
                break;
            case 1: // 公积金
                if (checkProvidentFundInput()) {
                    submitting = true;
                    params = prepareProvidentFundParam();
                }
                break;
            case 2: // 税务
                if (checkTaxInput()) {
                    submitting = true;
                    params = prepareTaxParam();
                }
                break;
            case 3: // 户口簿
                if (checkHouseBookInput()) {
                    submitting = true;
                    params = prepareHouseBookParam();
                }
                break;
            case 4: // 车辆未年检
                if (checkTrafficInput()) {
                    submitting = true;
                    params = prepareTrafficParam();
                }
                break;
            case 5: // 手机
                if (checkTelInput()) {
                    submitting = true;
                    params = prepareTelParam();
                }
                break;
            case 6: // 市民卡
                if (checkCitizenInput()) {
                    submitting = true;
                    params = prepareCitizenParam();
                }
                break;
            case 7: // NFC
                if (checkNfcInput()) {
                    submitting = true;
                    IpApplication.getInstance().setUserId(nfcTelEdit.getText().toString());

                    params = prepareNfcParam();
                }
                break;
            // Types without a case here return before the submitting check, so nothing is sent.
            default:
                return;
        }

        if (submitting) {
            if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                mPopupDialog.show();
            }
            // Every form sent as action 500 gets realnameType 0 here, after its prepare method has
            // run. That method has also set phoneNumber, so setUserId below sees this submission's
            // phone.
            params.put("realnameType", "0");
            IpApplication.getInstance().setUserId(phoneNumber);
            // Action 500 is answered in the five-argument onPostHandle, which stores the returned
            // fields and opens the third step.
            requestClient.send(500, params);
        }

    }

    /**
     * Filled from the 100108 reply and sent with the liveness image as action 100109.
     */
    private String certToken;
    /**
     * Filled from the 100019 reply. The 200019 query sends it, and the 200019 success handler
     * forwards it as the id extra.
     */
    private String faceRegistId;

    /**
     * Request code 8 is the one passed to FaceLivenessLauncher.startFromActivity after the 100108
     * reply. Only RESULT_OK results are read; any other result code does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8: // 活体检测
                if (resultCode == RESULT_OK) {
                    // success defaults to false when the extra is absent, which leads to the
                    // failure toast.
                    boolean success = data.getBooleanExtra("success", false);
                    String faceImg = data.getStringExtra("data");
                    String msg = data.getStringExtra("msg");

                    if (success) {

                        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                            mPopupDialog.show();
                        }

                        // faceImg goes out through String.valueOf, and certToken and userId are
                        // concatenated with an empty string, so any of them that is null is sent
                        // as the text null.
                        Map<String, Object> params = new HashMap<>();
                        params.put("faceImg", String.valueOf(faceImg));
                        params.put("certToken", "" + certToken);
                        params.put("id", "" + userId);
                        requestClient.send(100109, params);
                    } else {
                        Toast.makeText(RegisterOnLineSecondActivity.this, "活体检测失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the replies to the six-digit actions sent in this class. The popup is dismissed
     * first. A success code dispatches on action, and a failure shows AppNavigator's error for
     * every action except 100.
     */
    @Override
    public void onPostHandle(int action, Object data, int responseCode, String errorMessage) {
        // The base class handles the reply first, before the popup is dismissed and the switch
        // runs.
        super.onPostHandle(action, data, responseCode, errorMessage);

        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }

        // Success is judged by AppNavigator.isSuccessCode. Every successful case, listed or not,
        // ends in a return, so the error call below runs only for failure codes.
        if (AppNavigator.isSuccessCode(responseCode)) {
            switch (action) {
                case 100013: {
                    // The value stored as user name for this flow is the text of underlineIdEdit.
                    AppState.from(this).setUserName(
                            underlineIdEdit.getText().toString());

                    Intent intent = new Intent(
                            RegisterOnLineSecondActivity.this,
                            RegisterOnLineThirdActivity.class);

                    intent.putExtra("register_type", registerType);
                    intent.putExtra("register_tel", phoneNumber); // 手机号
                    intent.putExtra("register_bind_type", bindType); // 绑定类型
                    intent.putExtra("register_underline_name",
                            underlineTelEdit.getText().toString());
                    intent.putExtra("register_underline_pass", "123456");
                    // this.intent reaches the launching Intent, because the local variable named
                    // intent shadows the field in this block.
                    intent.putExtra("underLinePicId",
                            this.intent.getStringExtra("underLinePicId"));
                    intent.putExtra("id", userId);

                    startActivity(intent);
                    return;
                }
                case 100017: {
                    // 跳转到支付宝实名认证注册界面
                    JSONObject jsonInfo = ((ApiResponse) data).json.optJSONObject("body");

                    // The reply body supplies the SDK credentials and a registration id. userId is
                    // overwritten with that id so the handler's later 100018 request sends it.
                    String pid = jsonInfo.optString("pid");
                    String privateKey = jsonInfo.optString("privateKey");
                    String appId = jsonInfo.optString("appid");
                    userId = jsonInfo.optString("id");

                    // handler is passed in. Its what-0 branch expects an AuthResult in msg.obj and
                    // turns it into the signed 100018 request.
                    AlipayAuthHelper.create(this, privateKey, appId, pid, handler).startAuth();
                    return;
                }
                // The 100018 reply forwards userId and nfcType to the third step. The
                // five-argument handler has its own 100018 case, which omits the id extra.
                case 100018: {
                    Intent intent = new Intent(this,
                            RegisterOnLineThirdActivity.class);
                    intent.putExtra("register_type", registerType);
                    intent.putExtra("register_tel", phoneNumber);
                    intent.putExtra("register_bind_type", bindType);
                    intent.putExtra("id", userId);
                    intent.putExtra("nfctype", nfcType);
                    startActivity(intent);
                    return;
                }
                case 100019: { // 支付宝芝麻信用认证
                    // The biz code is fetched again here because the verify service's request
                    // object needs it alongside url and certifyId.
                    String bizCode = ServiceFactory.build().getBizCode(this);
                    ApiResponse apiResponse = (ApiResponse) data;

                    // 跳转到支付宝芝麻认证界面
                    JSONObject jsonInfo = apiResponse.json.optJSONObject("body");
                    // The name and identity number come from the reply body rather than the form,
                    // and are stored in AppState further down.
                    String idcard = jsonInfo.optString("idcard");
                    String name = jsonInfo.optString("name");
                    String zmxyUrl = jsonInfo.optString("url");
                    faceRegistId = jsonInfo.optString("id");
                    certifyId = jsonInfo.optString("certifyId");

                    // The verify service takes a fastjson JSONObject, so the values are copied
                    // from the org.json body into one.
                    com.alibaba.fastjson.JSONObject request = new com.alibaba.fastjson.JSONObject();
                    request.put("bizCode", String.valueOf(bizCode));
                    request.put("url", zmxyUrl);
                    request.put("certifyId", certifyId);

                    // startService reports back through the ICallback below; both onResponse and
                    // the AppState writes after this call depend on certifyId and faceRegistId
                    // already being set.
                    ServiceFactory.build().startService(
                            RegisterOnLineSecondActivity.this, request,
                            new ICallback() {
                                @Override
                                public void onResponse(
                                        Map<String, String> response) {

                                    try {

                                        String resultStatus = response
                                                .get("resultStatus");
                                        response.get("result");

                                        // Status 9001 defers the result query to onResume by
                                        // setting faceCheckPending. Any other status, 9000
                                        // included, sends the 200019 query at once.
                                        if ("9001".equals(resultStatus)) {
                                            // 返回页面后再查询认证结果
                                            faceCheckPending = true;
                                        } else if ("9000".equals(resultStatus)) {
                                            sendFaceRegistCallback();
                                        } else {
                                            sendFaceRegistCallback();
                                        }
                                    } catch (Exception e) {
                                        // An exception inside the callback is only printed, and no
                                        // query is sent in that case.
                                        e.printStackTrace();
                                    }
                                }
                            });

                    // These AppState writes run as soon as startService returns, whatever the
                    // callback later reports. The 200019 success handler reads the bindType stored
                    // here.
                    AppState.from(this).setRegisterType(registerType);
                    AppState.from(this).setTelPhone(phoneNumber);
                    AppState.from(this).setBindType(bindType);
                    AppState.from(this).setUserName(name);
                    AppState.from(this).setIdNumber(idcard);
                    AppState appState = AppState.from(this);
                    // Register_Id is written to a separate preferences file named data, through
                    // AppState's context. commit writes it synchronously.
                    SharedPreferences.Editor editor = appState.context
                            .getSharedPreferences("data", MODE_PRIVATE).edit();
                    editor.putString("Register_Id", jsonInfo.optString("id"));
                    editor.commit();
                    return;
                }
                case 100021: { // 集团邀请码认证
                    JSONObject jsonInfo = ((ApiResponse) data).json.optJSONObject("body");
                    // The name returned by the server replaces any earlier AppState user name; the
                    // id is taken from the same body.
                    AppState.from(this).setUserName(jsonInfo.optString("name"));
                    Intent intent = new Intent(
                            RegisterOnLineSecondActivity.this,
                            RegisterOnLineThirdActivity.class);
                    intent.putExtra("register_type", registerType);
                    intent.putExtra("register_tel",
                            accountPhoneEdit.getText().toString());
                    intent.putExtra("activeCode", activeCodeEdit
                            .getText().toString());
                    intent.putExtra("accountIdNumber", accountIdEdit
                            .getText().toString());
                    intent.putExtra("id", jsonInfo.optString("id"));
                    startActivity(intent);
                    // break leads to the return after the switch, so this case, like the others,
                    // skips the error path.
                    break;
                }
                // The id forwarded here is the body value read as a plain string, not a field
                // inside a body object.
                case 100029: {
                    ApiResponse jsonObject = (ApiResponse) data;
                    Intent intent = new Intent(
                            RegisterOnLineSecondActivity.this,
                            RegisterOnLineThirdActivity.class);
                    intent.putExtra("register_type", registerType);
                    intent.putExtra("register_tel", phoneNumber);
                    intent.putExtra("register_bind_type", bindType);
                    // optString gives an empty string when body is absent, so the id extra is
                    // never null here.
                    intent.putExtra("id", jsonObject.json.optString("body"));
                    startActivity(intent);
                    return;
                }
                case 100030: { // 银联
                    ApiResponse jsonObject = (ApiResponse) data;
                    Intent intent = new Intent(
                            RegisterOnLineSecondActivity.this,
                            RegisterOnLineThirdActivity.class);
                    intent.putExtra("register_type", registerType);
                    intent.putExtra("register_tel", phoneNumber);
                    intent.putExtra("register_bind_type", bindType);
                    intent.putExtra("id", jsonObject.json.optString("body"));
                    startActivity(intent);
                    return;
                }
                // Replies 100108 and 100109 read a data object rather than body.
                case 100108: {
                    ApiResponse jsonObject2 = (ApiResponse) data;

                    JSONObject dataJson = jsonObject2.json.optJSONObject("data");
                    certToken = dataJson.optString("cert_token");
                    userId = dataJson.optString("id");

                    //开启活体检测
                    FaceLivenessLauncher faceLivenessLauncher = FaceLivenessLauncher.getInstance();
                    // Request code 8 must match the case in onActivityResult that uploads the
                    // liveness image.
                    faceLivenessLauncher.startFromActivity(this, 8);
                    return;
                }
                case 100109: {
                    ApiResponse jsonObject2 = (ApiResponse) data;
                    JSONObject dataJson = jsonObject2.json.optJSONObject("data");
                    String success = dataJson.optString("success");
                    String msg = dataJson.optString("msg");

                    // success is compared as the text true. A non-empty msg is shown on failure;
                    // otherwise a generic failure toast appears, and the user stays on this
                    // screen.
                    if ("true".equals(success)) {

                        //跳转到下一个界面
                        Intent intent = new Intent(RegisterOnLineSecondActivity.this, RegisterOnLineThirdActivity.class);
                        intent.putExtra("register_type", registerType);
                        intent.putExtra("register_tel", phoneNumber);
                        intent.putExtra("register_bind_type", bindType);
                        intent.putExtra("id", userId);
                        intent.putExtra("nfctype", nfcType);
                        startActivity(intent);
                    } else if (msg != null && !msg.equals("")) {
                        Toast.makeText(RegisterOnLineSecondActivity.this, msg,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegisterOnLineSecondActivity.this, "认证失败",
                                Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Reply to the verify-service result query. success is read from the top-level
                // JSON, not from body.
                case 200019: {
                    ApiResponse jsonInfo = (ApiResponse) data;
                    JSONObject jsonObject = jsonInfo.json;

                    if ("true".equals(jsonObject.optString("success"))) {
                        jsonObject.optJSONObject("body");

                        // 跳转到下一个界面
                        Intent intent = new Intent(
                                RegisterOnLineSecondActivity.this,
                                RegisterOnLineThirdActivity.class);
                        intent.putExtra("register_type", registerType);
                        intent.putExtra("register_tel", phoneNumber); // 手机号
                        // The bind type comes from AppState, where the 100019 handler stored it,
                        // rather than from this activity's field.
                        intent.putExtra("register_bind_type", AppState.from(this)
                                .getBindType()); // 绑定类型
                        intent.putExtra("id", faceRegistId);
                        startActivity(intent);

                        // This screen is finished on success and on failure alike, so the verify
                        // flow cannot be retried from here.
                        this.finish();
                    } else {
                        AppNavigator.showLoginError(this, action, responseCode,
                                jsonObject.optString("failedReason"));

                        this.finish();
                    }
                    return;
                }
                default:
                    break;
            }
            return;
        }
        // A failed reply for any action other than 100 shows AppNavigator's login error with the
        // server message.
        if (action != 100) {
            AppNavigator.showLoginError(this, action, responseCode, errorMessage);
        }
    }

    /**
     * Handles replies to the two-, three- and four-digit actions. needRetry is used as the success
     * flag, and data arrives as a plain JSONObject instead of the ApiResponse of the other
     * overload.
     */
    @Override
    public void onPostHandle(int action,
                             Object data, boolean needRetry, int responseCode,
                             String errorMessage) {
        super.onPostHandle(action, data, needRetry, responseCode, errorMessage);

        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }

        // The flag is copied into a local named sucess, and every branch below depends on it.
        boolean sucess = needRetry;
        if (sucess) {
            switch (action) {
                // fundOpen 0 lets submitForm re-check the fund form and send action 500. Any other
                // value shows fundMsg, or a default text when fundMsg is empty, in a tips dialog.
                case 2707: { // 公积金数据链接查询
                    JSONObject jsonData = (JSONObject) data;

                    String flag = jsonData.optString("fundOpen");
                    if ("0".equals(flag)) {
                        // 在认证
                        submitForm();
                    } else {
                        String msg = jsonData.optString("fundMsg");
                        if ("".equals(msg)) {
                            showTipsDialog("公积金数据链接失败");
                        } else {
                            showTipsDialog(msg);
                        }

                        // This toast repeats fundMsg beside the dialog, and shows empty text when
                        // fundMsg is empty.
                        Toast.makeText(this, jsonData.optString("fundMsg"),
                                Toast.LENGTH_LONG).show();
                    }
                }
                break;
                case 500: {
                    // The returned fields are stored and the third step opened only when
                    // responseCode is 0. A success flag with any other code shows nothing.
                    if (responseCode == 0) {
                        JSONObject jsonInfo = (JSONObject) data;
                        AppState.from(this).setUserName(
                                jsonInfo.optString("userName"));
                        AppState.from(this).setBindingAccount(
                                jsonInfo.optString("bindingAccount"));
                        AppState.from(this).setBindingPassword(
                                jsonInfo.optString("bindingPassword"));
                        AppState.from(this).setIdNumber(
                                jsonInfo.optString("idNumber"));
                        AppState.from(this).setCitizenCard(
                                jsonInfo.optString("citizenCard"));
                        Intent intent = new Intent(
                                RegisterOnLineSecondActivity.this,
                                RegisterOnLineThirdActivity.class);
                        intent.putExtra("register_type", registerType);
                        intent.putExtra("register_tel", phoneNumber);
                        intent.putExtra("register_bind_type", bindType);
                        // bindType is 0 only after prepareSocialSecurityParam, and
                        // shebaoAccountEdit is bound only for type 0, so the field is non-null
                        // whenever this line runs.
                        if ("0".equals(bindType)) {
                            intent.putExtra("REGISTER_SOCIAL_NUM", shebaoAccountEdit.getText().toString());
                        }
                        intent.putExtra("nfctype", nfcType);
                        startActivity(intent);
                    }
                }
                break;
                case 2711: {  //  联通电信移动
                    // The carrier reply is handled like action 500 but also stores the returned
                    // bindType.
                    if (responseCode == 0) {
                        JSONObject jsonObject = (JSONObject) data;

                        AppState.from(this).setUserName(
                                jsonObject.optString("userName"));
                        AppState.from(this).setBindingAccount(
                                jsonObject.optString("bindingAccount"));
                        AppState.from(this).setBindingPassword(
                                jsonObject.optString("bindingPassword"));
                        AppState.from(this).setIdNumber(
                                jsonObject.optString("idNumber"));
                        AppState.from(this).setCitizenCard(
                                jsonObject.optString("citizenCard"));
                        // The bindType from the reply, not the one set in onClick, is stored and
                        // forwarded.
                        AppState.from(this).setBindType(
                                jsonObject.optString("bindType"));

                        Intent intent = new Intent(
                                RegisterOnLineSecondActivity.this,
                                RegisterOnLineThirdActivity.class);
                        intent.putExtra("register_type", registerType);
                        intent.putExtra("register_tel", phoneNumber);
                        intent.putExtra("register_bind_type",
                                jsonObject.optString("bindType"));
                        intent.putExtra("nfctype", nfcType);
                        startActivity(intent);
                    }
                }
                break;

                // No responseCode check is made here. The SDK keys are read as pID and appID,
                // spelled differently from the 100017 body, and start the same authorisation.
                case 2964: {
                    JSONObject jsonObject = (JSONObject) data;
                    AppState.from(this).setUserName(
                            jsonObject.optString("userName"));
                    AppState.from(this).setBindingAccount(
                            jsonObject.optString("bindingAccount"));
                    AppState.from(this).setBindingPassword(
                            jsonObject.optString("bindingPassword"));
                    AppState.from(this).setIdNumber(
                            jsonObject.optString("idNumber"));
                    AppState.from(this).setCitizenCard(
                            jsonObject.optString("citizenCard"));
                    String pId = jsonObject.optString("pID");
                    String privateKey = jsonObject.optString("privateKey");
                    String appId = jsonObject.optString("appID");

                    AlipayAuthHelper.create(this, privateKey, appId, pId, handler).startAuth();
                }
                break;

                // 银联认证
                case 2710: {
                    // The typed name and identity number are stored in AppState before retCode is
                    // examined, so they are kept even when registration is refused.
                    if (responseCode == 0) {
                        JSONObject jsonData = (JSONObject) data;
                        AppState.from(this).setUserName(unionpayNameEdit.getText().toString());
                        AppState.from(this).setBindingAccount(jsonData.optString("bindingAccount"));
                        AppState.from(this).setBindingPassword(jsonData.optString("bindingPassword"));
                        AppState.from(this).setIdNumber(unionpayIdEdit.getText().toString());
                        AppState.from(this).setCitizenCard(jsonData.optString("citizenCard"));
                        // retCode 1 and 2 show fixed messages. Any other value, including an empty
                        // one, opens RegisterUnionPayWebActivity with retParam, partnerFlowNo and
                        // the typed fields.
                        String retCode = jsonData.optString("retCode");

                        if ("1".equals(retCode)) {
                            Toast.makeText(RegisterOnLineSecondActivity.this,
                                    "账号已经被注册", Toast.LENGTH_LONG).show();
                        } else if ("2".equals(retCode)) {
                            Toast.makeText(RegisterOnLineSecondActivity.this,
                                    "同一身份证一天只能最多注册3次", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            Intent intent = new Intent(
                                    RegisterOnLineSecondActivity.this,
                                    RegisterUnionPayWebActivity.class);
                            intent.putExtra("register_type", registerType);
                            intent.putExtra("register_tel", phoneNumber);
                            intent.putExtra("register_bind_type", bindType);
                            intent.putExtra("retParam",
                                    jsonData.optString("retParam"));
                            intent.putExtra("partnerFlowNo",
                                    jsonData.optString("partnerFlowNo"));
                            intent.putExtra("edit_unionpay_name",
                                    unionpayNameEdit.getText().toString());
                            intent.putExtra("edit_unionpay_tel",
                                    unionpayTelEdit.getText().toString());
                            intent.putExtra("edit_unionpay_idnum",
                                    unionpayIdEdit.getText().toString());
                            intent.putExtra("nfctype", nfcType);
                            startActivity(intent);
                        }
                    }
                }
                break;

                // Mirrors the 100013 success path, but only when responseCode is 0 and without
                // forwarding userId.
                case 2617: {
                    if (responseCode == 0) {
                        AppState.from(this).setUserName(
                                underlineIdEdit.getText().toString());

                        Intent intent = new Intent(
                                RegisterOnLineSecondActivity.this,
                                RegisterOnLineThirdActivity.class);
                        intent.putExtra("register_type", registerType);
                        intent.putExtra("register_tel", phoneNumber); // 手机号
                        intent.putExtra("register_bind_type", bindType); // 绑定类型
                        intent.putExtra("register_underline_name",
                                underlineTelEdit.getText().toString());
                        intent.putExtra("register_underline_pass", "123456");
                        intent.putExtra("underLinePicId",
                                this.intent.getStringExtra("underLinePicId"));
                        startActivity(intent);
                    }
                }
                break;

                case 2621: { // 集团邀请码认证
                    JSONObject jsonInfo = (JSONObject) data;
                    // resultFlag 1 opens the third step with the invitation data. Flags 2 to 4
                    // show their messages, and any other value, including a missing flag read as
                    // 0, shows nothing.
                    int realStatus = jsonInfo.optInt("resultFlag");
                    if (realStatus == 1) {
                        AppState.from(this).setUserName(
                                jsonInfo.optString("userName"));
                        Intent intent = new Intent(
                                RegisterOnLineSecondActivity.this,
                                RegisterOnLineThirdActivity.class);
                        intent.putExtra("register_type", registerType);
                        intent.putExtra("register_tel",
                                accountPhoneEdit.getText().toString());
                        intent.putExtra("activeCode", activeCodeEdit
                                .getText().toString());
                        intent.putExtra("accountIdNumber", accountIdEdit
                                .getText().toString());
                        startActivity(intent);
                    } else if (realStatus == 2) {
                        Toast.makeText(RegisterOnLineSecondActivity.this,
                                "邀请错误", Toast.LENGTH_LONG).show();
                    } else if (realStatus == 3) {
                        Toast.makeText(RegisterOnLineSecondActivity.this,
                                "该认证用户不存在", Toast.LENGTH_LONG).show();
                    } else if (realStatus == 4) {
                        Toast.makeText(RegisterOnLineSecondActivity.this,
                                "用户已完成认证", Toast.LENGTH_LONG).show();
                    }
                }
                break;

                // Unlike the four-argument version of 100018, this case forwards no id extra.
                case 100018: {

                    Intent intent = new Intent(this,
                            RegisterOnLineThirdActivity.class);
                    intent.putExtra("register_type", registerType);
                    intent.putExtra("register_tel", phoneNumber);
                    intent.putExtra("register_bind_type", bindType);
                    intent.putExtra("nfctype", nfcType);
                    startActivity(intent);
                }
                break;

                // Stores the reply's identity fields in AppState and opens ZmxyRegisterActivity
                // instead of the third step.
                case 2998: { // 支付宝芝麻认证
                    JSONObject jsonObject = (JSONObject) data;
                    String idNumber = jsonObject.optString("idNumber");
                    String userName = jsonObject.optString("userName");
                    AppState.from(this).setRegisterType(registerType);
                    AppState.from(this).setTelPhone(phoneNumber);
                    AppState.from(this).setBindType(bindType);
                    AppState.from(this).setUserName(userName);
                    AppState.from(this).setIdNumber(idNumber);
                    startActivity(new Intent(this, ZmxyRegisterActivity.class));
                }
                break;

                default:
                    break;
            }

        } else {
            // On failure, actions 500 and 2707 fall back to their own texts when no message was
            // given. Every other action shows a toast only when a message exists.
            if (action == 500) {
                if (errorMessage == null || "".equals(errorMessage)) {
                    Toast.makeText(this, "亲，网络不给力，请再试一次！",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RegisterOnLineSecondActivity.this,
                            errorMessage, Toast.LENGTH_LONG).show();
                }
            } else if (action == 2707) {

                if (errorMessage == null || "".equals(errorMessage)) {
                    Toast.makeText(this, "网络连接失败，请检查网络后再试", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(RegisterOnLineSecondActivity.this,
                            errorMessage, Toast.LENGTH_LONG).show();
                }
            } else {
                if (errorMessage != null && !"".equals(errorMessage)) {
                    Toast.makeText(RegisterOnLineSecondActivity.this,
                            errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Set by the verify-service callback on status 9001. onResume uses it to send the 200019 query
     * once the user comes back to this screen.
     */
    boolean faceCheckPending = false;

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before sending, so a later resume does not repeat the query.
        if (faceCheckPending) {
            faceCheckPending = false;
            sendFaceRegistCallback();
        }
    }

    /**
     * 调用认证
     */
    private void sendFaceRegistCallback() {
        // Sends certifyId and faceRegistId from the 100019 reply as action 200019. The popup is
        // shown after the send call and dismissed by the four-argument onPostHandle.
        Map<String, Object> params = new HashMap<>();
        params.put("certifyId", "" + certifyId);
        params.put("id", "" + faceRegistId);
        requestClient.send(200019, params);
        if (mPopupDialog != null && !mPopupDialog.isShowing()) {
            mPopupDialog.show();
        }
    }

    /**
     * 组装社保请求的参数
     */
    private Map<String, Object> prepareSocialSecurityParam() {
        // Each prepare method also sets bindType and phoneNumber, which the 500 reply handler
        // forwards. bindType 0 here is the value that handler tests to add the social-security
        // number.
        Map<String, Object> params = new HashMap<>();
        bindType = "0";
        params.put("bindType", "0"); // 类型
        params.put("username", shebaoNameEdit.getText().toString()); // 姓名
        params.put("smsphone", shebaoTelEdit.getText().toString()); // 手机号
        params.put("sbzh", shebaoAccountEdit.getText().toString()); // 社保卡号
        params.put("bindpassword", shebaoPasswordEdit.getText().toString()); // 密码
        phoneNumber = shebaoTelEdit.getText().toString(); // 保存手机号
        return params;
    }

    /**
     * 组装公积金请求的参数
     */
    private Map<String, Object> prepareProvidentFundParam() {
        // The fund form's identity number is encoded with CredentialHasher.encode; the password
        // and phone go as typed.
        Map<String, Object> params = new HashMap<>();
        bindType = "1";
        params.put("bindType", "1"); // 类型
        params.put("bindpassword", gjjPasswordEdit.getText().toString()); // 密码
        params.put("smsphone", gjjTelEdit.getText().toString()); // 手机号
        params.put("sfzh", CredentialHasher.encode(gjjIdEdit.getText().toString())); // 身份证号
        phoneNumber = gjjTelEdit.getText().toString(); // 保存手机号
        return params;
    }

    /**
     * 组装税务认证请求的参数
     */
    private Map<String, Object> prepareTaxParam() {
        Map<String, Object> params = new HashMap<>();
        // The tax account and password are sent as typed. bindType 2 matches registerType for this
        // form.
        bindType = "2";
        params.put("bindType", "2"); // 类型
        params.put("smsphone", taxTelEdit.getText().toString()); // 手机号
        params.put("swzh", taxAccountEdit.getText().toString()); // 税务账号
        params.put("bindpassword", taxPasswordEdit.getText().toString()); // 密码
        phoneNumber = taxTelEdit.getText().toString(); // 保存手机号
        return params;
    }

    /**
     * 组装户口簿认证请求的参数
     */
    private Map<String, Object> prepareHouseBookParam() {
        Map<String, Object> params = new HashMap<>();
        // bindType differs from registerType for several forms: household book 3 sends 6, traffic
        // 4 sends 7, phone 5 sends 4, citizen card 6 sends 8 and NFC 7 sends 9.
        bindType = "6";
        params.put("bindType", "6"); // 类型
        params.put("smsphone", houseTelEdit.getText().toString()); // 手机号
        params.put("hkbzh", houseNumEdit.getText().toString()); // 户口簿编号
        params.put("sfzh", houseIdEdit.getText().toString()); // 身份证号
        phoneNumber = houseTelEdit.getText().toString(); // 保存手机号
        return params;
    }

    /**
     * 组装车辆未年检认证请求的参数
     */
    private Map<String, Object> prepareTrafficParam() {
        Map<String, Object> params = new HashMap<>();
        // Only the identity number and engine number go out with the phone.
        bindType = "7";
        params.put("bindType", "7"); // 类型
        params.put("smsphone", trafficTelEdit.getText().toString()); // 手机号
        params.put("sfzh", trafficIdEdit.getText().toString()); // 身份证号
        params.put("fdjh", trafficEngineEdit.getText().toString()); // 车辆发动机号
        phoneNumber = trafficTelEdit.getText().toString(); // 保存手机号
        return params;
    }

    /**
     * 组装手机认证请求的参数
     */
    private Map<String, Object> prepareTelParam() {
        Map<String, Object> params = new HashMap<>();
        // The phone form uses the same number as both smsphone and phoneNumber, so the user id set
        // in submitForm is that number.
        bindType = "4";
        params.put("bindType", "4"); // 类型
        params.put("smsphone", telNumEdit.getText().toString()); // 手机号
        params.put("sfzh", telIdEdit.getText().toString()); // 身份证号
        params.put("bindpassword", telPasswordEdit.getText().toString()); // 手机密码
        phoneNumber = telNumEdit.getText().toString(); // 保存手机号
        return params;
    }

    /**
     * 组装市民卡认证请求的参数
     */
    private Map<String, Object> prepareCitizenParam() {
        Map<String, Object> params = new HashMap<>();
        // The citizen card number and its password are sent as typed under smkh and bindpassword.
        bindType = "8";
        params.put("bindType", "8"); // 类型
        params.put("smsphone", citizenTelEdit.getText().toString()); // 手机号
        params.put("smkh", citizenNumEdit.getText().toString()); // 市民卡号
        params.put("bindpassword", citizenPasswordEdit.getText().toString()); // 市民卡密码
        phoneNumber = citizenTelEdit.getText().toString(); // 保存手机号
        return params;
    }

    private Map<String, Object> prepareNfcParam() {
        Map<String, Object> params = new HashMap<>();
        bindType = "9";
        params.put("bindType", "9"); // 类型
        params.put("smsphone", nfcTelEdit.getText().toString()); // 手机号
        // The citizen card number comes from AppState rather than from the hidden card field.
        params.put("citizenCard", AppState.from(this).getCitizenCard()); // 市民卡
        params.put("userName", nfcNameEdit.getText().toString()); // 姓名
        // The NFC identity number is encoded before sending, as in the fund and invitation flows.
        params.put("idNumber", CredentialHasher.encode(nfcIdEdit.getText().toString())); // 身份证号
        phoneNumber = nfcTelEdit.getText().toString(); // 保存手机号
        return params;
    }

    /**
     * A field counts as filled when its text is non-null and non-empty; whitespace-only input
     * passes. The EditText itself must be non-null, so call this only on fields bound for the
     * current registerType.
     */
    private static boolean isFieldFilled(EditText editText) {
        return editText.getText() != null
                && !"".equals(editText.getText().toString());
    }

    /**
     * 检测社保输入
     *
     * @return
     */
    private boolean checkSocialSecurityInput() {
        // The else-if chain stops at the first failure and shows one alert for it, with the
        // protocol box checked last.
        boolean result = true;
        if (!isFieldFilled(shebaoNameEdit)) {
            result = false;
            showAlertDialog("请填写姓名");
        } else if (!isFieldFilled(shebaoAccountEdit)) {
            result = false;
            showAlertDialog("请填写社保卡号");
        } else if (!isFieldFilled(shebaoPasswordEdit)) {
            result = false;
            showAlertDialog("请填写社保卡密码");
        } else if (!isFieldFilled(shebaoTelEdit)) {
            result = false;
            showAlertDialog("请填写手机号码");
        } else if (!CredentialHasher.isValidPhone(shebaoTelEdit.getText()
                .toString())) {
            result = false;
            showAlertDialog("手机号码不正确，请重新填写");
        } else if (!protocolCheck.isChecked()) {
            showAlertDialog("请阅读并同意《我的聊城软件使用协议》");
            result = false;
        }
        return result;
    }

    /**
     * 检测公积金输入
     *
     * @return
     */
    private boolean checkProvidentFundInput() {
        // All three fields are checked for emptiness first, then the identity and phone formats,
        // then the protocol box. Each failure shows a toast rather than a dialog.
        boolean result = true;
        if (!isFieldFilled(gjjIdEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入身份证号码",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!isFieldFilled(gjjPasswordEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入6-20位数字密码",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!isFieldFilled(gjjTelEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入手机号码",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!CredentialHasher.isValidIdCard(gjjIdEdit.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "身份证号格式不正确",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!CredentialHasher.isValidPhone(gjjTelEdit.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "手机号码输入格式不正确",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!protocolCheck.isChecked()) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请阅读并同意《我的聊城软件使用协议》",
                    Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    /**
     * 检测税务输入
     *
     * @return
     */
    private boolean checkTaxInput() {
        // The tax account, password and phone must be filled, and the phone must pass
        // isValidPhone, before the protocol box is checked.
        boolean result = true;
        if (!isFieldFilled(taxAccountEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入税务账号",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!isFieldFilled(taxPasswordEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入查询密码",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!isFieldFilled(taxTelEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入手机号码",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!CredentialHasher.isValidPhone(taxTelEdit.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "手机号码输入格式不正确",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!protocolCheck.isChecked()) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请阅读并同意《我的聊城软件使用协议》",
                    Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    /**
     * 检测户口簿输入
     *
     * @return
     */
    private boolean checkHouseBookInput() {
        // Checks that all three fields are filled, then the identity number format, then the
        // protocol box.
        boolean result = true;
        if (!isFieldFilled(houseNumEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入户口簿号",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!isFieldFilled(houseIdEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入身份证号码",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!isFieldFilled(houseTelEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入手机号码",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!CredentialHasher.isValidIdCard(houseIdEdit.getText()
                .toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "身份证号格式不正确",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!protocolCheck.isChecked()) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请阅读并同意《我的聊城软件使用协议》",
                    Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    /**
     * 检测车辆未年检输入
     *
     * @return
     */
    private boolean checkTrafficInput() {
        // Four emptiness checks come first, then the identity format, then the phone format, then
        // the protocol box.
        boolean result = true;
        if (!isFieldFilled(trafficIdEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入身份证号码",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!isFieldFilled(trafficPlateEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入车辆识别码",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!isFieldFilled(trafficEngineEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入发动机号",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!isFieldFilled(trafficTelEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入手机号码",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!CredentialHasher.isValidIdCard(trafficIdEdit.getText()
                .toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "身份证号格式不正确",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!CredentialHasher
                .isValidPhone(trafficTelEdit.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "手机号码输入格式不正确",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!protocolCheck.isChecked()) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请阅读并同意《我的聊城软件使用协议》",
                    Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    /**
     * 检测手机认证输入
     *
     * @return
     */
    private boolean checkTelInput() {
        // Emptiness of identity number, phone and password is checked before either format check.
        boolean result = true;
        if (!isFieldFilled(telIdEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入身份证号码",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!isFieldFilled(telNumEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入手机号码",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!isFieldFilled(telPasswordEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入密码",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!CredentialHasher.isValidIdCard(telIdEdit.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "身份证号格式不正确",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!CredentialHasher
                .isValidPhone(telNumEdit.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "手机号码输入格式不正确",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!protocolCheck.isChecked()) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请阅读并同意《我的聊城软件使用协议》",
                    Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    /**
     * 检测市民卡输入
     *
     * @return
     */
    private boolean checkCitizenInput() {
        // The citizen card form validates only the phone format after its three emptiness checks.
        boolean result = true;
        if (!isFieldFilled(citizenNumEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入市民卡号",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!isFieldFilled(citizenPasswordEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入市民卡密码",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!isFieldFilled(citizenTelEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入手机号码",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!CredentialHasher.isValidPhone(citizenTelEdit.getText()
                .toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "手机号码输入格式不正确",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!protocolCheck.isChecked()) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请阅读并同意《我的聊城软件使用协议》",
                    Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    /**
     * 检测NFC输入
     *
     * @return
     */
    private boolean checkNfcInput() {
        boolean result = true;
        // The card number is required only when nfcType is 1. Name, identity number and phone are
        // required for every NFC submit.
        if (nfcType == 1 && !isFieldFilled(nfcCardEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入市民卡号",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!isFieldFilled(nfcNameEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入姓名",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!isFieldFilled(nfcIdEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入身份证号码",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!isFieldFilled(nfcTelEdit)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请输入手机号码",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (nfcType == 1 && !checkNfcCardMatch()) {
            // checkNfcCardMatch shows its own toast, so nothing more is shown here. It runs before
            // the format checks, only when nfcType is 1.
            result = false;
        } else if (!CredentialHasher.isValidIdCard(nfcIdEdit.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "身份证号输入格式不正确",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!CredentialHasher.isValidPhone(nfcTelEdit.getText().toString())) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "手机号码输入格式不正确",
                    Toast.LENGTH_LONG).show();
            result = false;
        } else if (!protocolCheck.isChecked()) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "请阅读并同意《我的聊城软件使用协议》",
                    Toast.LENGTH_LONG).show();
            result = false;
        }
        return result;
    }

    /**
     * 检测输入的市民卡号与所刷的卡是否匹配
     *
     * @return
     */
    private boolean checkNfcCardMatch() {
        // A card number shorter than 12 characters is rejected. Otherwise only its last 12
        // characters are compared with the card number held by AppState; for a 16-character input
        // the first four are ignored.
        String card = nfcCardEdit.getText().toString();
        if (card.length() < 12) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "输入的卡号不对", Toast.LENGTH_LONG).show();
            return false;
        }
        card = card.substring(card.length() - 12);
        // equals is called on AppState's stored card number, so a match requires exact case and
        // digits in those last 12 characters.
        if (!AppState.from(this).getCitizenCard().equals(card)) {
            Toast.makeText(RegisterOnLineSecondActivity.this, "输入的卡号与你所刷的卡不匹配", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Returns true when the phone's first three characters equal any #-separated entry. For
     * 13012345678 and 130#131 the header is 130, the split gives 130 and 131, and the first entry
     * matches. An empty list splits to one empty entry and never matches.
     */
    private static boolean isCarrierNumber(String mobile, String mobileNumber) {
        boolean isCarrier = false;
        // mobile must be at least three characters long, or substring throws, which is why callers
        // run this after their phone format check.
        String mobileHeader = mobile.substring(0, 3);
        String[] prefixes = mobileNumber.split("#");
        for (int i = 0; i < prefixes.length; i++) {
            if (!prefixes[i].equals(mobileHeader))
                continue;
            isCarrier = true;
            break;
        }
        return isCarrier;
    }

    /**
     * 让指定的输入框获取焦点，并显示软键盘
     *
     * @param editText 要获取焦点的输入框
     */
    void focusField(EditText editText) {
        // Both focusable flags are set before requestFocus, because requestFocus does nothing for
        // a view that is not focusable.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // The soft keyboard is raised for the field that now has focus.
        com.ixlavik.intelligenceportal.utils.KeyboardUtils
                .showKeyboard(this, editText);
    }

    /**
     * 显示tips
     *
     * @param tips
     */
    private void showTipsDialog(String tips) {
        // Builds a translucent, title-less Dialog from the login_tips layout. Both buttons only
        // dismiss it.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

        // Touching outside does not close the dialog, so the user has to tap one of its buttons.
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater layoutInf = LayoutInflater.from(this);
        View viewLogin = layoutInf.inflate(R.layout.login_tips, null);
        dialog.setContentView(viewLogin);
        Button okbtn = (Button) viewLogin.findViewById(R.id.ok);
        Button cancel = (Button) viewLogin.findViewById(R.id.cancel);

        TextView contentTxt = (TextView) viewLogin
                .findViewById(R.id.textcontent);
        contentTxt.setText(tips);

        okbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Shows a ConfirmDialog with a confirm label and an empty second label; both callback methods
     * do nothing.
     */
    private void showAlertDialog(String errormsg) {

        ConfirmDialog dialog = new ConfirmDialog(this, "提示", errormsg,
                "确定", "");
        dialog.show();
        // The callback is assigned after show, and since neither method acts, it does not change
        // what happens when the user taps.
        dialog.callback = new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        };
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, the
     * main thread, so handleMessage can use requestClient and the fields directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // what 0 carries an AuthResult. Its memo, result and resultStatus are sent with
                // userId, the id from the 100017 reply, as the signed action 100018.
                case 0: {
                    Map<String, Object> params = new HashMap<>();
                    AuthResult authResult = (AuthResult) msg.obj;
                    params.put("memo", authResult.memo);
                    params.put("result", authResult.result);
                    params.put("resultStatus", authResult.resultStatus);
                    // userId must already hold the 100017 reply id here; otherwise a null value is
                    // placed in the map.
                    params.put("userId", userId);
                    params.put("t", TimeUtil.now());
                    params.put("sign_type", "md5");
                    // sign is computed last, after t and sign_type, so every field above is inside
                    // the hashed map.
                    params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
                    requestClient.send(100018, params);
                }
                break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after the default back handling has run.
        com.ixlavik.intelligenceportal.utils.KeyboardUtils
                .hideKeyboard(RegisterOnLineSecondActivity.this);
    }

    /**
     * Adapts a View.OnClickListener to a ClickableSpan so parts of the tip text can reuse listener
     * objects. It keeps ClickableSpan's default drawing, which underlines the range and uses the
     * link colour.
     */
    public final class ClickListenerSpan extends ClickableSpan {

        private final View.OnClickListener listener;

        public ClickListenerSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onClick(View widget) {
            // The tapped widget is passed straight to the wrapped listener, which must therefore
            // be non-null.
            this.listener.onClick(widget);
        }

    }
}
