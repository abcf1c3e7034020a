package unnamed;

/**
 * A parser error as stored in a property's "#errors" list: character range, line, kind and message.
 */
public final class ParseError {
	/**
	 * All fields are final: an error stays as the parser reported it.
	 */
	public final int start;
	public final int end;
	public final int line;
	public final String kind;
	public final String message;

	public ParseError(int start, int end, int line, String kind, String message) {
		this.start = start;
		this.end = end;
		this.line = line;
		this.kind = kind;
		this.message = message;
	}
}
