/*
 * Creates vector graphics of a given size that write to a stream.
 */
package unnamed;

import java.awt.Dimension;
import java.io.OutputStream;

import org.freehep.graphics2d.VectorGraphics;

public interface VectorGraphicsFactory {
	VectorGraphics createGraphics(OutputStream out, Dimension size);
}
