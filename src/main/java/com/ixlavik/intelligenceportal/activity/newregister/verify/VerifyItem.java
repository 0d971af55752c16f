/*
 * Builds the ordered list of verification options for a registration flow; each option is an
 * immutable VerifyItem holding a step id, drawable, title, subtitle and auth type. Five options
 * depend on flags in IpApplication.moduleCache and three are always appended, so the list holds
 * between three and eight items.
 */
package com.ixlavik.intelligenceportal.activity.newregister.verify;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;

import java.util.ArrayList;
import java.util.List;

public final class VerifyItem
{
    public final int stepId;
    public final int iconRes;
    public final String title;
    public final String subtitle;
    public final String authType;
    
    /**
     * Each gated entry is added unless moduleCache has its key with a value of exactly "1". A
     * missing key, a null value or any other string keeps the entry. For example, with only
     * "is_bank_good" set to "1", the result has seven items with stepId 7, 12, 9, 11, 2, 4, 5.
     */
    public static List<VerifyItem> buildItems() {
        final List<VerifyItem> list = new ArrayList<VerifyItem>();
        if (!IpApplication.moduleCache.containsKey("is_gjj_good") || !"1".equals(IpApplication.moduleCache.get("is_gjj_good").value)) {
            list.add(new VerifyItem(7, R.drawable.register_fund, "\u516c\u79ef\u91d1\u8d26\u53f7\u8ba4\u8bc1", "", "1"));
        }
        if (!IpApplication.moduleCache.containsKey("is_mobileReg_good") || !"1".equals(IpApplication.moduleCache.get("is_mobileReg_good").value)) {
            list.add(new VerifyItem(12, R.drawable.register_phone, "\u624b\u673a\u5b9e\u540d\u8ba4\u8bc1", "", "2"));
        }
        if (!IpApplication.moduleCache.containsKey("is_alipay_good") || !"1".equals(IpApplication.moduleCache.get("is_alipay_good").value)) {
            list.add(new VerifyItem(9, R.drawable.register_alipay, "\u652f\u4ed8\u5b9d\u8ba4\u8bc1", "", "0"));
        }
        if (!IpApplication.moduleCache.containsKey("is_faceRec_good") || !"1".equals(IpApplication.moduleCache.get("is_faceRec_good").value)) {
            list.add(new VerifyItem(11, R.drawable.register_face, "\u4eba\u8138\u8bc6\u522b\u8ba4\u8bc1", "", "2"));
        }
        if (!IpApplication.moduleCache.containsKey("is_bank_good") || !"1".equals(IpApplication.moduleCache.get("is_bank_good").value)) {
            list.add(new VerifyItem(0, R.drawable.register_unionpay, "\u94f6\u8054\u5361\u5b9e\u540d\u8ba4\u8bc1", "", "0"));
        }
        // The last three entries are added unconditionally, in this order, after whichever gated
        // entries were kept.
        list.add(new VerifyItem(2, R.drawable.register_pic, "\u624b\u6301\u8eab\u4efd\u8bc1\u7167\u7247\u8ba4\u8bc1", "", "1"));
        list.add(new VerifyItem(4, R.drawable.register_invi, "\u9080\u8bf7\u7801\u8ba4\u8bc1", "\u9002\u7528\u4e8e\u5df2\u6536\u5230\u9080\u8bf7\u7801\u7684\u7528\u6237", "1"));
        list.add(new VerifyItem(5, R.drawable.register_underline, "\u7ebf\u4e0b\u7a97\u53e3\u8ba4\u8bc1", "", "1"));
        return list;
    }
    
    /**
     * Instances can only be created through buildItems. stepId does not follow list position: the
     * bank item has stepId 0 yet comes fifth, so position and stepId are independent.
     */
    private VerifyItem(final int stepId, final int iconRes, final String title, final String subtitle, final String authType) {
        this.stepId = stepId;
        this.iconRes = iconRes;
        this.title = title;
        this.subtitle = subtitle;
        this.authType = authType;
    }
}
