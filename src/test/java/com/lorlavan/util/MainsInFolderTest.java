/*
 * Starts the ReadConfigUtil and XMLUtil main methods in child JVMs whose working directory is a
 * fresh temporary folder. A file written there is therefore seen only by that child. Each child
 * uses this JVM's class path and UTF-8, and its stderr is merged into stdout, which output reads
 * after the process ends.
 */
package com.lorlavan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the mains that read a file from the working directory in a folder of their own. */
public class MainsInFolderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Process run(Class<?> main) throws Exception {
		// Forcing UTF-8 in the child matches the charset output decodes with, so the Chinese rule
		// text comes back unchanged.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dfile.encoding=UTF-8", "-cp", System.getProperty("java.class.path"), main.getName())
				.directory(folder.getRoot()).redirectErrorStream(true).start();
		p.waitFor();
		return p;
	}

	private String output(Process p) throws Exception {
		return new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void readsSettingsFromTheWorkingDirectoryElseTheClasspath() throws Exception {
		assertEquals("127.0.0.1", ReadConfigUtil.getValue("hostIP"));
		assertNull(ReadConfigUtil.getValue("noSuchKey"));

		// The folder has no system.properties yet, so the value comes from the copy on the class
		// path.
		assertEquals("http://127.0.0.1:8080/\n", output(run(ReadConfigUtil.class)));
		Files.writeString(folder.newFile("system.properties").toPath(), "contentUrl=http://127.0.0.1:9/here\n");
		// A file in the working directory takes precedence over the class path value for the same
		// key.
		assertEquals("http://127.0.0.1:9/here\n", output(run(ReadConfigUtil.class)));
	}

	@Test
	public void checksARulesFile() throws Exception {
		File rules = folder.newFile("rulelist.xml");
		String text = "<rules><rule>规则</rule></rules>";
		Files.writeString(rules.toPath(), text);
		assertEquals(text + "\n", output(run(XMLUtil.class)));

		// The unclosed rule element makes parsing fail, so the child prints a DocumentException
		// and exits with a non-zero code.
		Files.writeString(rules.toPath(), "<rules><rule></rules>");
		Process p = run(XMLUtil.class);
		assertTrue(output(p).contains("DocumentException"));
		assertNotEquals(0, p.exitValue());
	}
}
