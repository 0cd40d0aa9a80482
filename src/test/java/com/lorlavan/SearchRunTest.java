/*
 * Runs LJSearch queries end to end and checks what run returns. Element 0 is a map of counts, and
 * each later element is one map per document. The expected values depend on the fixed set of
 * documents the client library answers with, five in all, as the search_all count shows.
 */
package com.lorlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Searches through the native client library, here the stand-in built from stubs/. */
public class SearchRunTest {

	@Test
	public void runGivesTheCountsThenTheMatchingDocuments() {
		LJSearch ls = new LJSearch();
		ls.search_and("content", "北京");
		ls.set_sort("time", true);
		// Element 0 holds the counts, so two matching documents give a list of size 3.
		List<Map<String, String>> list = ls.run();
		assertEquals("{Total_Number=2, Return_Number=2, Start_Position=0}", list.get(0).toString());
		assertEquals(3, list.size());
		assertEquals("北京新闻", list.get(1).get("title"));
		assertEquals("上海经济", list.get(2).get("title"));
	}

	@Test
	public void startAndPageSizeCutTheList() {
		// With start 1 and page size 2, the result is Start_Position=1 and Return_Number=2 out of
		// 5 in total, so doc_ids 2 and 3 come back.
		LJSearch ls = new LJSearch(1, 2, "127.0.0.1", 8080);
		ls.search_all();
		List<Map<String, String>> list = ls.run();
		assertEquals("{Total_Number=5, Return_Number=2, Start_Position=1}", list.get(0).toString());
		assertEquals("2", list.get(1).get("doc_id"));
		// The ampersand and angle brackets arrive as plain text, so parsing undoes the escaping in
		// the XML reply.
		assertEquals("Full-text search & indexing <basics>", list.get(1).get("content"));
		assertEquals("3", list.get(2).get("doc_id"));
	}

	@Test
	public void compareGivesTheRawReply() {
		LJSearch a = new LJSearch();
		a.search_and("title", "x");
		LJSearch b = new LJSearch();
		b.search_or("title", "y");
		// search_compare returns the reply text unparsed, so the test only looks for the Query
		// element built from the field and both clauses.
		String reply = new LJSearch().search_compare("author", a, b);
		assertTrue(reply, reply.contains(
				"<Query>[Compare] author [between] [FIELD] title [AND] x [with] [FIELD] title [OR] y</Query>"));
	}

	@Test
	public void mainPrintsEveryDocument() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is captured here, and the finally block restores it even if main throws, so
		// later tests still print to the console.
		System.setOut(new PrintStream(printed, true));
		try {
			LJSearch.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		// main prints the whole list, starting with the counts map and then each document map.
		assertTrue(text, text.contains("[{Total_Number=5, Return_Number=5, Start_Position=0}, {doc_id=1, title=北京新闻"));
		assertTrue(text, text.contains("{doc_id=5, title=体育快讯"));
	}
}
