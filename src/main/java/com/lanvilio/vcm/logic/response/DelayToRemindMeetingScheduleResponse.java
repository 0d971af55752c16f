package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

/**
 * Answer to DelayToRemindMeetingScheduleRequest; nothing reads it.
 */
public class DelayToRemindMeetingScheduleResponse extends Model {
}
