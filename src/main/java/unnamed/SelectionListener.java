package unnamed;

import com.uppaal.model.core2.Element;

import java.util.ArrayList;

/**
 * Told when the list of ranges, the selected range or the edited element changes.
 */
public abstract class SelectionListener {
	public abstract void selectionChanged(ArrayList ranges);

	public abstract void errorSelected(ErrorRange range);

	public abstract void elementChanged(Element element);
}
