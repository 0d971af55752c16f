package com.ixlavik.intelligenceportal.f.a.c;

/**信息摘要*/
public final class Summary {
	
	/**编号*/
	public String id;
	/**类型*/
	public String type;
	/**值*/
	public String value;
	/**名称*/
	public String name;
	
}
