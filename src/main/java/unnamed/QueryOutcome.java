/*
 * Result of one query. It holds either a trace or an error message with no trace; traceText is
 * filled in later by writeTestCases.
 */
package unnamed;

public final class QueryOutcome {
	final QueryTrace trace;
	final String errorMessage;
	String traceText = null;

	public QueryOutcome(QueryTrace trace) {
		this.trace = trace;
		this.errorMessage = null;
	}

	public QueryOutcome(String errorMessage) {
		this.trace = null;
		this.errorMessage = errorMessage;
	}

	public final boolean isError() {
		if (this.errorMessage != null) {
			return true;
		}
		return false;
	}
}
