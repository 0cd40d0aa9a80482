/*
 * Runs one query through the native client, calls the exit function right after, and parses the
 * returned XML into rows. A parse failure is printed and yields null.
 */
package com.lorlavan.util;

import java.util.List;
import java.util.Map;

public class LJSearchClient {

	public static List<Map<String,String>> search(String query, int start, int pageSize, String hostIP, int hostPort) {
		List<Map<String,String>> list = null;
		System.out.println("hostIP:"+hostIP+"~~hostPort:"+hostPort+"~~quert=====> "+query);
		// The reply must be XML in the layout XMLUtil.parseXML expects: a Result-Number header,
		// then Result/Document elements.
		String xml = CLibrarySearchClient.Instance.jzsearch_query_client(query, start, pageSize, hostIP, hostPort);
		CLibrarySearchClient.Instance.jzsearch_query_client_exit();
		try {
			list = XMLUtil.parseXML(xml);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return list;
	}

}
