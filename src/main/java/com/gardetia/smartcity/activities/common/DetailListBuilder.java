/*
 * Builds the ordered DetailBean rows for a CommonBean's detail page, with a field set chosen by
 * type. Rows carry empty titles, and each set ends with the telephone field that
 * CommonMapDetailActivity's adapter makes callable from its last row.
 */
package com.gardetia.smartcity.activities.common;

import com.gardetia.smartcity.model.main.city.CommonBean;
import com.gardetia.smartcity.model.main.city.DetailBean;

import java.util.ArrayList;
import java.util.List;

public final class DetailListBuilder {

	private static DetailListBuilder instance;
	private List<DetailBean> details;

	/**
	 * Lazily created shared instance.
	 */
	public static DetailListBuilder getInstance() {
		if (instance == null) {
			instance = new DetailListBuilder();
		}

		return instance;
	}

	/**
	 * 填充要显示的items
	 * 
	 * @param type
	 *            CommonBean的类型标示
	 * @param bean
	 *            数据来源
	 */
	public final List<DetailBean> buildDetails(int type, CommonBean bean) {
		// A new list is made per call, so lists returned earlier are not changed; it is also kept
		// in the details field. Types other than 0, 1 and 2 return an empty list, and bean is then
		// not read.
		details = new ArrayList<DetailBean>();
		if (type == 0) {
			details.add(createDetail("", bean.getName(), 1000)); // 单位全称
			details.add(createDetail("", bean.getAddress(), 1000));// 地址
			details.add(createDetail("", bean.getType(), 1000));// 单位性质
			details.add(createDetail("", bean.getContent(), 1000));// 企业介绍
			details.add(createDetail("", bean.getQualification(), 1000));// 资质认证
			// Mark 0 makes the adapter draw this row as a star rating from its content; mark 1000
			// rows show plain text. Type 0 gives seven rows, types 1 and 2 give six.
			details.add(createDetail("", bean.getReputation(), 0));// 信誉度
			details.add(createDetail("", bean.getTel(), 1000));// 联系方式
		} else if (type == 1) {
			details.add(createDetail("", bean.getName(), 1000));// 机构全称
			details.add(createDetail("", bean.getAddress(), 1000)); // 地址
			details.add(createDetail("", bean.getBusinessScope(), 1000));// 业务范围
			details.add(createDetail("", bean.getJurisdiction(), 1000));// 辖区
			details.add(createDetail("", bean.getOpenTime(), 1000));// 营业时间
			details.add(createDetail("", bean.getTel(), 1000));// 电话
		} else if (type == 2) {
			details.add(createDetail("", bean.getName(), 1000));// 停车场全称
			details.add(createDetail("", bean.getAddress(), 1000)); // 地址
			details.add(createDetail("", bean.getOpenTime(), 1000));// 营业时间
			details.add(createDetail("", bean.getCharge(), 1000));// 是否收费
			details.add(createDetail("", bean.getOperatingProject(), 1000));// 运营项目
			details.add(createDetail("", bean.getTel(), 1000));// 电话
		}

		return details;
	}

	private static DetailBean createDetail(String title, String content, int mark) {
		DetailBean detail = new DetailBean();
		detail.setTitle(title);
		detail.setContent(content);
		detail.setMark(mark);

		return detail;
	}

}
