/*
 * Holds a shared trace switch, and a println that writes whether or not the switch is set.
 */
package ibi.trace;

/**
 * The trace: callers write to it while traceon is set.
 */
public class ibtrace {
	public static boolean traceon = false;

	/**
	 * Writes a String or an exception as a line on standard error.
	 */
	public static void println(Object o) {
		System.err.println(o);
	}
}
