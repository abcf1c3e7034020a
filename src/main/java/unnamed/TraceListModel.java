package unnamed;

import com.uppaal.model.system.UppaalSystem;

import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.AbstractListModel;

/**
 * List model of a trace: states at even indices, the transitions between them at odd indices.
 */
public abstract class TraceListModel extends AbstractListModel {

	public static boolean isState(int index) {
		return index % 2 == 0;
	}

	public static boolean isTransition(int index) {
		return index % 2 == 1;
	}

	/**
	 * Same test as isTransition.
	 */
	public static boolean isTransitionIndex(int index) {
		return isTransition(index);
	}

	/**
	 * Applying a transition from the last state loses nothing; from any earlier row it cuts the
	 * rest of the trace.
	 */
	public boolean canOverwrite(int index) {
		// True for the last row and for any index past it. With 5 rows, index 4 and above qualify.
		return index >= getSize() - 1;
	}

	public abstract void load(UppaalSystem system, InputStream stream);

	public abstract void save(OutputStream stream);

	public abstract String getFileExtension();
}
