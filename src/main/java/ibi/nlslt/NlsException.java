package ibi.nlslt;

import ibi.trace.ibtrace;

public class NlsException extends Exception {

	/**
	 * Only records the wrapped exception in the trace, and only while tracing is on.
	 */
	public NlsException(Exception e) {
		if (ibtrace.traceon == true) {
			ibtrace.println("NlsException: " + e);
		}
	}
}
