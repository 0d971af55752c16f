/*
 * Shows the stored advertisement popup at most once per calendar day. It compares today's date,
 * formatted as year-month-day, with the date saved in the user preferences. It then records today
 * and builds an AdPopupWindow from the JSON stored under the popup key. Any exception, such as
 * malformed JSON, is printed and the popup is skipped.
 */
package com.gardetia.smartcity.newindex.c;

import android.app.Activity;
import android.view.View;

import com.gardetia.smartcity.newindex.b.AdPopupWindow;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public final class PopupUtils {


    /**
     * 显示弹窗
     *
     * @param activity
     */
    public static void showPopupDialog(final Activity activity) {
        try {
            String lastShowTime = UserPrefs.getInstance(activity).loadUser("pupup_dialog_lastshowtime");
            // A saved string from the same day matches exactly and ends the call. A missing or
            // empty value means no day has been recorded yet.
            if (lastShowTime != null && !lastShowTime.equals("")) {
                String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                if (today.equals(lastShowTime)) {
                    return;
                }
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
            // Today is saved before the popup data is read, so the day counts as used even when no
            // data is stored or parsing throws.
            UserPrefs.getInstance(activity).saveUser("pupup_dialog_lastshowtime", today);
            String popupDataStr = UserPrefs.getInstance(activity).load("pupup_dialog");
            if (popupDataStr != null && !popupDataStr.equals("")) {
                JSONObject obj = new JSONObject(popupDataStr);
                final String menu_key = obj.optString("menu_key");
                final String show_name = obj.optString("show_name");
                String picture = obj.optString("picture");
                final String url = obj.optString("url");
                AdPopupWindow popupWindow = new AdPopupWindow(activity, picture);
                popupWindow.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A non-empty module key takes precedence; otherwise the stored title and
                        // URL open a web page.
                        if (null != menu_key && !menu_key.equals("")) {
                            AppNavigator.openModule(activity, "" + menu_key);
                        } else {
                            AppNavigator.openWebPage(activity, "popup_dialog", "" + show_name, "" + url);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
