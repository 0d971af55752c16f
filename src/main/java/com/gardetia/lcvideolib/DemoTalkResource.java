package com.gardetia.lcvideolib;

import com.lanvilio.callscreen.data.TalkResource;

/**
 * The call screen resources this app hands to the SDK; it keeps the built-in ring tones.
 */
public class DemoTalkResource extends TalkResource {
}
