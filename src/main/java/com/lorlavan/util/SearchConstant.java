/*
 * Holds string names: the element names of host entries, the keys XMLUtil.parseXML uses in its
 * header map of result counts, and other keys. The @Component annotation lets Spring register it
 * as a bean, though every member is a static constant.
 */
package com.lorlavan.util;

import org.springframework.stereotype.Component;

@Component
public class SearchConstant {
  public static final String hosts = "hosts";
	public static final String hostID = "id";
	public static final String hostIp = "ip";
	public static final String hostPort = "port";
	public static final String hostLevel = "level";
	public static final String hostNumber = "number";
	

	//xml info
	public static final String Total_Number = "Total_Number";
	public static final String Return_Number = "Return_Number";
	public static final String Start_Position = "Start_Position";
	
	
	public static final String SRC_NAME = "src_name";
	public static final String LIST_ALL_METAS = "list_all_metas";
	public static final String Translate = "translate";
}
