package com.gardetia.lcvideolib;

import com.lanvilio.callscreen.TalkConfigure;

/**
 * The call screen settings this app hands to the SDK; it keeps TalkConfigure's defaults.
 */
public class DemoTalkConfigure extends TalkConfigure {
}
