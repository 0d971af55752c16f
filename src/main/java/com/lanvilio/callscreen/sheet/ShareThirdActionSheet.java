/*
 * Shows a bottom sheet for sharing conference details. It is a fragment added to a FragmentManager
 * without a container, and its layout is attached by hand to the activity's content view. View
 * setup fills two horizontal lists, third-party apps and extra actions, from parallel resource
 * arrays, and builds the share text from a ConferenceInfo, preferring the text the listener
 * returns. Tapping an item dismisses the sheet and reports the item's display name and the
 * conference to ShareThirdActionSheetListener; teardown then reports whether the sheet closed
 * without a share. The mDismissed flag pairs show with dismiss, and a few settings are saved and
 * restored across recreation.
 */
package com.lanvilio.callscreen.sheet;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvilio.base.R;
import com.lanvilio.base.YlCompatFragment;
import com.lanvilio.base.model.ConferenceInfo;
import com.lanvilio.base.model.ShareThirdActionData;
import com.lanvilio.base.util.AppUtil;
import com.lanvilio.base.util.I18NUtils;
import com.lanvilio.base.util.YLog;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.callscreen.TalkingFragment;

import java.util.ArrayList;

/**
 * 快速分享第三方
 */

public class ShareThirdActionSheet extends YlCompatFragment implements View.OnClickListener{
    private static final String TAG = "ShareThirdActionSheet";


    /**
     * Callback from ShareThirdAppAdapter to this sheet; it receives the tapped icon view and the
     * data item bound at that position.
     */
    interface OnItemClickListener {
        void onItemClick(View view, ShareThirdActionData data);
    }

    /**
     * Root of the sheet layout that addToWindow adds to the activity's content view; onDestroyView
     * removes it again and clears it together with mGroup.
     */
    private View mBg;
    /**
     * Dimmed backdrop; a click on it dismisses the sheet only when mCancelableOnTouchOutside is
     * true.
     */
    private View mMask;

    /**
     * Bottom panel that slides in and out and whose bottom margin setNavigationTransparent
     * adjusts.
     */
    private LinearLayout mPanel;
    private ViewGroup mGroup;

    /**
     * Both durations are 256 ms, so the slide and the fade start and end together.
     */
    private static final int TRANSLATE_DURATION = 256;
    private static final int ALPHA_DURATION = 256;
    /**
     * Keys for the values onSaveInstanceState stores and onCreateView reads back.
     */
    private static final String ARG_ANIMATION_ENABLE = "arg_animation_enable";
    private static final String ARG_CANCEL_BUTTON_TITLE = "cancel_button_title";
    private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";
    private static final String ARG_CONFERENCE_INFO = "conference_info";

    private TextView mTitle;
    private RecyclerView mRecyShareApp;
    private ShareThirdAppAdapter mShareAppAdapter;

    private RecyclerView mRecyShareMore;
    private ShareThirdAppAdapter mShareMoreAdapter;
    private String mCancelButtonTitle;
    private TextView mCancel;

    /**
     * Text shown in mTitle; requestData fills it either from the listener or from string
     * resources.
     */
    private String mShareMessageTitle;

    private boolean mAnimationEnable = true;
    /**
     * Starts true so the first show call goes through; show sets it false and dismiss sets it
     * back, so repeated calls of either do nothing until the other has run.
     */
    private boolean mDismissed = true;
    private boolean mCancelableOnTouchOutside;
    /**
     * Passed to onDismiss; it stays true unless an item tap reaches sendShareMessage, so closing
     * through the mask, the cancel button or the store-page path counts as a cancel.
     */
    private boolean isCancel = true;

    private ShareThirdActionSheetListener mListener;
    private ConferenceInfo mConferenceData;

    /**
     * Only takes effect once mPanel exists; see setNavigationTransparent.
     */
    private boolean mIsNavigationTransparent = false;

    /**
     * The three app arrays are parallel: index i of names, images and packages describes one
     * entry, so they must keep the same length and order. requestData leaves out the entry whose
     * name is bs_share_third_app_wechat.
     */
    private int[] shareAppNames = {
            R.string.bs_share_third_app_wechat,
            R.string.bs_share_third_app_qq,
            R.string.bs_share_third_app_whats,
            R.string.bs_share_third_app_skype,
            R.string.bs_share_third_app_mail,
    };

    private int[] shareAppImages = {
            R.drawable.bs_icon_share_app_wechat,
            R.drawable.bs_icon_share_app_qq,
            R.drawable.bs_icon_share_app_whats,
            R.drawable.bs_icon_share_app_skype,
            R.drawable.bs_icon_share_app_mail,
    };

    /**
     * The last entry has no package, so its item data carries null.
     */
    private String[] shareAppPackage = {
            "com.tencent.mm",
            "com.tencent.mobileqq",
            "com.whatsapp",
            "com.skype.rover",
            null
    };

    /**
     * Parallel to shareMoreImages; these entries have no package and always go straight to
     * sendShareMessage.
     */
    private int[] shareMoreNames = {
            R.string.bs_share_third_copy_link,
            R.string.bs_share_third_more,
    };

    private int[] shareMoreImages = {
            R.drawable.bs_icon_share_copy_link,
            R.drawable.bs_icon_share_more,
    };


    /**
     * Adds the sheet under the given tag and puts the transaction on the back stack so dismiss can
     * pop it; commitAllowingStateLoss lets this run even after the host has saved its state. Does
     * nothing while the sheet is already showing.
     */
    public void show(FragmentManager manager, String tag) {
        if (!mDismissed) {
            return;
        }

        mDismissed = false;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Same as the tagged variant, using TAG as the tag.
     */
    public void show(FragmentManager manager) {
        if (!mDismissed) {
            return;
        }

        mDismissed = false;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, TAG);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * Removes the fragment and pops the back stack entry that show pushed. It returns early when
     * the activity is null or destroyed (checked only on API 17 and up, where isDestroyed exists),
     * when there is no FragmentManager, or when the sheet is already dismissed. mDismissed is set
     * before the transaction so a second call does nothing; exceptions from the transaction are
     * printed and swallowed.
     */
    public void dismiss() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && (getActivity() == null || getActivity().isDestroyed())) {
            return;
        }

        if(getFragmentManager() == null){
            YLog.i(TAG,"dismiss when FragmentManager is null !");
            return;
        }

        if (mDismissed) {
            return;
        }

        mDismissed = true;
        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(this);
            ft.commitAllowingStateLoss();
            getFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slides the view up from one of its own heights below its place (Y goes from 1 to 0, relative
     * to itself) over 256 ms.
     */
    private Animation createTranslationInAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(TRANSLATE_DURATION);
        return animation;
    }

    private Animation createAlphaInAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(ALPHA_DURATION);
        return animation;
    }

    /**
     * Reverse of the slide-in, with Y going from 0 to 1 of its own height; setFillAfter keeps the
     * end position so the panel does not jump back when the animation ends.
     */
    private Animation createTranslationOutAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(TRANSLATE_DURATION);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Fades from opaque to clear and, through setFillAfter, stays clear after the end.
     */
    private Animation createAlphaOutAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(ALPHA_DURATION);
        animation.setFillAfter(true);
        return animation;
    }

    @Override
    public void println(String tag) {

        StringBuilder str = new StringBuilder();
        str.append(this).append("-").append(tag);

    }
    /**
     * Hides the soft keyboard of whichever view has focus in the activity before the sheet
     * appears. When the fragment is being recreated, it then reads back the saved settings.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View view1 = getActivity().getCurrentFocus();
            if(null != view1){
                imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
            }
        }
        if(savedInstanceState != null) {
            mCancelableOnTouchOutside = savedInstanceState.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE);
            mCancelButtonTitle = savedInstanceState.getString(ARG_CANCEL_BUTTON_TITLE);
            mConferenceData = savedInstanceState.getParcelable(ARG_CONFERENCE_INFO);
            mAnimationEnable = savedInstanceState.getBoolean(ARG_ANIMATION_ENABLE);
            // After recreation the sheet is showing again, so mDismissed must be false or dismiss
            // would return early. The listener is not saved, so it is fetched again from the
            // parent fragment, which must be a TalkingFragment or the cast throws.
            mDismissed = false;
            setActionSheetListener(((TalkingFragment) getParentFragment()).getShareThirdActionSheet());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Layout of the sheet, handed to the base class through this override.
     */
    @Override
    public int getLayoutResID() {
        return R.layout.bs_share_third_action_sheet_layout;
    }

    /**
     * Order matters: initBgView finds mBg, mMask and mPanel, which addToWindow and
     * setNavigationTransparent use; the two list setups create the adapters and initTopView finds
     * mTitle, all before requestData fills them.
     */
    @Override
    public void initView(View root) {
        initBgView();
        initTopView();
        initRecyShareApp();
        initRecyShareMore();
        initCancelBtn();
        addToWindow();
        requestData();
    }

    /**
     * Starts the slide-out and fade-out animations when they are enabled, detaches mBg from the
     * content view and reports the dismissal to the listener with isCancel.
     */
    @Override
    public void onDestroyView() {
        if (mAnimationEnable) {
            mPanel.startAnimation(createTranslationOutAnimation());
            mMask.startAnimation(createAlphaOutAnimation());
        }

        // mGroup is null when addToWindow never ran or an earlier pass already cleared it, so the
        // view is removed at most once.
        if (null != mGroup) {
            mGroup.removeView(mBg);
            mBg = null;
            mGroup = null;
        }
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
        super.onDestroyView();
    }

    /**
     * Only the animation flag, cancel title, outside-touch flag and conference data are saved; the
     * listener and the navigation-bar flag are not, which is why onCreateView looks the listener
     * up again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_ANIMATION_ENABLE, mAnimationEnable);
        outState.putString(ARG_CANCEL_BUTTON_TITLE, mCancelButtonTitle);
        outState.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, mCancelableOnTouchOutside);
        outState.putParcelable(ARG_CONFERENCE_INFO, mConferenceData);
    }

    private void initBgView() {
        mBg = findViewById(R.id.rlly_share_third_sheet_bg);
        mMask = findViewById(R.id.rlly_share_third_sheet_mask);
        // Alpha 136 of 255 gives black at about 53 percent opacity.
        mMask.setBackgroundColor(Color.argb(136, 0,0,0));
        mMask.setOnClickListener(this);
        mPanel = (LinearLayout) findViewById(R.id.llyt_share_third_sheet_content);
        // mPanel now exists, so a flag set before the view was created takes effect here.
        setNavigationTransparent(mIsNavigationTransparent);

    }

    private void initTopView(){
        mTitle = (TextView) findViewById(R.id.tv_meeting_info);
    }

    private void initRecyShareApp(){
        mRecyShareApp = (RecyclerView) findViewById(R.id.recy_share_third_app);
        // Horizontal list, not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mRecyShareApp.setLayoutManager(linearLayoutManager);
        mShareAppAdapter = new ShareThirdAppAdapter(mActivity);
        mRecyShareApp.setAdapter(mShareAppAdapter);
        mShareAppAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, ShareThirdActionData data) {
                // For an app item the sheet closes first. If the app with that package is
                // installed, the item's name is reported as a share; otherwise the store page for
                // that package opens and isCancel stays true.
                dismiss();

                // The activity can be gone by now, and both calls below need it.
                if (getActivity() == null) {
                    return;
                }

                if (AppUtil.checkApkExist(getActivity(),data.getPackage())) {
                    sendShareMessage(data.getName());
                    isCancel = false;
                } else {
                    AppUtil.goToMarket(getActivity(), data.getPackage());
                }
            }
        });
    }

    private void initRecyShareMore(){
        mRecyShareMore = (RecyclerView) findViewById(R.id.recy_share_more);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
        mRecyShareMore.setLayoutManager(linearLayoutManager);
        mShareMoreAdapter = new ShareThirdAppAdapter(mActivity);
        mRecyShareMore.setAdapter(mShareMoreAdapter);
        mShareMoreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, ShareThirdActionData data) {
                // Extra actions have no package, so a tap always closes the sheet and reports the
                // item's display name; the listener has to tell copy-link from more by this
                // localized name.
                dismiss();
                sendShareMessage(data.getName());
                isCancel = false;
            }
        });
    }

    private void initCancelBtn(){
        mCancel = (TextView) findViewById(R.id.tv_cancel);
        // The text is null unless setCancelButtonTitle was called or a title was restored.
        mCancel.setText(getCancelButtonTitle());
        mCancel.setOnClickListener(this);
    }

    /**
     * The fragment is added without a container, so the FragmentManager does not place its view.
     * The root is therefore added to the activity's content view by hand, and then the mask fades
     * in while the panel slides up.
     */
    private void addToWindow() {
        mGroup = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mGroup.addView(mBg);

        if (mAnimationEnable) {
            mMask.startAnimation(createAlphaInAnimation());
            mPanel.startAnimation(createTranslationInAnimation());
        }
    }

    /**
     * Builds both item lists and, when conference data is set, the share text shown in mTitle.
     */
    private void requestData(){
        TempData tempData = new TempData();
        // Example: of five app entries the one at index 0 is skipped, so the list holds four items
        // taken from indices 1 to 4 of all three arrays.
        for (int i=0;i<shareAppNames.length; i++) {
            if (shareAppNames[i] == R.string.bs_share_third_app_wechat) {
                continue;
            }
            ShareThirdActionData shareThirdActionData = new ShareThirdActionData();
            shareThirdActionData.setPackage(shareAppPackage[i]);
            shareThirdActionData.setName(getString(shareAppNames[i]));
            shareThirdActionData.setSrcId(shareAppImages[i]);
            tempData.shareAppList.add(shareThirdActionData);
        }

        for (int i=0; i<shareMoreNames.length; i++) {
            ShareThirdActionData shareThirdActionData = new ShareThirdActionData();
            shareThirdActionData.setName(getString(shareMoreNames[i]));
            shareThirdActionData.setSrcId(shareMoreImages[i]);
            shareThirdActionData.setPackage(null);
            tempData.shareMoreList.add(shareThirdActionData);
        }

        mShareAppAdapter.setData(tempData.shareAppList);
        mShareMoreAdapter.setData(tempData.shareMoreList);

        // Without conference data the title keeps the text from the layout.
        if (mConferenceData != null) {
            if (mListener != null) {
                // The listener's text wins; the resource-built text below is used only when it is
                // null or empty, or when there is no listener.
                mShareMessageTitle = mListener.ConferenceInfoToString(mConferenceData);
            }

            if (TextUtils.isEmpty(mShareMessageTitle)) {
                StringBuffer shareConference = new StringBuffer();


                // Step 2 names only the outside address when the inner IP is empty and both
                // addresses otherwise, and step 3 appears only with an RTMP URI. So a conference
                // with no inner IP and no RTMP URI gets steps 1 and 2 only.
                if (mConferenceData.isInYmsServer()) {
                    shareConference.append(getString(R.string.bs_conference_share_subject, mConferenceData.getSubject()));
                    shareConference.append(getString(R.string.bs_conference_share_time, mConferenceData.getTime(), I18NUtils.getCurrentTimeZone()));
                    shareConference.append(getString(R.string.bs_conference_share_no, mConferenceData.getId()));
                    shareConference.append(getString(R.string.bs_conference_share_password, mConferenceData.getPassWord()));

                    //先获取joins信息的字符串
                    shareConference.append(getString(R.string.bs_conference_share_join0));
                    shareConference.append(1).append(".").append(getString(R.string.bs_conference_share_join1));
                    if (TextUtils.isEmpty(mConferenceData.getInnerServerIp())) {
                        shareConference.append(2).append(".").append(getString(R.string.bs_conference_share_join2_only_exaddr, mConferenceData.getId(), mConferenceData.getPassWord(), mConferenceData.getOutsideServerIp()));
                    } else {
                        shareConference.append(2).append(".").append(getString(R.string.bs_conference_share_join2, mConferenceData.getId(),mConferenceData.getPassWord(),mConferenceData.getOutsideServerIp(),mConferenceData.getId(),mConferenceData.getPassWord(),mConferenceData.getInnerServerIp()));
                    }
                    //加入rtmp
                    if (!TextUtils.isEmpty(mConferenceData.getRtmpUri())) {
                        shareConference.append(3).append(".").append(getString(R.string.bs_conference_share_join3, mConferenceData.getRtmpUri()));
                    }
                } else {
                    // Here steps 1 to 3 are always present, and step 4 appears only with an RTMP
                    // URI.
                    shareConference.append(getString(R.string.bs_conference_share_subject, mConferenceData.getSubject()));
                    shareConference.append(getString(R.string.bs_conference_share_time, mConferenceData.getTime(), I18NUtils.getCurrentTimeZone()));
                    shareConference.append(getString(R.string.bs_conference_share_no, mConferenceData.getId()));
                    shareConference.append(getString(R.string.bs_conference_share_password, mConferenceData.getPassWord()));

                    //先获取joins信息的字符串
                    shareConference.append(getString(R.string.bs_conference_share_join0));
                    shareConference.append(1).append(".").append(getString(R.string.bs_conference_share_join1));
                    shareConference.append(2).append(".").append(getString(R.string.bs_conference_share_join2_cloud, mConferenceData.getId(), mConferenceData.getPassWord()));
                    shareConference.append(3).append(".").append(getString(R.string.bs_conference_share_join5_cloud, mConferenceData.getId(), mConferenceData.getPassWord(),mConferenceData.getUrl()));
                    //加入rtmp
                    if (!TextUtils.isEmpty(mConferenceData.getRtmpUri())) {
                        shareConference.append(4).append(".").append(getString(R.string.bs_conference_share_join4_cloud,mConferenceData.getRtmpUri()));
                    }
                }
                mShareMessageTitle = shareConference.toString();
            }

            mTitle.setText(mShareMessageTitle);
        }
    }

    public String getCancelButtonTitle() {
        return mCancelButtonTitle;
    }

    public void setCancelButtonTitle(String cancelButtonTitle) {
        this.mCancelButtonTitle = cancelButtonTitle;
    }

    public boolean isCancelableOnTouchOutside() {
        return mCancelableOnTouchOutside;
    }

    public void setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
        this.mCancelableOnTouchOutside = cancelableOnTouchOutside;
    }

    public boolean isAnimationEnable() {
        return mAnimationEnable;
    }

    public void setAnimationEnable(boolean animationEnable) {
        this.mAnimationEnable = animationEnable;
    }

    public ConferenceInfo getConferenceData() {
        return mConferenceData;
    }

    /**
     * Takes effect only if set before requestData runs during view setup; it is also saved across
     * recreation.
     */
    public void setConferenceData(ConferenceInfo conferenceData) {
        mConferenceData = conferenceData;
    }

    /**
     * Reports the tapped item's display name and the current conference to the listener; nothing
     * happens without a listener.
     */
    private void sendShareMessage(String otherButtonTitle) {
        if (mListener != null) {
            mListener.onOtherButtonClick(ShareThirdActionSheet.this,
                    otherButtonTitle,mConferenceData);
        }
    }

    /**
     * Mask clicks dismiss only when outside touches are allowed, while the cancel button always
     * dismisses. Neither path changes isCancel, so onDismiss reports true.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlly_share_third_sheet_mask) {
            if (!mCancelableOnTouchOutside) {
                return;
            }
            dismiss();
        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    /**
     * Host callbacks: a share choice with its title, the host's own share text for a conference
     * (empty falls back to the built-in text), and the dismissal with whether it was cancelled.
     */
    public interface ShareThirdActionSheetListener {


        void onOtherButtonClick(ShareThirdActionSheet actionSheet, String title, ConferenceInfo conferenceInfo);
        String ConferenceInfoToString(ConferenceInfo conferenceInfo);

        void onDismiss(ShareThirdActionSheet actionSheet, boolean isCancel);
    }

    public void setActionSheetListener(ShareThirdActionSheetListener l) {
        mListener = l;
    }


    /**
     * Stores the flag; when the panel exists and the flag is true, it sets the panel's bottom
     * margin to the navigation bar height in portrait and 0 in landscape. Passing false leaves the
     * current margin as it is. The cast needs the panel's parent to be a RelativeLayout, and the
     * method returns this for chaining.
     */
    public ShareThirdActionSheet setNavigationTransparent(boolean isTransparent) {
        mIsNavigationTransparent = isTransparent;
        if(mPanel != null && mIsNavigationTransparent) {
            final int orientation = getResources().getConfiguration().orientation;
            final boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;

            final RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) mPanel.getLayoutParams();

            if (isPortrait) {
                layoutParams.bottomMargin = DisplayUtils.getNavigationBarHeight(getContext(), true);
            } else {
                layoutParams.bottomMargin = 0;
            }
        }
        return this;
    }

    /**
     * On every orientation change the margin is recomputed with the flag forced to true.
     */
    @Override
    public void onScreenOrientationChanged(int orientation) {
        super.onScreenOrientationChanged(orientation);
        setNavigationTransparent(true);
    }

    /**
     * Adapter shared by both lists; it reports taps on an item's icon, not on the whole row,
     * through mOnItemClickListener.
     */
    class ShareThirdAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        public static final String TAG = "ShareThirdAppAdapter";
        private final LayoutInflater mLayoutInflater;
        private final Context mContext;
        private ArrayList<ShareThirdActionData> mDataList;

        public ShareThirdAppAdapter(Context context) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(mContext);
            mDataList = new ArrayList<>();
        }

        /**
         * Copies the items into its own list, so later additions or removals on the passed list do
         * not show here; null is ignored and keeps the current items.
         */
        public void setData(ArrayList<ShareThirdActionData> data) {
            if (data != null) {
                mDataList.clear();
                mDataList.addAll(data);
                notifyDataSetChanged();
            }
        }

        public void clearData() {
            if (mDataList != null) {
                mDataList.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mLayoutInflater.inflate(R.layout.bs_item_share_third_app, parent, false);
            // The adapter handles icon clicks itself; the position comes from the tag set in
            // onBindViewHolder.
            view.findViewById(R.id.iv_share_app_icon).setOnClickListener(this);
            return new ShareThirdAppAdapter.ShareViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ShareThirdAppAdapter.ShareViewHolder) {
                ShareViewHolder shareViewHolder = (ShareViewHolder) holder;
                shareViewHolder.icon.setImageResource(mDataList.get(position).getSrcId());
                shareViewHolder.name.setText(mDataList.get(position).getName());
                // The tag is keyed by the icon's id and rewritten on each bind, so a recycled view
                // always points at its current position.
                shareViewHolder.icon.setTag(R.id.iv_share_app_icon, position);
            }
        }

        @Override
        public int getItemCount() {
            return mDataList == null ? 0 : mDataList.size();
        }


        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_share_app_icon) {
                if (mOnItemClickListener != null) {
                    // Reads the tag with the view's own id as key, the same key used in
                    // onBindViewHolder. Example: the icon bound at position 2 has tag 2, so
                    // mDataList.get(2) is passed on.
                    int position = (int) view.getTag(view.getId());
                    mOnItemClickListener.onItemClick(view, mDataList.get(position));
                }
            }
        }

        class ShareViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView name;

            ShareViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_share_app_icon);
                name = (TextView) itemView.findViewById(R.id.tv_share_app_name);
            }
        }


        private OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener listener) {
            mOnItemClickListener = listener;
        }

    }

    /**
     * Holds the two lists while requestData builds them, before they are handed to the adapters.
     */
    public class TempData {


        public ArrayList<ShareThirdActionData> shareAppList = new ArrayList<>();


        public ArrayList<ShareThirdActionData> shareMoreList = new ArrayList<>();
    }
}
