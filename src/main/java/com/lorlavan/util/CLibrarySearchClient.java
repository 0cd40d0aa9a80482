/*
 * Binds the native JZSearchAgentAPI library through JNA and loads it once into Instance, giving
 * access to its query and exit functions.
 */
package com.lorlavan.util;

import com.sun.jna.Library;
import com.sun.jna.Native;

public interface CLibrarySearchClient extends Library{
	CLibrarySearchClient Instance = Native
			.loadLibrary("JZSearchAgentAPI",CLibrarySearchClient.class);

	String jzsearch_query_client(String query, int begin, int maxRet,
			String serverIP, int serverPort);

	boolean jzsearch_query_client_exit();
}
