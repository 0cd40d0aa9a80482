/*
 * Checks XMLUtil's parsers. parseXML turns a search reply into a counts map followed by one map
 * per Document, jzsearchParseXML gives one map per Config, and parseIpAndPort reads the host list
 * from searchClient.xml on the class path.
 */
package com.lorlavan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void parsesTheCountsThenOneMapPerDocument() throws Exception {
		// The hyphenated count tags become underscore keys, field values are trimmed as " 标题 "
		// shows, and keys keep their order in the document.
		List<Map<String, String>> list = XMLUtil.parseXML("<r><Result-Number><Total-Number>5</Total-Number>"
				+ "<Return-Number>2</Return-Number><Start-Position>3</Start-Position></Result-Number>"
				+ "<Result><Document><title> 标题 </title><author>a</author></Document>"
				+ "<Document><title>t2</title></Document></Result></r>");
		assertEquals(3, list.size());
		assertEquals("{Total_Number=5, Return_Number=2, Start_Position=3}", list.get(0).toString());
		assertEquals("{title=标题, author=a}", list.get(1).toString());
		assertEquals("{title=t2}", list.get(2).toString());
	}

	@Test
	public void givesNullForAnEmptyReplyOrOneWithoutCounts() throws Exception {
		assertNull(XMLUtil.parseXML(""));
		// Without Result-Number the documents are dropped, and the whole result is null rather
		// than a list missing its counts.
		assertNull(XMLUtil.parseXML("<r><Result><Document><a>1</a></Document></Result></r>"));
	}

	@Test
	public void parsesEachConfig() throws Exception {
		List<Map<String, String>> list = XMLUtil.jzsearchParseXML(
				"<c><Config><name>n</name><value>v</value></Config><Config><name>m</name></Config></c>");
		// A Config without a value child simply lacks that key; no empty value is filled in.
		assertEquals("[{name=n, value=v}, {name=m}]", list.toString());
	}

	@Test
	public void readsTheHostList() throws Exception {
		String hosts = "[{ip=127.0.0.1, port=8080, number=1, level=1}]";
		assertEquals(hosts, XMLUtil.parseIpAndPort().toString());

		// the same classes and searchClient.xml, loaded from a folder whose path holds a space
		File classes = new File(XMLUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File copy = folder.newFolder("with space");
		FileUtils.copyDirectory(classes, copy);
		List<URL> urls = new ArrayList<URL>();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			// Only the classes entry is swapped for the copy, and all other entries stay, so the
			// new loader finds the same libraries.
			urls.add((new File(entry).equals(classes) ? copy : new File(entry)).toURI().toURL());
		}
		try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]),
				ClassLoader.getPlatformClassLoader())) {
			ClassLoader context = Thread.currentThread().getContextClassLoader();
			Thread.currentThread().setContextClassLoader(loader); // dom4j looks its factory up here
			try {
				// Reflection is needed because the class from this loader is a different class
				// from the XMLUtil this test was compiled against.
				assertEquals(hosts, loader.loadClass(XMLUtil.class.getName()).getMethod("parseIpAndPort")
						.invoke(null).toString());
			} finally {
				// The earlier context loader is restored, so tests that run later on this thread
				// are unaffected.
				Thread.currentThread().setContextClassLoader(context);
			}
		}
	}
}
