/*
 * Exercises NlsLt through its constructors, its getters and translate, and checks the trace lines
 * it and NlsException write. Config files go into a JUnit temporary folder. Tests that change
 * file.encoding or System.err restore them in finally blocks, because every expected default
 * assumes file.encoding is UTF-8.
 */
package ibi.nlslt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ibi.trace.ibtrace;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NlsLtTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes text in the given charset to a fresh temporary file and returns its path.
	 */
	private String cfg(String text, String charset) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), text.getBytes(charset));
		return f.getPath();
	}

	private void assertSettings(NlsLt nls, int cp, String enc, String fileEnc) {
		assertEquals(cp, nls.getCodepg());
		assertEquals(enc, nls.getEncoding());
		assertEquals(fileEnc, nls.getFileEncoding());
	}

	private void assertDefaultsUnder(String fileEnc, int cp, String enc) throws Exception {
		System.setProperty("file.encoding", fileEnc);
		try {
			assertSettings(new NlsLt(), cp, enc, fileEnc);
		} finally {
			// This restores UTF-8 rather than the earlier value, because the other tests expect
			// UTF-8 defaults.
			System.setProperty("file.encoding", "UTF-8");
		}
	}

	@Test
	public void platformDefaults() throws Exception {
		assertSettings(new NlsLt(), 65001, "UTF8", "UTF-8");
		assertDefaultsUnder("ISO-8859-7", 813, "ISO8859_7");
		// Cp1047 is missing from the switch, so the Cp-number rule gives 1047.
		assertDefaultsUnder("Cp1047", 1047, "Cp1047");
		// A charset the JVM lacks: the default charset's codepage and encoding.
		assertDefaultsUnder("NO-SUCH-CHARSET", 65001, "UTF8");
	}

	@Test
	public void codepageSettings() throws Exception {
		assertEquals("Cp1253", new NlsLt(1253, null).getEncoding());
		assertEquals("shift_jis", new NlsLt(942, null).getEncoding());
		// The table keeps a non-EBCDIC default for 1252.
		assertEquals("UTF8", new NlsLt(1252, null).getEncoding());
		// No such Cp name on the JVM: the default file encoding.
		assertEquals("UTF-8", new NlsLt(12345, null).getEncoding());
		assertEquals("ISO8859_7", new NlsLt(1253, "ISO8859_7").getEncoding());
	}

	@Test
	public void configFile() throws Exception {
		// The assertions show that comment, blank and keyless lines are skipped, spaces are
		// trimmed, the last CODE_PAGE wins and an empty ENCODING leaves the encoding to follow the
		// codepage.
		NlsLt nls = new NlsLt(cfg("; comment\n\n=37\nCODE_PAGE=37\n CODE_PAGE = 1253 \nENCODING=\n", "UTF-8"));
		assertEquals(1253, nls.getCodepg());
		assertEquals("Cp1253", nls.getEncoding());
	}

	@Test
	public void unreadableConfigKeepsDefaults() throws Exception {
		// The path names a file that does not exist, yet construction succeeds with the platform
		// defaults.
		NlsLt nls = new NlsLt(new File(tmp.getRoot(), "missing").getPath());
		assertSettings(nls, 65001, "UTF8", "UTF-8");
	}

	@Test(expected = NumberFormatException.class)
	public void nonNumericCodepageThrows() throws Exception {
		new NlsLt(cfg("CODE_PAGE=abc\n", "UTF-8"));
	}

	@Test
	public void configFileInGivenEncoding() throws Exception {
		// The file's bytes are EBCDIC, so it parses only when read in Cp1047.
		NlsLt nls = new NlsLt(cfg("CODE_PAGE=1047\n", "Cp1047"), "Cp1047");
		assertEquals(1047, nls.getCodepg());
		assertEquals("Cp1047", nls.getEncoding());

		// "default" is passed as the encoding name, and the UTF-8 file is still read correctly.
		nls = new NlsLt(cfg("CODE_PAGE=1253\n", "UTF-8"), "default");
		assertEquals(1253, nls.getCodepg());
	}

	@Test
	public void translate() throws Exception {
		// The EBCDIC bytes translated to the UTF-8 platform charset come out as the same five
		// ASCII letters.
		byte arr[] = "HELLO".getBytes("Cp1047");
		new NlsLt().translate(arr, arr.length, "Cp1047");
		assertEquals("HELLO", new String(arr, "UTF-8"));
	}

	@Test
	public void translateLeavesBufferAlone() throws Exception {
		byte ebcdic[] = "HELLO".getBytes("Cp1047");
		byte arr[] = ebcdic.clone();
		// The source encoding matches the platform charset here, so the bytes stay as they are.
		new NlsLt().translate(arr, arr.length, "utf-8");
		assertArrayEquals(ebcdic, arr);
		// A length one past the array leaves the buffer unchanged.
		new NlsLt().translate(arr, arr.length + 1, "Cp1047");
		assertArrayEquals(ebcdic, arr);
	}

	@Test
	public void translateFailures() throws Exception {
		// Two characters in UTF-16BE take four bytes.
		byte arr[] = "HI".getBytes("UTF-16BE");
		try {
			new NlsLt().translate(arr, arr.length, "NO-SUCH-CHARSET");
			fail("unknown incode");
		} catch (NlsException e) {
		}
		try {
			// Four bytes of UTF-16 give two: shorter than rc.
			new NlsLt().translate(arr, arr.length, "UTF-16BE");
			fail("short result");
		} catch (NlsException e) {
		}
	}

	/**
	 * Captures standard error while an NlsException and an NlsLt with a missing config are
	 * created, and returns what was written.
	 */
	private String traced(boolean on) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream err = System.err;
		System.setErr(new PrintStream(out, true, "UTF-8"));
		ibtrace.traceon = on;
		try {
			new NlsException(new Exception("boom"));
			new NlsLt(new File(tmp.getRoot(), "missing").getPath());
		} finally {
			ibtrace.traceon = false;
			System.setErr(err);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void trace() throws Exception {
		String lines = traced(true);
		assertTrue(lines, lines.contains("NlsException: java.lang.Exception: boom"));
		assertTrue(lines, lines.contains("Use UTF-8 to read nlscfg.err"));
		assertTrue(lines, lines.contains("missing"));
		// With the switch off, neither call writes anything.
		assertEquals("", traced(false));
	}
}
