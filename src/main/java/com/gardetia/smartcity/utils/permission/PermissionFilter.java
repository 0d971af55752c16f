/*
 * Turns a list of Android permission strings into a list of readable, localized permission-group
 * names for display. Each permission is matched against fixed groups (phone, camera, contacts,
 * storage, microphone, SMS, calendar, sensors, location), and each group's name is taken from
 * string resources and added at most once, in the order its first member appears. Permissions
 * outside these groups add nothing. For example, [CAMERA, READ_PHONE_STATE, CALL_PHONE, INTERNET]
 * gives [camera name, phone name].
 */
package com.gardetia.smartcity.utils.permission;

import android.Manifest;
import android.content.Context;

import com.gardetia.smartcity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限过滤器
 *
 */

public final  class PermissionFilter {

    /**
     * 获得权限组的权限名称
     * @param context 上下文
     * @param permissions 权限列表
     * @return 权限组
     */
    public static List<String> getPermissionNames(Context context, List<String> permissions) {
        // The result holds names, not permissions, so it can be shorter than the input and is
        // empty when no permission falls into a known group.
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            // A string switch throws NullPointerException on a null element, so the list must not
            // contain null.
            switch (permission) {
                // Six call and phone-state permissions share the phone name.
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.WRITE_CALL_LOG:
                case Manifest.permission.USE_SIP:
                case Manifest.permission.PROCESS_OUTGOING_CALLS:
                    // 名称不重复的判断
                    if (!names.contains(context.getString(R.string.permission_name_phone))) {
                        names.add(context.getString(R.string.permission_name_phone));
                    }
                    break;
                // Camera is a group of its own.
                case Manifest.permission.CAMERA:
                    if (!names.contains(context.getString(R.string.permission_name_camera))) {
                        names.add(context.getString(R.string.permission_name_camera));
                    }
                    break;
                // GET_ACCOUNTS is reported as part of the contacts group.
                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.WRITE_CONTACTS:
                case Manifest.permission.GET_ACCOUNTS:
                    if (!names.contains(context.getString(R.string.permission_name_contacts))) {
                        names.add(context.getString(R.string.permission_name_contacts));
                    }
                    break;
                // Reading and writing external storage both map to the single storage name.
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    if (!names.contains(context.getString(R.string.permission_name_storage))) {
                        names.add(context.getString(R.string.permission_name_storage));
                    }
                    break;
                // Recording audio is shown as the microphone group.
                case Manifest.permission.RECORD_AUDIO:
                    if (!names.contains(context.getString(R.string.permission_name_microphone))) {
                        names.add(context.getString(R.string.permission_name_microphone));
                    }
                    break;
                // All SMS, WAP push and MMS permissions share the SMS name, so requesting SEND_SMS
                // and READ_SMS together shows it once.
                case Manifest.permission.SEND_SMS:
                case Manifest.permission.RECEIVE_SMS:
                case Manifest.permission.READ_SMS:
                case Manifest.permission.RECEIVE_WAP_PUSH:
                case Manifest.permission.RECEIVE_MMS:
                    if (!names.contains(context.getString(R.string.permission_name_sms))) {
                        names.add(context.getString(R.string.permission_name_sms));
                    }
                    break;
                // Reading and writing the calendar both map to the calendar name.
                case Manifest.permission.WRITE_CALENDAR:
                case Manifest.permission.READ_CALENDAR:
                    if (!names.contains(context.getString(R.string.permission_name_calendar))) {
                        names.add(context.getString(R.string.permission_name_calendar));
                    }
                    break;
                // Body sensors form their own group.
                case Manifest.permission.BODY_SENSORS:
                    if (!names.contains(context.getString(R.string.permission_name_sensors))) {
                        names.add(context.getString(R.string.permission_name_sensors));
                    }
                    break;
                // Coarse and fine location collapse into one location name.
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    if (!names.contains(context.getString(R.string.permission_name_location))) {
                        names.add(context.getString(R.string.permission_name_location));
                    }
                    break;
                // Any other permission string, including one not listed here, is skipped without
                // adding a name.
                default:
                    break;
            }
        }
        return names;
    }


}
