package unnamed;

/**
 * A text range given by its start and end offsets.
 */
public interface TextSpan {
	int getStart();

	int getEnd();
}
