/*
 * Parses XML from the search server and from a host-list resource into lists of insertion-ordered
 * string maps. Every parse goes through parseText, which turns off external entities and external
 * DTD loading before reading. parseXML turns a search reply into a header map of counts followed
 * by one map per document. jzsearchParseXML maps each Config element, and parseIpAndPort maps each
 * host entry of searchClient.xml on the classpath.
 */
package com.lorlavan.util;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class XMLUtil {
    // 解析xml文本，不加载外部实体和外部DTD
    private static Document parseText(String text) throws DocumentException {
        // If a feature cannot be set, the SAXException is printed and the reader goes on with its
        // default settings; malformed text throws DocumentException to the caller.
        SAXReader reader = new SAXReader();
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        return reader.read(new StringReader(text));
    }

    /**
     * On success, index 0 holds the counts map and each later entry is one Document. For example,
     * a reply with Total-Number 120 and two Document elements gives a list of three maps. It
     * returns null for empty input or when the header cannot be read.
     */
    public static List<Map<String, String>> parseXML(String xml)
            throws Exception {
        // 如果xml为空，则返回null
        if (StringUtils.isEmpty(xml)) {
            return null;
        }
        List<Map<String, String>> docInfos = new ArrayList<Map<String, String>>();
        // Removes every "&#x" so that hex character references become plain text and cannot fail
        // the parse; for example "&#x41;" becomes "41;".
        xml = xml.replaceAll("&#x", "");
        Document document = parseText(xml);
        Element rootElement = document.getRootElement();

        try {

            // When Result-Number is absent, element() returns null and elementText throws
            // NullPointerException. The catch below then makes the method return null rather than
            // a header-only list.
            Element resultNumberElement = rootElement
                    .element("Result-Number");

            Map<String, String> metaMap = new LinkedHashMap<String, String>();
            System.out.println(resultNumberElement.elementText("Total-Number"));
            metaMap.put(SearchConstant.Total_Number, resultNumberElement.elementText("Total-Number"));
            metaMap.put(SearchConstant.Return_Number, resultNumberElement.elementText("Return-Number"));
            metaMap.put(SearchConstant.Start_Position, resultNumberElement.elementText("Start-Position"));

            docInfos.add(metaMap);
        } catch (Exception e1) {
            System.out.println("索引调用失败");
            e1.printStackTrace();
            return null;
        }

        // Only the first Result element is read; any later ones are ignored.
        Iterator<Element> resultIterator = rootElement
                .elementIterator("Result");
        /** 没有找到相应的结果 */
        if (!resultIterator.hasNext())
            return docInfos;
        Element resultElement = resultIterator.next();
        Iterator<Element> docIterator = resultElement
                .elementIterator("Document");
        // 把每个doc的数据放到map里面，底层用hash管理
        while (docIterator.hasNext()) {

            Element docElement = docIterator.next();
            // Child element names become keys. A repeated name keeps the last text but its first
            // position, since LinkedHashMap keeps order on replace: <t>a</t><t>b</t> gives t=b.
            Iterator<Element> childIter = docElement.elementIterator();
            Map<String, String> map = new LinkedHashMap<String, String>();
            while (childIter.hasNext()) {
                Element attr = childIter.next();
                map.put(attr.getName().trim(), attr.getText().trim());
            }
            docInfos.add(map);
        }
        return docInfos;
    }

    /**
     * Has no empty-input check. A root with no Config children gives an empty list, and malformed
     * text throws DocumentException.
     */
    public static List<Map<String, String>> jzsearchParseXML(String in)
            throws DocumentException {
        List<Map<String, String>> docInfos = new ArrayList<Map<String, String>>();
        Document document = parseText(in);
        Element rootElement = document.getRootElement();

        Iterator<Element> docIterator = rootElement
                .elementIterator("Config");
        while (docIterator.hasNext()) {

            Element docElement = docIterator.next();
            Iterator<Element> childIter = docElement.elementIterator();
            Map<String, String> map = new LinkedHashMap<String, String>();
            while (childIter.hasNext()) {
                Element attr = childIter.next();
                map.put(attr.getName().trim(), attr.getText().trim());
            }
            docInfos.add(map);
        }
        return docInfos;
    }

    /**
     * Keys are the element names ip, port, number and level, matching the SearchConstant values.
     * Each host must have all four children, since a missing one makes element() return null and
     * getName() throw NullPointerException, which the catches below do not handle. A read or parse
     * failure happens before the loop, so the list is then returned empty.
     */
    public static List<Map<String, String>> parseIpAndPort() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // Throws NullPointerException if searchClient.xml is not on the classpath.
        URL resourceURL = ReadConfigUtil.class.getClassLoader().getResource("searchClient.xml");
        try {
            String xml = IOUtils.toString(resourceURL, "utf-8");
            Document document = parseText(xml);
            Element rootElement = document.getRootElement();
            Iterator<Element> hostIterator = rootElement.elementIterator("host");
            while (hostIterator.hasNext()) {
                Element hostElement = hostIterator.next();
                Map<String, String> map = new LinkedHashMap<String, String>();
                Element ipElement = hostElement.element("ip");
                Element portElement = hostElement.element("port");
                Element numberElement = hostElement.element("number");
                Element levelElement = hostElement.element("level");
                map.put(ipElement.getName().trim(), ipElement.getText().trim());
                map.put(portElement.getName().trim(), portElement.getText().trim());
                map.put(numberElement.getName().trim(), numberElement.getText().trim());
                map.put(levelElement.getName().trim(), levelElement.getText().trim());
                list.add(map);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Reads rulelist.xml from the working directory with the platform default charset. It parses
     * the text only to check that it is well-formed, discards the document, and prints the raw
     * text.
     */
    public static void main(String[] args) throws Exception {

        String str = FileUtils.readFileToString(new File("rulelist.xml"));
        parseText(str);
        System.out.println(str);

    }
}
