/*
 * Turns the file.encoding property into a java.io encoding name and then into a numeric codepage,
 * each method calling the one before it. The property is read afresh on every call, so changing it
 * changes all three results.
 */
package ibi.nlslt;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * The platform defaults that NlsLt falls back on.
 */
public class NlsLcl {

	public static String getDefaultFileEncoding() {
		return System.getProperty("file.encoding");
	}

	/**
	 * The default file encoding under its java.io name, e.g. UTF8 or ISO8859_7; where the JVM
	 * lacks it, the default charset's.
	 */
	public static String getDefaultEncoding() {
		// The stream is empty and never read; it only gives the reader something to wrap.
		ByteArrayInputStream in = new ByteArrayInputStream(new byte[0]);
		try {
			// The reader reports the java.io name of the charset, so "UTF-8" comes back as "UTF8".
			return new InputStreamReader(in, getDefaultFileEncoding()).getEncoding();
		} catch (UnsupportedEncodingException u) {
			// A charset the JVM lacks lands here, and the reader falls back on the default
			// charset.
			return new InputStreamReader(in).getEncoding();
		}
	}

	/**
	 * The codepage of the default encoding, the case of NlsLt.getEncoding that gives or keeps it.
	 */
	public static int getDefaultCodepg() {
		String enc = getDefaultEncoding();
		// Several names share one codepage, e.g. SJIS, MS932 and Cp943C all give 942.
		switch (enc) {
		case "UTF8":
			return 65001;
		case "ISO8859_7":
			return 813;
		case "ISO8859_2":
			return 912;
		case "ISO8859_5":
			return 915;
		case "ISO8859_8":
			return 916;
		case "ISO8859_9":
			return 920;
		case "ISO8859_4":
			return 921;
		case "ISO8859_6":
			return 1089;
		case "SJIS":
		case "MS932":
		case "Cp943C":
			return 942;
		case "EUC_JP":
		case "Cp33722C":
			return 10942;
		case "GBK":
		case "MS936":
		case "EUC_CN":
			return 946;
		case "EUC_KR":
		case "MS949":
			return 949;
		case "Big5":
		case "MS950":
		case "EUC_TW":
			return 10948;
		case "TIS620":
		case "MS874":
			return 874;
		}
		// Cp037 gives 37, Cp1047 1047, any other CpNNN its number.
		if (enc.matches("Cp[0-9]+")) {
			// The pattern allows digits only, so substring(2) always parses, e.g. "Cp1047" gives
			// "1047" and then 1047.
			return Integer.parseInt(enc.substring(2));
		}
		// The case 1252 keeps any other non-EBCDIC default.
		return 1252;
	}
}
