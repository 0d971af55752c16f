/*
 * Shows a full-screen overlay with one text field for inviting someone by SIP address during a
 * call. The view is attached to the activity's content view, and it consumes touches and key
 * events until it is dismissed. The Invite title-bar button is enabled only while the field has
 * text. On Invite, the address gets a "sip:" prefix if it lacks one, and it is handed to the
 * listener's inviteMembers. The listener is then told of success or error, and the overlay closes.
 */
package com.lanvilio.callscreen.invite;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lanvilio.base.TitleBarFragment;
import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.YLog;
import com.lanvilio.base.view.TextChange;
import com.lanvilio.callscreen.CallActivity;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.callscreen.function.OnInviteListener;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallSession;

public class MeetingInviteLyncFragment extends TitleBarFragment implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener {
    private static final String TAG = "MeetingInviteLyncFragment";
    /**
     * Static guard: set by show(), cleared in initView(), so repeated show() calls before the view
     * is built are ignored.
     */
    private static boolean mCreate = false;
    private View mView;
    private ViewGroup mRootView;
    private EditText mNameEd;
    private OnInviteListener mLsnr;
    private View mBottomLayer;

    /**
     * Also refuses a null manager, logging instead of throwing when it begins the transaction.
     */
    public static synchronized void show(FragmentManager manager, OnInviteListener lsnr) {
        if (mCreate || manager == null) {
            YLog.i(TAG, "show error - is already Created or manager is null!");
            return;
        }
        mCreate = true;
        FragmentTransaction transaction = manager.beginTransaction();
        MeetingInviteLyncFragment meetingInviteLyncFragment = new MeetingInviteLyncFragment();
        meetingInviteLyncFragment.setLsnr(lsnr);
        transaction.add(meetingInviteLyncFragment, TAG);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void println(String msg) {
        TalkManager.getInstance().print(Log.DEBUG, TAG, msg);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.tk_activity_meeting_lync_invite;
    }

    @Override
    public void onDestroyView() {
        if (mRootView != null && mView != null) {
            mRootView.removeView(mView);
        }
        super.onDestroyView();
    }

    @Override
    public void initView(View view) {
        // Releases the show() guard now that this instance has its view.
        mCreate = false;
        mView = view;
        mView.setOnClickListener(this);
        mView.setOnTouchListener(this);
        mBottomLayer = mView.findViewById(R.id.bottom_layer);
        updateBoottomLayer();
        initToolBar();
        mNameEd = (EditText) mView.findViewById(R.id.ed_name);
        // Keeps the Invite button (title-bar slot 2) enabled only while the field is non-empty;
        // for example, clearing the last character disables it again.
        mNameEd.addTextChangedListener(new TextChange() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    setTitleBarEnabled(2, false);
                } else {
                    setTitleBarEnabled(2, true);
                }
            }
        });
        mRootView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R
                .id.content);
        // The fragment is added without a container, so its view is attached over the activity
        // content and removed again in onDestroyView.
        mRootView.addView(mView);
        // Starts disabled because the field starts empty and the text watcher has not fired yet.
        setTitleBarEnabled(2, false);
        ((CallActivity) getActivity()).registerKeyListener(this);
    }

    private void initToolBar() {
        setTitle(getString(R.string.tk_invite_ip));
        setTitleBarDrawable(1, 0, 0);
        setTitleBarText(1, R.string.tk_cancel);
        setTitleBarTextColorStateList(2, R.drawable.tk_nav_right_btn_text_color);
        setTitleBarText(2, R.string.tk_meeting_invite);
        setTitleBarOnClickListener(2, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invite();
            }
        });
        setTitleBarOnClickListener(1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLsnr != null){
                    mLsnr.onInviteCancel();
                }
                dismiss();
            }
        });
    }

    /**
     * Gives the bottom spacer the navigation bar height only on a portrait phone whose bar is
     * shown, otherwise 0; it is recomputed on rotation.
     */
    private void updateBoottomLayer(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomLayer.getLayoutParams();
        boolean isPortraitPhone = isPortraitPhone();
        params.height = (isPortraitPhone ? (DisplayUtils.isNeedShowBottom(getActivity()) ?
                DisplayUtils.getNavigationBarHeight(getActivity(),isPortraitPhone) : 0) : 0);
        mBottomLayer.setLayoutParams(params);
    }

    @Override
    public void onScreenOrientationChanged(int currentOrientation) {
        updateBoottomLayer();
    }

    private void invite() {
        String sipAddress = mNameEd.getText().toString();
        if (TextUtils.isEmpty(sipAddress)) {
            return;
        }
        // The prefix check is case-sensitive. For example, "user@host" becomes "sip:user@host",
        // while "sip:user@host" stays as typed.
        if (!sipAddress.startsWith("sip:")) {
            sipAddress = "sip:" + sipAddress;
        }
        CallSession session = CallManager.getInstance().updateSession();
        // A null session dismisses the screen and stops here.
        if (session == null) {
            dismiss();
            return;
        }
        // The single address is wrapped in an array because the listener's inviteMembers takes a
        // list of members.
        String[] members = new String[1];
        members[0] = sipAddress;
        boolean result = false;
        // With no listener the result stays false, and the error path only dismisses.
        if (mLsnr != null) {
            result = mLsnr.inviteMembers(members);
        }
        if (result) {
            if (mLsnr != null) {
                mLsnr.onInviteSuccess();
            }
            dismiss();
        } else {
            if (mLsnr != null) {
                mLsnr.onInviteError();
            }
            dismiss();
        }
    }

    /**
     * Stops with only a log if the activity or fragment manager is gone. Otherwise it unregisters
     * the key listener, pops the entry added by show(), and removes this fragment.
     */
    private void dismiss() {
        if (getActivity() == null) {
            YLog.i(TAG, "dismiss when activity is null !");
            return;
        }
        if (getFragmentManager() == null) {
            YLog.i(TAG, "dismiss when FragmentManager is null !");
            return;
        }
        ((CallActivity) getActivity()).unregisterKeyListener(this);
        getFragmentManager().popBackStack();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }

    public void setLsnr(OnInviteListener lsnr) {
        mLsnr = lsnr;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
                return true;
            }
            return true;
        }
        return true;
    }
}
