/*
 * Turns each call-statistics update into a list of header and row entries and hands that list to a
 * subclass for display. Once its view exists the fragment listens to CallManager.
 * onCallStatisticUpdated builds a fresh list, stores it in mTalkingStatisticsData and sends
 * MSG_UPDATE_DATA to a Handler created in onCreate. That Handler's handleMessage then passes the
 * stored list to the abstract updateData on its own thread, so subclasses only choose how the list
 * is shown.
 */
package com.lanvilio.callscreen.statistic;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvilio.callscreen.BaseCallFragment;
import com.lanvilio.callscreen.R;
import com.lanvilio.callscreen.view.TalkingStatisticsListView;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.CallStatistic;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTalkingStatisticsFragment extends BaseCallFragment implements Handler.Callback, CallManager.CallStatisticUpdateListener {

    public static final String TAG = "BaseTalkingStatisticsFragment";

    /**
     * Set in onCreate, before the listener is registered in onViewCreated, so every label lookup
     * in onCallStatisticUpdated finds it.
     */
    protected Resources mResources;

    /**
     * The one message code handleMessage reacts to; any other code is ignored.
     */
    private static final int MSG_UPDATE_DATA = 200;

    /**
     * Hand-off slot between the listener callback and handleMessage. Each update replaces it with
     * a new list, and the message carries only the code. If several updates land before the
     * message runs, updateData reads whatever list is stored at that moment, which is the latest.
     */
    private List<TalkingStatisticsListView.ITalkingStatisticsData> mTalkingStatisticsData;

    private Handler mHandler;

    public BaseTalkingStatisticsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResources = getResources();
        // Handler(Callback) binds to the looper of the thread running onCreate, so updateData runs
        // there whichever thread calls onCallStatisticUpdated.
        mHandler = new Handler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered with each view and removed in onDestroyView, so a fragment whose view is
        // recreated gets updates again.
        CallManager.getInstance().registerCallStatisticListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CallManager.getInstance().unregisterCallStatisticListener(this);
    }

    @Override
    public void onCallStatisticUpdated(CallStatistic callStatistic) {

        List<TalkingStatisticsListView.ITalkingStatisticsData> data = new ArrayList<>();
        CallSession callSession = CallManager.getInstance().updateSession();
        // Both the session and the statistic must be present; if either is null the update is
        // dropped and the list already shown stays as it was.
        if (callSession == null || callStatistic == null) {
            return;
        }
        {
            // Video rows come first and only while the session reports video talking. Each Item
            // holds the label, the received value and the sent value, in that order.
            if (callSession.isVideoTalking) {
                data.add(new TalkingStatisticsListView.Head(mResources.getString(R.string.tk_cs_video)));
                String resolution = mResources.getString(R.string.tk_cs_resolution);
                String resolutionRecv = callStatistic.videoResolutionRecv;
                String resolutionSend = callStatistic.videoResolutionSend;
                data.add(new TalkingStatisticsListView.Item(resolution, resolutionRecv, resolutionSend));

                String codec = mResources.getString(R.string.tk_cs_codec);
                String codecRecv = callStatistic.videoCodecRecv;
                String codecSend = callStatistic.videoCodecSend;
                data.add(new TalkingStatisticsListView.Item(codec, codecRecv, codecSend));

                String bandWidth = mResources.getString(R.string.tk_cs_bandwidth);
                // Numeric fields get their unit appended, e.g. a videoBandWidthRecv of 512 becomes
                // "512 kb/s".
                String bandWidthRecv = callStatistic.videoBandWidthRecv + " kb/s";
                String bandWidthSend = callStatistic.videoBandWidthSend + " kb/s";
                data.add(new TalkingStatisticsListView.Item(bandWidth, bandWidthRecv, bandWidthSend));

                String frameRate = mResources.getString(R.string.tk_cs_frame_rate);
                String frameRateRecv = callStatistic.videoFrameRateRecv + " fps";
                String frameRateSend = callStatistic.videoFrameRateSend + " fps";
                data.add(new TalkingStatisticsListView.Item(frameRate, frameRateRecv, frameRateSend));

                String jitter = mResources.getString(R.string.tk_cs_jitter);
                String jitterRecv = callStatistic.videoJitterRecv + " ms";
                String jitterSend = callStatistic.videoJitterSend + " ms";
                data.add(new TalkingStatisticsListView.Item(jitter, jitterRecv, jitterSend));

                String totalPacketLost = mResources.getString(R.string.tk_cs_total_packet_lost);
                // Prefixing an empty string turns the numeric total into its decimal text, with no
                // unit.
                String totalPacketLostRecv = "" + callStatistic.videoTotalLostRecv;
                String totalPacketLostSend = "" + callStatistic.videoTotalLostSend;
                data.add(new TalkingStatisticsListView.Item(totalPacketLost, totalPacketLostRecv, totalPacketLostSend));

                String packetLost = mResources.getString(R.string.tk_cs_packet_lost);
                String packetLostRecv = callStatistic.videoLostPercentRecv + "%";
                String packetLostSend = callStatistic.videoLostPercentSend + "%";
                data.add(new TalkingStatisticsListView.Item(packetLost, packetLostRecv, packetLostSend));
            }
            // The audio block is always added, after any video block.
            data.add(new TalkingStatisticsListView.Head(mResources.getString(R.string.tk_cs_audio)));
            String codec = mResources.getString(R.string.tk_cs_codec);
            String codecRecv = callStatistic.audioCodecRecv;
            String codecSend = callStatistic.audioCodecSend;
            data.add(new TalkingStatisticsListView.Item(codec, codecRecv, codecSend));

            String bandWidth = mResources.getString(R.string.tk_cs_bandwidth);
            String bandWidthRecv = callStatistic.audioBandWidthRecv + " kb/s";
            String bandWidthSend = callStatistic.audioBandWidthSend + " kb/s";
            data.add(new TalkingStatisticsListView.Item(bandWidth, bandWidthRecv, bandWidthSend));

            String frameRate = mResources.getString(R.string.tk_cs_sample_rate);
            String frameRateRecv = callStatistic.audioSampleRateRecv + " k";
            String frameRateSend = callStatistic.audioSampleRateSend + "k";
            data.add(new TalkingStatisticsListView.Item(frameRate, frameRateRecv, frameRateSend));

            String jitter = mResources.getString(R.string.tk_cs_jitter);
            String jitterRecv = callStatistic.audioJitterRecv + " ms";
            String jitterSend = callStatistic.audioJitterSend + " ms";
            data.add(new TalkingStatisticsListView.Item(jitter, jitterRecv, jitterSend));

            String totalPacketLost = mResources.getString(R.string.tk_cs_total_packet_lost);
            String totalPacketLostRecv = "" + callStatistic.audioTotalLostRecv;
            String totalPacketLostSend = "" + callStatistic.audioTotalLostSend;
            data.add(new TalkingStatisticsListView.Item(totalPacketLost, totalPacketLostRecv, totalPacketLostSend));

            String packetLost = mResources.getString(R.string.tk_cs_packet_lost);
            String packetLostRecv = callStatistic.audioLostPercentRecv + "%";
            String packetLostSend = callStatistic.audioLostPercentSend + "%";
            data.add(new TalkingStatisticsListView.Item(packetLost, packetLostRecv, packetLostSend));

            // Screen-share rows depend on CallManager.hasScreenShare rather than on the session,
            // and carry only received values; the send column is an empty string.
            if (CallManager.getInstance().hasScreenShare()) {
                data.add(new TalkingStatisticsListView.Head(mResources.getString(R.string.tk_cs_share)));
                String resolution = mResources.getString(R.string.tk_cs_resolution);
                String resolutionRecv = callStatistic.shareResolutionRecv;
                data.add(new TalkingStatisticsListView.Item(resolution, resolutionRecv, ""));

                String shareCodec = mResources.getString(R.string.tk_cs_codec);
                String shareCodecRecv = callStatistic.shareCodecRecv;
                data.add(new TalkingStatisticsListView.Item(shareCodec, shareCodecRecv, ""));

                String shareBandWidth = mResources.getString(R.string.tk_cs_bandwidth);
                String shareBandWidthRecv = callStatistic.shareBandWidthRecv + " kb/s";
                data.add(new TalkingStatisticsListView.Item(shareBandWidth, shareBandWidthRecv, ""));

                String shareFrameRate = mResources.getString(R.string.tk_cs_frame_rate);
                String shareFrameRateRecv = callStatistic.shareFrameRateRecv + "fps";
                data.add(new TalkingStatisticsListView.Item(shareFrameRate, shareFrameRateRecv, ""));

                String shareJitter = mResources.getString(R.string.tk_cs_jitter);
                String shareJitterRecv = callStatistic.shareJitterRecv + " ms";
                data.add(new TalkingStatisticsListView.Item(shareJitter, shareJitterRecv, ""));

                String shareTotalPacketLost = mResources.getString(R.string.tk_cs_total_packet_lost);
                String shareTotalPacketLostRecv = "" + callStatistic.shareTotalLostRecv;
                data.add(new TalkingStatisticsListView.Item(shareTotalPacketLost, shareTotalPacketLostRecv, ""));

                String sharePacketLost = mResources.getString(R.string.tk_cs_packet_lost);
                String sharePacketLostRecv = callStatistic.shareLostPercentRecv + "%";
                data.add(new TalkingStatisticsListView.Item(sharePacketLost, sharePacketLostRecv, ""));
            }

            // The field is replaced only once the list is complete, and only then does the message
            // ask the Handler to display it.
            mTalkingStatisticsData = data;
            mHandler.sendEmptyMessage(MSG_UPDATE_DATA);
        }
    }

    /**
     * Called on the Handler's thread with the stored list. The list holds the video block (if
     * any), then the audio block, then the share block (if any), each starting with a Head.
     */
    public abstract void updateData(List<TalkingStatisticsListView.ITalkingStatisticsData> data);

    /**
     * Contract for a host that lets fragments attach and detach a View.OnKeyListener; a listener
     * should be unregistered with the same instance it was registered with.
     */
    public interface KeyRegister {
        void registerKeyListener(View.OnKeyListener listener);

        void unregisterKeyListener(View.OnKeyListener listener);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_DATA:
                updateData(mTalkingStatisticsData);
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage, which does nothing for
        // a plain Handler, so the result has no effect here.
        return false;
    }

}
