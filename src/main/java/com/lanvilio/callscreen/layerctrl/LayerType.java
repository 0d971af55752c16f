package com.lanvilio.callscreen.layerctrl;

import com.lanvilio.common.ScheduleManager;

/**
 * One row of the layout control: a conference video layout, its icon and text.
 */
public class LayerType {
    /** One large picture of the current speaker with the others small. */
    public static final String TAG_1_AND_N = ScheduleManager.SIP_VIDEO_LAYER_SPEECHEXCITATION;
    /** All pictures the same size. */
    public static final String TAG_AVERAGE = ScheduleManager.SIP_VIDEO_LAYER_EQUALITY;
    /** One chosen member full screen. */
    public static final String TAG_SINGLE_FULLSCREEN = ScheduleManager.SIP_VIDEO_LAYER_EXCLUSIVE;

    /**
     * One of the three TAG_ values, which are the schedule manager's layout names.
     */
    public String tag;
    /**
     * A drawable resource id; textRes is a string resource id.
     */
    public int iconDrawableRes;
    public int textRes;
    public boolean selected;
    public boolean arrowEnable;
}
