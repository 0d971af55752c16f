package nortaDex;

/**
 * The statistics of a call as the engine reports them (getCallStatistics): bandwidths, codecs,
 * resolutions, frame rates, jitter and losses of audio, video and the shared stream.
 */
public class TalkStatistics {
    public String m_strName;
    public String m_strNumber;
    public String m_strProtocol;
    public String m_strUserAgent;
    public int m_iTotalBandwidthRecv;
    public int m_iTotalBandwidthSend;
    /**
     * The share stream has receive fields only, and this one is spelled "BandWidth" with a capital
     * W.
     */
    public int m_iShareBandWidthRecv;
    public String m_strShareCodecRecv;
    public int m_iShareFrameRateRecv;
    /**
     * Resolutions are text in the engine's own format, not separate width and height numbers.
     */
    public String m_strShareResolutionRecv;
    public int m_iShareTotalLostRecv;
    public int m_iShareLostPercentRecv;
    public int m_iShareJitterRecv;
    /**
     * Audio and video fields come in Recv/Send pairs; keep both halves in step when adding one.
     */
    public int m_iAudioBandwidthRecv;
    public int m_iAudioBandwidthSend;
    public String m_strAudioCodecRecv;
    public String m_strAudioCodecSend;
    public int m_iAudioJitterRecv;
    public int m_iAudioJitterSend;
    public int m_iAudioLostPercentRecv;
    public int m_iAudioLostPercentSend;
    public int m_iAudioSampleRateRecv;
    public int m_iAudioSampleRateSend;
    public int m_iAudioTotalLostRecv;
    public int m_iAudioTotalLostSend;
    public int m_iVideoBandwidthRecv;
    public int m_iVideoBandwidthSend;
    public String m_strVideoCodecRecv;
    public String m_strVideoCodecSend;
    public int m_iVideoFrameRateRecv;
    public int m_iVideoFrameRateSend;
    public int m_iVideoJitterRecv;
    public int m_iVideoJitterSend;
    public int m_iVideoLostPercentRecv;
    public int m_iVideoLostPercentSend;
    public String m_strVideoResolutionRecv;
    public String m_strVideoResolutionSend;
    public int m_iVideoTotalLostRecv;
    public int m_iVideoTotalLostSend;
}
