/*
 * Supplies a fixed list of six certification type labels, plus a lazily created shared instance.
 */
package com.ixlavik.intelligenceportal.utils.certification;

import java.util.ArrayList;
import java.util.List;

public final class CertificationTypes {

    public static CertificationTypes instance;

    public static CertificationTypes getInstance() {
        if (instance == null) {
            instance = new CertificationTypes();
        }
        return instance;
    }

    /**
     * Builds a new list on each call, so a caller may change it without affecting later calls; the
     * six labels keep this order.
     */
    public static List<String> getTypeNames() {
        List<String> result = new ArrayList<>();
        result.add("社保账号认证");
        result.add("公积金账号认证");
        result.add("个税信息注册");
        result.add("户口簿信息注册");
        result.add("车辆信息注册");
        result.add("手机信息注册");
        return result;
    }

}
