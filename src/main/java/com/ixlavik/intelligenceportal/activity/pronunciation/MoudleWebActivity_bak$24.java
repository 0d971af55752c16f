/*
 * Permission callback that, on a true flag, parses the JSON string captured at construction into
 * name, pwd, server and outbound. It then attaches registListener and registers that account
 * through CallHelper. The list-taking override only shows a toast.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.widget.Toast;

import com.hjq.permissions.b_2;
import com.gardetia.lcvideolib.CallHelper;
import com.gardetia.smartcity.utils.PermissionToastUtils;

import java.util.List;

import org.json.JSONObject;

final class MoudleWebActivity_bak$24 implements b_2 {
    final MoudleWebActivity_bak activity;
    final String json;

    MoudleWebActivity_bak$24(MoudleWebActivity_bak activity, String json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void a(boolean b) {
        if (b) {
            try {
                // Keys missing from the JSON become empty strings through optString, so
                // registration still runs with blanks. A malformed string throws here, and the
                // exception is only printed, so no listener is added and no registration is made.
                JSONObject obj = new JSONObject(json);
                String name = obj.optString("name"); //用户名
                String pwd = obj.optString("pwd"); //密码
                String server = obj.optString("server"); // 服务器域名地址
                String outbound = obj.optString("outbound"); //外呼地址
                // The listener is attached before registerAccount so that it is in place before
                // the registration call.
                CallHelper.addRegistListener2(activity.registListener);
                CallHelper.registerAccount(name, pwd, server, outbound);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void a(List<String> denied, boolean never) {
        if (never) {
            Toast.makeText(activity, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
        } else {
            PermissionToastUtils.showPermissionDeniedToast(activity, denied);
        }
    }
}
