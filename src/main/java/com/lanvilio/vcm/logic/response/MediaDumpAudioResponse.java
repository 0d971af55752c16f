package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;

/**
 * Answer to MediaDumpAudioRequest; nothing reads it.
 */
public class MediaDumpAudioResponse extends Model {
}
