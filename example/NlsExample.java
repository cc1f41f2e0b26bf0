/*
 * Builds an NlsLt from the arguments, checking for two before one, and reports its settings on
 * standard error. It then reads all of standard input into one array, translates that array in
 * place from the reported encoding, and writes the same array to standard output.
 */
import ibi.nlslt.NlsLt;

/**
 * Reads the nlscfg file named first (a second argument is the encoding to read it in; with
 * none, the platform defaults), then translates standard input from its encoding to the
 * platform charset.
 */
public class NlsExample {
	public static void main(String args[]) throws Exception {
		NlsLt nls;
		if (args.length > 1) {
			nls = new NlsLt(args[0], args[1]);
		} else if (args.length > 0) {
			nls = new NlsLt(args[0]);
		} else {
			nls = new NlsLt();
		}
		System.err.println("codepage " + nls.getCodepg() + ", encoding " + nls.getEncoding()
				+ ", file encoding " + nls.getFileEncoding());
		byte arr[] = System.in.readAllBytes();
		// translate rewrites arr itself, so the write below emits the translated bytes.
		nls.translate(arr, arr.length, nls.getEncoding());
		System.out.write(arr);
		System.out.flush();
	}
}
