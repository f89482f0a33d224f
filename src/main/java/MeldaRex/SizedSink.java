package MeldaRex;

/** Accepts byte ranges and reports a size. */
interface SizedSink {
	void write(byte[] bytes, int offset, int length);
	/**
	 * size() is a long, so totals beyond the int range can be reported.
	 */
	long size();
}
