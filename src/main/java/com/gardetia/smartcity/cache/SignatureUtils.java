/*
 * Builds the string to be signed from a parameter map: keys are sorted, blank keys, null values,
 * sign and sign_type are dropped, the rest are joined as key=value pairs with &, and
 * buildSignedQuery appends a fixed ua pair.
 */
package com.gardetia.smartcity.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 类说明：用于生成请求数据的待签名字符串
 */

public final class SignatureUtils {

    /**
     * 根据参数Map生成URL的查询字符串,并按键的字典序进行排序
     * 跳过空键、空值以及sign和sign_type
      * @param parameters {@link Map}
     * @return URL地址查询字符串
     */
    private static String buildQueryString(Map<String, ?> parameters) {
        if (parameters == null) {
            return null;
        }

        StringBuffer url = new StringBuffer();
        int index = 0;

        List<String> paramNames = new ArrayList<>(parameters.keySet());
        // Natural String order makes output independent of map order: {b=2, a=1} gives a=1&b=2.
        Collections.sort(paramNames);

        for (int i = 0; i < paramNames.size(); i++) {

            String parameterName = paramNames.get(i);

            Object obj = parameters.get(parameterName);

            if (isBlank(parameterName) || obj == null || parameterName.equals("sign")|| parameterName.equals("sign_type")) {
                continue;
            }

            String parameterValue = obj.toString();

            if (obj instanceof String[]) {
                String[] values = (String[]) obj;
                if (values.length > 0) {
                    // Only the first array element is kept; an empty array keeps its toString
                    // form.
                    parameterValue = values[0];
                }
            }

            // index counts written pairs, so skipped keys never leave a leading &.
            url.append((index++ == 0 ? "" : "&") + parameterName + "=" + parameterValue);
        }

        return url.toString();
    }

    /**
     * 根据参数Map构建查询字符串，并在末尾追加ua参数
     * @param parameters 参数集
     * @return 追加ua参数后的查询字符串
     */
    public static String buildSignedQuery(Map<String, ?> parameters) {
        String query = buildQueryString(parameters);
        // A null map yields the text null before the ua pair, and an empty map yields a string
        // starting with &.
        return query + "&ua=APP_KEY_PLACEHOLDER";
    }

    /**
     * 检验是否空字符串
     * @param string 字符串
     * @return true 空字符串
     */
    private static boolean isBlank(String string) {
        if (string == null || string.length() == 0) {
            return true;
        }

        int l = string.length();

        for (int i = 0; i < l; i++) {
            if (!Character.isWhitespace(string.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}
