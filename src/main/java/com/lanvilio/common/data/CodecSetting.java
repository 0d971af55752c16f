package com.lanvilio.common.data;

/**
 * One audio or video codec of an account: whether it is on, its priority and parameters.
 */
public class CodecSetting {
    public String name;
    public boolean enable;
    public int priority;
    public String payloadType;
    public String para;
    public int sampleRate;
}
