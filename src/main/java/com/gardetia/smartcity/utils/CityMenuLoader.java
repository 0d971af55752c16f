/*
 * Stores server-supplied configuration in PreferenceStore and keeps menu entries in the shared
 * ZjsyApplication.ad, keyed by menu code. syncTemplateList splits a template JSON into separate
 * preference keys. syncMenuList fills ad from a response and stores the menu, and loadMenuCache
 * rebuilds ad from that stored menu. Each sync writes its version key only after its content is
 * stored, and blanks the key on an exception. isCacheReady reports true only when both versions
 * are non-empty.
 */
package com.gardetia.smartcity.utils;

import android.content.Context;

import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.model.main.city.MenuBean;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;

import java.util.List;

import org.json.JSONObject;

/**
 * 平台配置拉取
 */

public final class CityMenuLoader {

    /**
     * 同步获取模板列表
     */
    public static void syncTemplateList(Context ctx, ApiResponse apiResponse) {
        try{
            // Data that is not a JSONObject throws here, and the catch then blanks
            // templateVersion.
            JSONObject data = (JSONObject) apiResponse.data;
            String templateVersion = data.optString("templateVersion");
            String value = data.optString("value");
            // The non-short-circuit & lets every put run even after one fails. b stays true only
            // if all seven writes succeed, which is the condition for saving templateVersion.
            boolean b = true;
            // An empty value writes nothing and leaves the stored templateVersion unchanged.
            if (value != null && !value.equals("")) {
                JSONObject datas = new JSONObject(value);
                String personalcenter = datas.optString("personalcenter");
                String more = datas.optString("more");
                String personality = datas.optString("personality");
                String newly = datas.optString("overall_newly");
                String elderly = datas.optString("elderly");
                String points = datas.optString("points");
                b = b & PreferenceStore.getInstance(ctx).put("overall_newly", newly);
                b = b & PreferenceStore.getInstance(ctx).put("personalcenter", personalcenter);
                // Source field names and stored keys differ here: "more" is stored as "citygrid",
                // and "personality" as "homelist".
                b = b & PreferenceStore.getInstance(ctx).put("citygrid", more);//模板
                b = b & PreferenceStore.getInstance(ctx).put("homelist", personality);
                b = b & PreferenceStore.getInstance(ctx).put("lc_template", datas.toString());

                b = b & PreferenceStore.getInstance(ctx).put("elderly", elderly);
                b = b & PreferenceStore.getInstance(ctx).put("points",points);
                if (b) {
                    PreferenceStore.getInstance(ctx).put("templateVersion", templateVersion);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            PreferenceStore.getInstance(ctx).put("templateVersion", "");
        }
    }

    /**
     * 读取平台缓存
     */
    public static void loadMenuCache(Context ctx) {
        try {
            // ad is cleared only when the stored list has entries, so an empty stored list leaves
            // the existing entries in place. A stored menu without a list throws, and the error is
            // only logged.
            String menuStr = PreferenceStore.getInstance(ctx).getString("menu");
            if (menuStr != null && !menuStr.equals("")) {
                Gson gson = new Gson();
                MenuBean bean = gson.fromJson(menuStr, MenuBean.class);
                List<ZjsyCityModuleEntity> menus = bean.getMenuList();
                int count = menus.size();
                if (count > 0) {
                    ZjsyApplication.ad.clear();
                    for (int j = 0; j < count; j++) {
                        ZjsyCityModuleEntity menu = menus.get(j);
                        ZjsyApplication.ad.put(menu.getMenuCode(), menu);
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步获取平台列表 并缓存
     */
    public static void syncMenuList(Context ctx, ApiResponse apiResponse) {
        try {

            Gson gson = new Gson();
            MenuBean bean = gson.fromJson(apiResponse.data.toString(), MenuBean.class);
            List<ZjsyCityModuleEntity> entitys = bean.getMenuList();
            // The stored text is serialised again from the parsed bean, so response fields that
            // MenuBean does not declare are not kept.
            JsonObject json = new Gson()
                    .toJsonTree(bean, new TypeToken<MenuBean>() {
                    }.getType()).getAsJsonObject();
            int count = entitys.size();
            // An empty list changes neither ad nor the stored menu or its version.
            if (count > 0 ) {
                ZjsyApplication.ad.clear();
                for (int j = 0; j < count; j++) {
                    ZjsyCityModuleEntity menu = entitys.get(j);
                    ZjsyApplication.ad.put(menu.getMenuCode(), menu);
                }
                boolean b =
                        PreferenceStore.getInstance(ctx).put("menu", json.toString());
                if (b) {
                    PreferenceStore.getInstance(ctx).put("menuVersion",
                            bean.getMenuVersion());
                }
            }
        } catch (Exception e) {
            PreferenceStore.getInstance(ctx).put("menuVersion","");
            e.printStackTrace();
        }
    }

    /**
     * Both version keys must be non-null and non-empty.
     */
    public static boolean isCacheReady(Context ctx) {
        String menuVersionStr = PreferenceStore.getInstance(ctx).getString("menuVersion");
        String templateVersionStr = PreferenceStore.getInstance(ctx).getString("templateVersion");

        return menuVersionStr != null && !menuVersionStr.equals("")
                && templateVersionStr != null && !templateVersionStr.equals("");
    }
}
