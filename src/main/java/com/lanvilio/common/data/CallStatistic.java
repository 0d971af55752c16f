/*
 * Keeps one snapshot of call media statistics copied from a TalkStatistics object, and turns it
 * into a signal level from 1 (worst) to 4 (best). getSignalLevel checks the cached session and the
 * video loss, and calls isNetworkUnstable. isNetworkUnstable also weighs frame rates, bandwidth,
 * jitter and the screen-share stream, asking CallManager whether video or sharing is active. It
 * updates a static counter, so its result depends on the sequence of calls across all instances
 * and not only on this snapshot. A new object has zero frame rates, which counts as unstable
 * during a video call.
 */
package com.lanvilio.common.data;

import com.lanvilio.base.util.YLog;
import com.lanvilio.common.CallManager;

import nortaDex.TalkStatistics;

public class CallStatistic {

    /**
     * Static, so it counts consecutive poor samples across every instance and every call. Any good
     * video sample resets it to 0.
     */
    private static int LOST_MORE_THAN_15_COUNT;

    /**
     * With no cached session the level is 4. Otherwise the worse of the two video loss percentages
     * decides: over 20 or unstable gives 1, over 10 gives 2, over 5 gives 3, and anything else
     * gives 4. Example: received loss 12 and sent loss 3 give 12, hence 2 unless isNetworkUnstable
     * returns true. Because of the ||, isNetworkUnstable and its counter are skipped whenever loss
     * is above 20.
     */
    public int getSignalLevel() {
        CallSession currSession = CallManager.getInstance().getCacheSession();
        if (currSession == null) {
            return 4;
        }
        int videoLost = Math.max(videoLostPercentRecv, videoLostPercentSend);
        if (videoLost > 20 || isNetworkUnstable()) {
            YLog.e("CallManager", "isNetworkUnstable " + this.toString());
            return 1;
        } else if (videoLost > 10) {
            return 2;
        } else if (videoLost > 5) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * In a video call, any zero frame rate or bandwidth means unstable at once, without touching
     * the counter. Jitter over 150 or loss over 5 in either direction is a poor sample, and two
     * poor samples in a row (counter at 2) mean unstable. Otherwise, and whenever video is off,
     * the answer rests only on screen sharing: it is unstable when sharing is on and the received
     * share bandwidth is under 100 or its frame rate is under 2.
     */
    private boolean isNetworkUnstable() {
        if (CallManager.getInstance().isVideo()) {
            if (videoFrameRateRecv == 0 || videoFrameRateSend == 0 || videoBandWidthRecv == 0 || videoBandWidthSend == 0) {
                return true;
            }
            if (videoJitterSend > 150 || videoJitterRecv > 150 || videoLostPercentRecv > 5 || videoLostPercentSend > 5) {
                LOST_MORE_THAN_15_COUNT++;
            } else {
                LOST_MORE_THAN_15_COUNT = 0;
            }
            if (LOST_MORE_THAN_15_COUNT > 1) {
                return true;
            }
        }
        return CallManager.getInstance().hasScreenShare() && (shareBandWidthRecv < 100 || shareFrameRateRecv < 2);
    }

    public String name;
    public String number;
    public String protocol;
    public String userAgent;

    public int totalBandWidthRecv;
    public int totalBandWidthSend;
    public int shareBandWidthRecv;
    public String shareCodecRecv;
    public int shareFrameRateRecv;
    public String shareResolutionRecv;
    public int shareTotalLostRecv;
    public int shareLostPercentRecv;
    public int shareJitterRecv;

    public int audioBandWidthRecv;
    public int audioBandWidthSend;
    public String audioCodecRecv;
    public String audioCodecSend;
    public int audioJitterRecv;
    public int audioJitterSend;
    public int audioLostPercentRecv;
    public int audioLostPercentSend;
    public int audioSampleRateRecv;
    public int audioSampleRateSend;
    public int audioTotalLostRecv;
    public int audioTotalLostSend;

    public int videoBandWidthRecv;
    public int videoBandWidthSend;
    public String videoCodecRecv;
    public String videoCodecSend;
    public int videoFrameRateRecv;
    public int videoFrameRateSend;
    public int videoJitterRecv;
    public int videoJitterSend;
    public int videoLostPercentRecv;
    public int videoLostPercentSend;
    public String videoResolutionRecv;
    public String videoResolutionSend;
    public int videoTotalLostRecv;
    public int videoTotalLostSend;

    /**
     * Overwrites every field of this object from the given statistics, so no value from an earlier
     * snapshot remains.
     */
    public void convertCallStatistic(TalkStatistics talkStatistics) {
        this.name = talkStatistics.m_strName;
        this.number = talkStatistics.m_strNumber;
        this.protocol = talkStatistics.m_strProtocol;
        this.userAgent = talkStatistics.m_strUserAgent;
        this.totalBandWidthRecv = talkStatistics.m_iTotalBandwidthRecv;
        this.totalBandWidthSend = talkStatistics.m_iTotalBandwidthSend;
        this.shareBandWidthRecv = talkStatistics.m_iShareBandWidthRecv;
        this.shareCodecRecv = talkStatistics.m_strShareCodecRecv;
        this.shareFrameRateRecv = talkStatistics.m_iShareFrameRateRecv;
        this.shareResolutionRecv = talkStatistics.m_strShareResolutionRecv;
        this.shareTotalLostRecv = talkStatistics.m_iShareTotalLostRecv;
        this.shareLostPercentRecv = talkStatistics.m_iShareLostPercentRecv;
        this.shareJitterRecv = talkStatistics.m_iShareJitterRecv;
        this.audioBandWidthRecv = talkStatistics.m_iAudioBandwidthRecv;
        this.audioBandWidthSend = talkStatistics.m_iAudioBandwidthSend;
        this.audioCodecRecv = talkStatistics.m_strAudioCodecRecv;
        this.audioCodecSend = talkStatistics.m_strAudioCodecSend;
        this.audioJitterRecv = talkStatistics.m_iAudioJitterRecv;
        this.audioJitterSend = talkStatistics.m_iAudioJitterSend;
        this.audioLostPercentRecv = talkStatistics.m_iAudioLostPercentRecv;
        this.audioLostPercentSend = talkStatistics.m_iAudioLostPercentSend;
        this.audioSampleRateRecv = talkStatistics.m_iAudioSampleRateRecv;
        this.audioSampleRateSend = talkStatistics.m_iAudioSampleRateSend;
        this.audioTotalLostRecv = talkStatistics.m_iAudioTotalLostRecv;
        this.audioTotalLostSend = talkStatistics.m_iAudioTotalLostSend;
        this.videoBandWidthRecv = talkStatistics.m_iVideoBandwidthRecv;
        this.videoBandWidthSend = talkStatistics.m_iVideoBandwidthSend;
        this.videoCodecRecv = talkStatistics.m_strVideoCodecRecv;
        this.videoCodecSend = talkStatistics.m_strVideoCodecSend;
        this.videoFrameRateRecv = talkStatistics.m_iVideoFrameRateRecv;
        this.videoFrameRateSend = talkStatistics.m_iVideoFrameRateSend;
        this.videoJitterRecv = talkStatistics.m_iVideoJitterRecv;
        this.videoJitterSend = talkStatistics.m_iVideoJitterSend;
        this.videoLostPercentRecv = talkStatistics.m_iVideoLostPercentRecv;
        this.videoLostPercentSend = talkStatistics.m_iVideoLostPercentSend;
        this.videoResolutionRecv = talkStatistics.m_strVideoResolutionRecv;
        this.videoResolutionSend = talkStatistics.m_strVideoResolutionSend;
        this.videoTotalLostRecv = talkStatistics.m_iVideoTotalLostRecv;
        this.videoTotalLostSend = talkStatistics.m_iVideoTotalLostSend;

    }

    /**
     * Lists only the bandwidth fields; this is the text logged when getSignalLevel returns 1.
     */
    @Override
    public String toString() {
        return "CallStatistic{" +
                " totalBandWidthRecv=" + totalBandWidthRecv +
                ", totalBandWidthSend=" + totalBandWidthSend +
                ", shareBandWidthRecv=" + shareBandWidthRecv +
                ", audioBandWidthRecv=" + audioBandWidthRecv +
                ", audioBandWidthSend=" + audioBandWidthSend +
                ", videoBandWidthRecv=" + videoBandWidthRecv +
                ", videoBandWidthSend=" + videoBandWidthSend +
                '}';
    }
}
