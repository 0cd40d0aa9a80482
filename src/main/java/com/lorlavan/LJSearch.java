/*
 * Builds query strings for a search server reached through a native library, then runs them and
 * returns the parsed result rows. The search_* methods, except search_jzor, overwrite query with
 * one clause of the form "[FIELD] attr [OP] ...". The set_* methods mostly append options to
 * sortQuery, which is never reset. getQuery joins query and sortQuery, and run sends that string
 * with the paging and host settings to LJSearchClient. Because a search_* call overwrites query,
 * call set_cluster, and set_sort on doc_id, after the search_* call, or their additions are lost.
 */
package com.lorlavan;

import com.lorlavan.util.CLibrarySearchClient;
import com.lorlavan.util.LJSearchClient;
import com.lorlavan.util.ReadConfigUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LJSearch {
	/**
	 * Field initializers run before either constructor body, so all four config keys are read and
	 * parsed even when the four-argument constructor is used. Integer.parseInt throws
	 * NumberFormatException when a key is absent, because getValue then returns null.
	 */
	private int start = Integer.parseInt(ReadConfigUtil.getValue("start"));
	private int pageSize = Integer.parseInt(ReadConfigUtil.getValue("pageSize"));
	private String hostIP = ReadConfigUtil.getValue("hostIP");
	private int hostPort = Integer.parseInt(ReadConfigUtil.getValue("hostPort"));

	public String query = null;
	public String sortQuery = "";
	/**
	 * Field names checked by set_cluster and search_compare; a name outside the list only prints a
	 * warning to stderr and is still put into the query.
	 */
	private List<String> protectedwords = Arrays.asList("country", "area","people","location",
			"organization", "keywords","author","media", "sentiment","summary");

	public LJSearch() {
	}

	public LJSearch(int start, int pageSize, String hostIP, int hostPort) {
		this.start = start;
		this.pageSize = pageSize;
		this.hostIP = hostIP;
		this.hostPort = hostPort;
	}

	/**
	 * Each call appends another marker, so calling it twice leaves two sentiment markers in
	 * sortQuery.
	 */
	public void set_sentiment(boolean isOpt) {
		if (isOpt == true) {
			this.sortQuery += " ##正面JZSearch##";
		} else {
			this.sortQuery += " ##负面JZSearch##";
		}
	}

	/**
	 * doc_id sorting is written into query and other attributes into sortQuery. For example,
	 * search_and("title","a") followed by set_sort("time", false) gives getQuery() = "[FIELD]
	 * title [AND] a [sort] time desc".
	 */
	public void set_sort(String attr, boolean notReverse) {
		if(attr.trim().toLowerCase().equals("doc_id")) {
			this.query += (notReverse == true) ? "" : " [sort] rever";
		}
		else {
			// A true notReverse maps to " asce" and false to " desc", as for doc_id.
			sortQuery += " [sort] " + attr + ((notReverse == true) ? " asce" : " desc");
		}
	}

	public void set_showDeleted(boolean isShow) {
		if (isShow == true) {
			this.sortQuery += " [deleted] on";
		} else {
			this.sortQuery += " [deleted] off";
		}
	}

	/**
	 * Splits its output between the two strings: num 10 with fields "country" and "author" appends
	 * " [CLUSTER] country author" to query and " [count] 10" to sortQuery.
	 */
	public void set_cluster(int num, String... fieldnames) {
			
			this.query += " [CLUSTER]";
			for (String fieldname : fieldnames) {
				this.query += " " + fieldname;
				if (!protectedwords.contains(fieldname)) {
					System.err.println("非法字段名！");
				}
			}
			sortQuery += " [count] " + num;
	}

	public void set_groupby(String... fieldnames) {
			
			this.sortQuery += " [groupby]";
			for (String fieldname : fieldnames) {
				this.sortQuery += " " + fieldname;
			}
	}

	public void set_unique(String key) {
			
			sortQuery += " [unique] " + key;
	}

	/**
	 * Words are joined with single spaces after the operator; for example ("title", "x", "y")
	 * gives "[FIELD] title [NOT] x y", and no words leaves just "[FIELD] title [NOT]". search_and,
	 * search_or, search_fuzzy and search_precision follow the same pattern.
	 */
	public void search_not(String attr, String... words) {
			
			query = "[FIELD] " + attr + " [NOT]";
			for (int i = 0; i < words.length; i++) {
				query += " " + words[i];
			}
	}

	public void search_and(String attr, String... words) {
			
			query = "[FIELD] " + attr + " [AND]";
			for (int i = 0; i < words.length; i++) {
				query += " " + words[i];
			}
	}

	public void search_or(String attr, String... words) {
			
			query = "[FIELD] " + attr + " [OR]";
			for (int i = 0; i < words.length; i++) {
				query += " " + words[i];
			}
	}

	public void search_near(String attr, String value1, String value2, int dis) {
			
			// dis is appended in decimal form, e.g. ("body","a","b",5) gives "[FIELD] body [NEAR]
			// a b 5".
			query = "[FIELD] " + attr + " [NEAR] " + value1 + " " + value2 + " " + dis;
	}

	public void search_fuzzy(String attr, String... words) {
			
			query = "[FIELD] " + attr + " [FUZZY]";
			for (int i = 0; i < words.length; i++) {
				query += " " + words[i];
			}
	}

	public void search_range(String attr, String v1, String v2) {
			
			// The checks only print a warning; the clause is built with the given values either
			// way.
			if(!isNumOrDate(v1))
				System.err.println("非法的参数！");
			if(!isNumOrDate(v2))
				System.err.println("非法的参数！");
			query = "[FIELD] " + attr + " [RANGE] " + v1 + " " + v2;
	}

	public void search_min(String attr, String v1) {
			
			if(!isNumOrDate(v1))
				System.err.println("非法的参数！");
			query = "[FIELD] " + attr + " [MIN] " + v1;
	}

	public void search_max(String attr, String v1) {
			if(!isNumOrDate(v1))
				System.err.println("非法的参数！");
			query = "[FIELD] " + attr + " [MAX] " + v1;
	}

	public void search_prefix(String attr, String v1) {
			query = "[FIELD] " + attr + " [PREF] " + v1;
	}

	public void search_precision(String attr, String... words) {
			
			query = "[FIELD] " + attr + " [PREC]";
			for (int i = 0; i < words.length; i++) {
				query += " " + words[i];
			}
	}

	/**
	 * Each collection is joined with "||" and the two groups are separated by a space, so [a, b]
	 * and [c] give "[FIELD] t [complex] a||b c".
	 */
	public void search_complex(String attr1, Collection word1,
			Collection word2) {
			
			query = "[FIELD] " + attr1 + " [complex] ";
			Iterator itr1 = word1.iterator();
			Iterator itr2 = word2.iterator();
			while (itr1.hasNext()) {
				query += itr1.next() + "||";
			}
			// Cuts the trailing "||" separator, if a word left one.
			if (!word1.isEmpty())
				query = query.substring(0, query.length() - 2);
			query += " ";
			while (itr2.hasNext()) {
				query += itr2.next() + "||";
			}
			if (!word2.isEmpty())
				query = query.substring(0, query.length() - 2);
	}
	
	/**
	 * Same as the three-argument form, with " " and dis appended at the end, e.g. "[FIELD] t
	 * [complex] a||b c 3".
	 */
	public void search_complex(String attr1, Collection word1,
			Collection word2, int dis) {
			
			query = "[FIELD] " + attr1 + " [complex] ";
			Iterator itr1 = word1.iterator();
			Iterator itr2 = word2.iterator();
			while (itr1.hasNext()) {
				query += itr1.next() + "||";
			}
			if (!word1.isEmpty())
				query = query.substring(0, query.length() - 2);
			query += " ";
			while (itr2.hasNext()) {
				query += itr2.next() + "||";
			}
			if (!word2.isEmpty())
				query = query.substring(0, query.length() - 2);
			query += " ";
			query += dis;
	}

	public void search_all() {
			
			query = "[CMD] listall";
	}

	/**
	 * Sends the query at once through the native library and returns the raw reply string
	 * unparsed. Unlike LJSearchClient.search, it does not call the library's exit function
	 * afterwards. It also overwrites this object's query.
	 */
	public String search_compare(String attr, LJSearch cmd1, LJSearch cmd2) {
			if (!protectedwords.contains(attr)) {
				System.err.println("非法的字段名");
			}
			query = "[Compare] " + attr + " [between] " + cmd1.getQuery()
					+ " [with] " + cmd2.getQuery();
			return CLibrarySearchClient.Instance
					.jzsearch_query_client(query, start, pageSize, hostIP,
							hostPort);
	}

	/**
	 * Appends each other command's full getQuery(), including its sortQuery, after " [jzor] ".
	 * equals is not overridden, so only this very instance is skipped.
	 */
	public void search_jzor(LJSearch... cmds) {
			
			for (int i = 0; i < cmds.length; i++) {
				if (!cmds[i].equals(this))
					query += " [jzor] " + cmds[i].getQuery();
			}
	}

	public void search_combine(LJSearch cmd1, LJSearch cmd2) {
			query = cmd1.getQuery() + " " + cmd2.getQuery();
	}

	public List<Map<String,String>> run() {
			return LJSearchClient.search(getQuery(), start, pageSize, hostIP, hostPort);
	}

	public String getQuery() {
		return query + sortQuery;
	}
	
	/**
	 * Accepts anything Double.parseDouble reads, such as "3.5" or "1e3", or text matching the form
	 * dddd/dd/dd_dd:dd:dd. A null input is caught by the first check but then throws
	 * NullPointerException at trim().
	 */
	public static boolean isNumOrDate(String in){
		boolean res = false;
		try {
			Double.parseDouble(in);
			res = true;
		} catch (Exception e) {
			res = false;
		}
		if (in.trim().matches("\\d{4}/\\d{2}/\\d{2}_\\d{2}:\\d{2}:\\d{2}")) {
			res = true;
		}
		return res;
	}

	/**
	 * Runs a listall query with the paging and host defaults from the config file and prints the
	 * parsed rows.
	 */
	public static void main(String[] args)  {
		LJSearch ls = new LJSearch();
		ls.search_all();
		System.out.println(ls.run());
	}
}
