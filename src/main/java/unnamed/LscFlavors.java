package unnamed;

import com.uppaal.model.core2.lsc.LscTemplate;

import java.awt.datatransfer.DataFlavor;

/**
 * The data flavors of the editor's drag and drop: LSC carries an LSC template.
 */
public enum LscFlavors {
	/**
	 * Transfers under this flavor carry LscTemplate objects.
	 */
	LSC(new DataFlavor(LscTemplate.class, "LSC template"));

	public final DataFlavor flavor;

	LscFlavors(DataFlavor flavor) {
		this.flavor = flavor;
	}
}
