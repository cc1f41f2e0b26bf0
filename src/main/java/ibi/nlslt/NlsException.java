package ibi.nlslt;

import ibi.trace.ibtrace;

public class NlsException extends Exception {

	/**
	 * Wraps the exception, and records it in the trace while tracing is on.
	 */
	public NlsException(Exception e) {
		super(e);
		if (ibtrace.traceon == true) {
			ibtrace.println("NlsException: " + e);
		}
	}
}
