/*
 * Shows the outcome of a gate scan from a message entity passed as a serializable intent extra.
 * start packs the entity under "webSocketMsgInfoEntity". initParams reads it back during onCreate,
 * and onNewIntent rereads it and reruns initData, so a new message refreshes a running instance.
 * initData uses the trip type to show the gj panel or the dt panel and fills it with station,
 * time, title and trip number text; the back image and the return button both finish the activity.
 */
package com.selrotra.bspaymentplaformsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrotra.bspaymentplaformsdk.R;
import com.selrotra.bspaymentplaformsdk.entity.BsWebSocketMsgEntity;
import com.selrotra.bspaymentplaformsdk.utils.ActivityHelper;
import com.selrotra.bspaymentplaformsdk.utils.AppConfig;
import com.selrotra.bspaymentplaformsdk.utils.WindowHelper;

/**
 *
 * @ClassName: BsBrushCodeResultActivity
 * @Description: 入闸扫码结果界面
 */
public class BsBrushCodeResultActivity extends BsBaseFragmentActivity {
    private ImageView moreImage;
    private TextView mainTitle;
    private TextView newPrice;
    private TextView oldPrice;
    private RelativeLayout qrCodeLayout;
    private ImageView backImage;
    private TextView titleText;
    private RelativeLayout dtLayout;
    private RelativeLayout gjLayout;
    private RelativeLayout mbLayout;
    private ImageView typeImage;
    private TextView typeText;
    private Button returnButton;

    //地铁进站、出站、车站名字、日期
    private TextView dtRzName;
    private TextView dtRzDate;
    private TextView dtCzName;
    private TextView dtCzDate;
    private TextView dtWaitText;
    private LinearLayout dtCzLayout;

    private TextView gjDate;
    private TextView gjTime;
    private TextView gjType;

    private TextView xcdText;

    private TextView mbStartDate;
    private TextView mbStartTime;
    private TextView mbName;
    private TextView mbTime;
    private TextView mbEndDate;
    private TextView mbEndTime;

    /**
     * Current message, replaced on every new intent; when it is null, initData leaves the layout
     * as inflated.
     */
    private BsWebSocketMsgEntity.WebSocketMsgInfoEntity msgInfo;

    /**
     * 打开入口
     */
    public static void start(Context context, BsWebSocketMsgEntity.WebSocketMsgInfoEntity webSocketMsgInfoEntity) {
        // The extra key must match the one read in initParams and onNewIntent, or msgInfo stays
        // null.
        Intent intent = new Intent(context, BsBrushCodeResultActivity.class);
        intent.putExtra("webSocketMsgInfoEntity",webSocketMsgInfoEntity);
        context.startActivity(intent);
    }

    @Override
    public final void initViews() {
        // The views fall into the gj, dt and mb panels, which initData shows or hides by trip
        // type, plus shared title, type, trip-number and button views.
        qrCodeLayout = (RelativeLayout) findViewById(R.id.rl_bs_qrcode);
        backImage = (ImageView) findViewById(R.id.img_bs_qrcode_back);
        titleText = (TextView) findViewById(R.id.tv_bs_qrcode_title);
        moreImage = (ImageView) findViewById(R.id.tv_bs_qrcode_more);
        mainTitle = (TextView) findViewById(R.id.bs_tv_title);
        newPrice = (TextView) findViewById(R.id.bs_tv_newprice);
        oldPrice = (TextView) findViewById(R.id.bs_tv_oldprice);
        typeImage = (ImageView) findViewById(R.id.bs_img_type);
        typeText = (TextView) findViewById(R.id.bs_tv_type);
        xcdText = (TextView) findViewById(R.id.bs_tv_xcd);

        mbLayout = (RelativeLayout) findViewById(R.id.bs_rl_mb);
        mbStartDate = (TextView) findViewById(R.id.bs_tv_mb_startdate);
        mbStartTime = (TextView) findViewById(R.id.bs_tv_mb_starttime);
        mbName = (TextView) findViewById(R.id.bs_tv_mb_name);
        mbTime = (TextView) findViewById(R.id.bs_tv_mb_time);
        mbEndDate = (TextView) findViewById(R.id.bs_tv_mbenddate);
        mbEndTime = (TextView) findViewById(R.id.bs_tv_mbendtime);


        dtLayout = (RelativeLayout) findViewById(R.id.bs_rl_dt);//地铁
        dtRzName = (TextView) findViewById(R.id.bs_tv_dtrzname);//位置
        dtRzDate = (TextView) findViewById(R.id.bs_tv_dtrzdate);//位置时间
        dtWaitText = (TextView) findViewById(R.id.bs_tv_dt_wcz);//未出闸提示
        dtCzLayout = (LinearLayout) findViewById(R.id.bs_ll_dtjcz);//已出站
        dtCzName = (TextView) findViewById(R.id.bs_tv_dtczname);//出站位置
        dtCzDate = (TextView) findViewById(R.id.bs_tv_dtczdate);//出站时间

        gjLayout = (RelativeLayout) findViewById(R.id.bs_rl_gj);
        gjDate = (TextView) findViewById(R.id.bs_tv_gj_date);
        gjTime = (TextView) findViewById(R.id.bs_tv_gj_time);
        gjType = (TextView) findViewById(R.id.bs_tv_gjlx);

        returnButton = (Button) findViewById(R.id.bs_btn_return);

        // The more button is hidden on this screen; only the back image and the return button are
        // active.
        moreImage.setVisibility(View.GONE);
        titleText.setText("");
        WindowHelper.setup(this);
        ActivityHelper.register(this);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.bs_activity_brushcoderesult;
    }

    public final void initParams() {
        // Called by the base onCreate before initViews and initData, so msgInfo is ready when
        // initData first runs.
        msgInfo = (BsWebSocketMsgEntity.WebSocketMsgInfoEntity) getIntent().getSerializableExtra("webSocketMsgInfoEntity");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that getIntent on the next line returns the new intent and not
        // the one that first started the activity.
        setIntent(intent);
        msgInfo = (BsWebSocketMsgEntity.WebSocketMsgInfoEntity) getIntent().getSerializableExtra("webSocketMsgInfoEntity");
        // Only initData reruns; the views and listeners bound in onCreate stay in place.
        initData();
    }

    @Override
    public final void initStatusBar() {
        // Writes the "YES" flag to AppConfig; initData writes the same entry again on every
        // refresh.
        AppConfig.getInstance(BsBrushCodeResultActivity.this).put("","YES");
    }

    @Override
    public final void initListeners() {
        //关闭界面
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public final void initData() {
        AppConfig.getInstance(BsBrushCodeResultActivity.this).put("","YES");
        // A null message or an empty trip type changes nothing, and so does any trip type other
        // than "1" or "2", which falls to default.
        if (msgInfo != null && !TextUtils.isEmpty(msgInfo.getTripType())){
            switch (msgInfo.getTripType()) {
                case "2":
                    // Trip type "2" shows only the gj panel.
                    gjLayout.setVisibility(View.VISIBLE);
                    dtLayout.setVisibility(View.GONE);
                    mbLayout.setVisibility(View.GONE);
                    //背景
                    typeImage.setBackgroundResource(R.mipmap.bs_smcg_gj);
                    typeText.setText("");
                    returnButton.setText("");
                    //标题
                    mainTitle.setText("您已刷码成功");
                    //日期
                    gjDate.setText(msgInfo.getInStationTime().substring(0, 10));
                    //时间
                    gjTime.setText(msgInfo.getInStationTime().substring(11, 16));
                    //线路
                    gjType.setText(msgInfo.getInLineChs());

                    // String concatenation turns the trip number into text for setText.
                    xcdText.setText(""+msgInfo.getTripNo());
                    break;
                // Trip type "1" shows only the dt panel, and the entry station and time are always
                // filled in.
                case "1"://地铁
                    gjLayout.setVisibility(View.GONE);
                    dtLayout.setVisibility(View.VISIBLE);
                    mbLayout.setVisibility(View.GONE);
                    xcdText.setVisibility(View.VISIBLE);
                    typeImage.setBackgroundResource(R.mipmap.bs_smcg_dt);
                    typeText.setText("");
                    dtRzName.setText(msgInfo.getInStation());
                    dtRzDate.setText(msgInfo.getInStationTime());

                    // inOut "1" shows the wait hint and hides the exit row, "2" hides the hint and
                    // shows the exit station and time, and "3" does the same as "2". Any other
                    // value leaves the hint and exit row as they were.
                    if ("1".equals(msgInfo.getInOut())) {//正常进站
                        dtWaitText.setVisibility(View.VISIBLE);
                        dtCzLayout.setVisibility(View.GONE);
                        mainTitle.setText("您已成功进站");

                        xcdText.setText(""+msgInfo.getTripNo());
                    } else if ("2".equals(msgInfo.getInOut())) {//正常出站
                        dtWaitText.setVisibility(View.GONE);
                        dtCzLayout.setVisibility(View.VISIBLE);
                        mainTitle.setText("您已成功出站");
                        dtCzName.setText(msgInfo.getOutStationChs());
                        dtCzDate.setText(msgInfo.getOutStationTime());

                        xcdText.setText(""+msgInfo.getTripNo());
                    } else if ("3".equals(msgInfo.getInOut())) {
                        dtWaitText.setVisibility(View.GONE);
                        dtCzLayout.setVisibility(View.VISIBLE);
                        dtCzName.setText(msgInfo.getOutStationChs());
                        dtCzDate.setText(msgInfo.getOutTime());

                        xcdText.setText(""+msgInfo.getTripNo());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Adds nothing to the base teardown, which unregisters from EventBus and ActivityStack.
        super.onDestroy();
    }
}
