/* Replacement of the unavailable model library: funnels the three text-document callbacks into one. */
package com.uppaal.model.core2;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A DocumentListener whose insert, remove and change callbacks all call documentChanged.
 */
public abstract class DocumentChangedListener implements DocumentListener
{
	public abstract void documentChanged(DocumentEvent event);

	public void insertUpdate(DocumentEvent event)
	{
		documentChanged(event);
	}

	public void removeUpdate(DocumentEvent event)
	{
		documentChanged(event);
	}

	public void changedUpdate(DocumentEvent event)
	{
		documentChanged(event);
	}
}
