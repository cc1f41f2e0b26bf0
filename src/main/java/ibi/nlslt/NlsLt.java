/*
 * Works out the code page, text encoding and config-file encoding for national-language text,
 * falling back to platform defaults from NlsLcl for any value not set. The fields start unset and
 * are filled by the constructors, the setters, a key=value config file read by nlscfg, or lazily
 * by the getters on first call. getEncoding derives a charset name from the code page, preferring
 * the platform default when it is a compatible name. translate uses these platform defaults to
 * re-encode a byte buffer in place.
 */
package ibi.nlslt;

import ibi.trace.ibtrace;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * class NLS Language
 */
public class NlsLt {
	/**
	 * A null or 0 here means "not set yet"; each getter fills its field from NlsLcl the first time
	 * and returns the cached value afterwards.
	 */
	String file_encoding = null;
	String encoding = null;
	int codepg = 0;

	public NlsLt() throws NlsException {
		this(0, null);
	}

	/**
	 * The code page is stored before getEncoding runs because getEncoding derives its name from
	 * getCodepg; passing 0 or null selects the platform-based value.
	 */
	public NlsLt(int cp, String encd) throws NlsException {
		if (cp == 0) {
			cp = getCodepg();
		}

		setCodepg(cp);

		if (encd == null) {
			encd = getEncoding();
		}

		setEncoding(encd);
	}

	/**
	 * Only keys present in the file are set; anything missing stays unset and is derived later by
	 * the getters.
	 */
	public NlsLt(String cfg_fn) throws NlsException {
		nlscfg(cfg_fn);
	}

	public NlsLt(String cfg_fn, String file_encoding) throws NlsException {
		// Must come before nlscfg, which reads the file with this encoding and only falls back to
		// the platform default when it is null.
		setFileEncoding(file_encoding);
		nlscfg(cfg_fn);
	}

	public String getFileEncoding() {

		if (file_encoding == null) {
			file_encoding = NlsLcl.getDefaultFileEncoding();
			// The code-page checks run after the platform default, so code page 1047 or 37
			// overrides it with "Cp1047" or "Cp037".
			if (NlsLcl.getDefaultCodepg() == 1047) {
				file_encoding = "Cp1047";
			}
			if (NlsLcl.getDefaultCodepg() == 37) {
				file_encoding = "Cp037";
			}
		}
		return file_encoding;
	}

	public void setFileEncoding(String file_encoding) {
		this.file_encoding = file_encoding;
	}

	public String getEncoding() {
		if (encoding == null) {
			String def_enc = NlsLcl.getDefaultEncoding();
			int cp = getCodepg();
			// Name used when no case below matches, e.g. code page 850 gives "Cp850".
			encoding = "Cp" + cp;
			switch (cp) {
			case 37:
				encoding = "Cp037";
				break;
			case 137:
			case 1252:
				// Keeps "Cp" + cp (e.g. "Cp1252") when the platform default is Cp037 or Cp1047,
				// otherwise takes the platform default.
				if (def_enc.equalsIgnoreCase("Cp037")
						|| def_enc.equalsIgnoreCase("Cp1047")) {
				} else {
					encoding = def_enc;
				}
				break;
			case 437:
				encoding = "Cp437";
				break;
			case 813:
			case 1253:
				// Each paired case below uses the platform default if it names the matching ISO
				// 8859 part (either "_" or "-" spelling), else the listed Cp name.
				if (def_enc.indexOf("8859_7") > -1
						|| def_enc.indexOf("8859-7") > -1) {
					encoding = def_enc;
				} else {
					encoding = "Cp1253";
				}
				break;
			case 874:
				if (def_enc.equalsIgnoreCase("Cp874")
						|| def_enc.equalsIgnoreCase("TIS620")) {
					encoding = def_enc;
				} else {
					encoding = "MS874";
				}
				break;
			case 912:
			case 1250:
				if (def_enc.indexOf("8859_2") > -1
						|| def_enc.indexOf("8859-2") > -1) {
					encoding = def_enc;
				} else {
					encoding = "Cp1250";
				}
				break;
			case 915:
			case 1251:
				if (def_enc.indexOf("8859_5") > -1
						|| def_enc.indexOf("8859-5") > -1) {
					encoding = def_enc;
				} else {
					encoding = "Cp1251";
				}
				break;
			case 916:
			case 1255:
				if (def_enc.indexOf("8859_8") > -1
						|| def_enc.indexOf("8859-8") > -1) {
					encoding = def_enc;
				} else {
					encoding = "Cp1255";
				}
				break;
			case 920:
			case 1254:
				if (def_enc.indexOf("8859_9") > -1
						|| def_enc.indexOf("8859-9") > -1) {
					encoding = def_enc;
				} else {
					encoding = "Cp1254";
				}
				break;
			case 921:
			case 1257:
				if (def_enc.indexOf("8859_4") > -1
						|| def_enc.indexOf("8859-4") > -1) {
					encoding = def_enc;
				} else {
					encoding = "Cp1257";
				}
				break;
			case 939:
				encoding = "Cp939";
				break;
			case 942:
				if (def_enc.equalsIgnoreCase("ms932")
						|| def_enc.equalsIgnoreCase("windows-31j")
						|| def_enc.equalsIgnoreCase("Cp943C")
						|| def_enc.equalsIgnoreCase("SJIS"))
					encoding = def_enc;
				else
					encoding = "shift_jis";
				break;
			case 946:
				if (def_enc.equalsIgnoreCase("ms936")
						|| def_enc.equalsIgnoreCase("EUC_CN")) {
					encoding = def_enc;
				} else {
					encoding = "GBK";
				}
				break;
			case 949:
				if (def_enc.equalsIgnoreCase("ms949")) {
					encoding = def_enc;
				} else {
					encoding = "EUC_KR";
				}
				break;
			case 1047:
				encoding = "Cp1047";
				break;
			case 1089:
			case 1256:
				if (def_enc.indexOf("8859_6") > -1
						|| def_enc.indexOf("8859-6") > -1) {
					encoding = def_enc;
				} else {
					encoding = "Cp1256";
				}
				break;
			case 10942:
				if (def_enc.equalsIgnoreCase("Cp33722C")
						|| def_enc.equalsIgnoreCase("EUC_JP")
						|| def_enc.equalsIgnoreCase("eucJP")) {
					encoding = def_enc;
				} else {
					encoding = "EUC_JP";
				}
				break;
			case 10948:
				if (def_enc.equalsIgnoreCase("ms950")
						|| def_enc.equalsIgnoreCase("EUC_TW")) {
					encoding = def_enc;
				} else {
					encoding = "Big5";
				}
				break;
			case 65001:
				encoding = "UTF8";
				break;
			}
			// Checks that the JVM knows the chosen name by decoding a sample; an unknown name
			// falls back to the platform file encoding, e.g. "Cp99999" would be replaced.
			if (cp != 37 && cp != 1047 && cp != 939) {
				try {
					new String("test".getBytes(), encoding);
				} catch (UnsupportedEncodingException u) {
					encoding = NlsLcl.getDefaultFileEncoding();
				}
			}
		}
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public int getCodepg() {
		if (codepg == 0) {
			codepg = NlsLcl.getDefaultCodepg();
		}
		return codepg;
	}

	public void setCodepg(int codepg) {
		this.codepg = codepg;
	}

	public void translate(byte arr[], int rc, String incode)
			throws NlsException {
		// Nothing to convert when the input is already in the platform file encoding.
		if (NlsLcl.getDefaultFileEncoding().equalsIgnoreCase(incode)) {
			return;
		}
		if (arr != null) {
			if (arr.length > 0) {
				// If rc exceeds the array length, the buffer is left unchanged.
				if (rc <= arr.length) {
					byte tmp[] = new byte[rc];
					System.arraycopy(arr, 0, tmp, 0, rc);
					try {
						// Decodes the first rc bytes as incode and re-encodes them with the
						// platform default charset; if the result has fewer than rc bytes, the
						// copy-back throws and is wrapped in NlsException.
						tmp = new String(tmp, incode).getBytes();
						System.arraycopy(tmp, 0, arr, 0, rc);
					} catch (Exception e) {
						throw new NlsException(e);
					}
				}
			}
		}
	}

	/**
	 * Reads CODE_PAGE and ENCODING settings from the given config file.
	 */
	private void nlscfg(String ifn) throws NlsException {
		String tk[] = null;
		int eq;
		String ln = null;
		BufferedReader br = null;
		FileInputStream in = null;

		if (file_encoding == null) {
			setFileEncoding(NlsLcl.getDefaultFileEncoding());
		}

		try {
			if (ibtrace.traceon == true) {
				ibtrace.println("Use " + file_encoding
						+ " to read nlscfg.err");
			}
			// The value "default" reads with the platform charset through FileReader.
			if (file_encoding.equalsIgnoreCase("default")) {
				br = new BufferedReader(new FileReader(ifn));
			} else {
				in = new FileInputStream(ifn);
				br = new BufferedReader(new InputStreamReader(in, file_encoding));
			}
		} catch (IOException e) {
			// An encoding the JVM lacks fails after the file is opened.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e2) {
				}
			}
			if (ibtrace.traceon == true) {
				ibtrace.println(e.getMessage());
			}
			// When the file cannot be opened, all fields stay as they were.
			return;
		}
		try {
			while ((ln = br.readLine()) != null) {
				ln = ln.trim();

				if (ln.length() == 0) {
					continue;
				}

				if (ln.startsWith(";")) {
					continue;
				}

				tk = new String[2];

				// Splits on the first '=' only, so a value may itself contain '='.
				eq = ln.indexOf("=");

				// Needs a non-empty key and value; "CODE_PAGE = 1252" sets code page 1252, and a
				// later line overrides an earlier one with the same key.
				if (eq > 0) {
					tk[0] = ln.substring(0, eq);
					tk[1] = ln.substring(eq + 1);

					if (tk[1].length() > 0) {
						if (tk[0].trim().equalsIgnoreCase("CODE_PAGE")) {
							setCodepg(Integer.parseInt(tk[1].trim()));
						} else if (tk[0].trim().equalsIgnoreCase("ENCODING")) {
							setEncoding(tk[1].trim());
						}
					}
				}
			}
		} catch (IOException e) {
			ibtrace.println(e);
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
				ibtrace.println(e);
			}
		}
	}
}
