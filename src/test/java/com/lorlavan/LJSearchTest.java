/*
 * Checks the query strings LJSearch builds. A search_ call sets the clause, set_ calls add
 * modifiers, and getQuery returns the clause followed by the modifiers. Other LJSearch objects can
 * be joined in by reading their current queries.
 */
package com.lorlavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class LJSearchTest {

	@Test
	public void buildsTheClauseThenTheModifiers() {
		LJSearch ls = new LJSearch();
		// This is called before search_and, yet [sort] comes after the clause in the expected
		// string, so modifiers are kept apart from the clause and appended when getQuery runs.
		ls.set_sort("time", true);
		ls.set_showDeleted(false);
		ls.search_and("title", "a", "b");
		ls.set_groupby("author", "media");
		ls.set_unique("doc_id");
		ls.set_sentiment(true);
		assertEquals("[FIELD] title [AND] a b [sort] time asce [deleted] off"
				+ " [groupby] author media [unique] doc_id ##正面JZSearch##", ls.getQuery());

		// cluster fields and doc_id sorting go into the clause, the count among the modifiers
		ls = new LJSearch();
		ls.search_or("content", "x");
		// Field names are not checked; nosuchfield appears in the query exactly as given.
		ls.set_cluster(5, "author", "nosuchfield");
		ls.set_sort("doc_id", false);
		assertEquals("[FIELD] content [OR] x [CLUSTER] author nosuchfield [sort] rever [count] 5",
				ls.getQuery());
	}

	@Test
	public void joinsOtherSearches() {
		LJSearch a = new LJSearch();
		a.search_not("title", "x");
		LJSearch b = new LJSearch();
		// The range bound is not validated, so "oops" is copied into the clause as it stands.
		b.search_range("time", "1", "oops");
		LJSearch c = new LJSearch();
		c.search_combine(a, b);
		assertEquals("[FIELD] title [NOT] x [FIELD] time [RANGE] 1 oops", c.getQuery());
		// c passes itself as the first part, and its old clause still appears ahead of [jzor], so
		// the parts are read before the clause is replaced.
		c.search_jzor(c, a);
		assertEquals("[FIELD] title [NOT] x [FIELD] time [RANGE] 1 oops [jzor] [FIELD] title [NOT] x",
				c.getQuery());
	}

	@Test
	public void searchComplexInBothForms() {
		LJSearch ls = new LJSearch();
		ls.search_complex("content", Arrays.asList("a", "b"), Arrays.asList("c"));
		assertEquals("[FIELD] content [complex] a||b c", ls.getQuery());
		// A second search call replaces the earlier clause instead of adding to it. Each list is
		// joined with || and the extra argument is appended last.
		ls.search_complex("content", Arrays.asList("a"), Arrays.asList("c", "d"), 3);
		assertEquals("[FIELD] content [complex] a c||d 3", ls.getQuery());
	}

	@Test
	public void isNumOrDate() {
		assertTrue(LJSearch.isNumOrDate("-12.5"));
		assertTrue(LJSearch.isNumOrDate(" 2020/01/31_08:30:00 "));
		// A slash date with an underscore-joined time passes once the surrounding spaces are
		// trimmed, but a dash-separated date fails.
		assertFalse(LJSearch.isNumOrDate("2020-01-31"));
	}
}
