/*
 * Result holder whose public items list of RecordItem key/value pairs stays null until assigned.
 */
package com.ixlavik.intelligenceportal.model.record;

import java.util.ArrayList;

public final class RecordList {
	/**
	 * 表单存取Item结果集
	 */
	public ArrayList<RecordItem> items;
}
