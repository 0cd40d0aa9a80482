package com.lorlavan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class XMLUtilTest {

	@Test
	public void parsesTheCountsThenOneMapPerDocument() throws Exception {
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
		assertNull(XMLUtil.parseXML("<r><Result><Document><a>1</a></Document></Result></r>"));
	}

	@Test
	public void parsesEachConfig() throws Exception {
		List<Map<String, String>> list = XMLUtil.jzsearchParseXML(
				"<c><Config><name>n</name><value>v</value></Config><Config><name>m</name></Config></c>");
		assertEquals("[{name=n, value=v}, {name=m}]", list.toString());
	}

	@Test
	public void readsTheHostList() {
		assertEquals("[{ip=127.0.0.1, port=8080, number=1, level=1}]", XMLUtil.parseIpAndPort().toString());
	}
}
