package com.lanvilio.callscreen.view;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvilio.callscreen.TalkConfigure;
import com.lanvilio.callscreen.TalkManager;
import com.lanvilio.common.CallManager;

/**
 * The floating window of a minimized call: the video picture for a video call, otherwise the
 * audio bubble of the configured UI mode. A tap hands over to TalkManager.onClickFloatWin, which
 * brings the call screen back.
 */
public class FloatTalkingPanel implements OnFloatViewLsnr, View.OnClickListener {

    /**
     * What the panel needs from its host, the talking service.
     */
    public interface IContext {
        Context getContext();

        LayoutInflater getLayoutInflater();

        void stop();
    }

    private final IContext mHost;
    private final BaseFloatView mFloatView;
    private final FloatViewWrapper mWrapper;

    public FloatTalkingPanel(IContext host) {
        mHost = host;
        Context context = host.getContext();
        // A video call always gets the video view, whatever the UI mode.
        if (CallManager.getInstance().isVideo()) {
            mFloatView = new FloatVideoView(context, null);
        } else if (TalkManager.getCfg().UI_MODE == TalkConfigure.MODE_UC) {
            mFloatView = new GreenFloatAudioView(context, null);
        } else {
            mFloatView = new BlueFloatAudioView(context, null);
        }
        mFloatView.setOnClickListener(this);
        // The wrapper is handed the Application rather than the host's context.
        mWrapper = new FloatViewWrapper((Application) context.getApplicationContext(), mFloatView);
        // The listener must be set before resize, so the size that resize reports reaches the
        // wrapper before the window is shown.
        mFloatView.setOnFloatViewLsnr(this);
        mFloatView.resize();
        mWrapper.show();
    }

    @Override
    public void onViewRestSize(int width, int height) {
        mWrapper.resetSize(width, height);
    }

    @Override
    public void onClick(View v) {
        // Opens the call screen with the host's context, not the floating view's.
        TalkManager.getInstance().onClickFloatWin(mHost.getContext());
    }

    public void destory() {
        mWrapper.destory();
    }
}
