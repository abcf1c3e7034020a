/* Replacement of the unavailable engine client library: listener of engine connection events. */
package com.uppaal.engine;

import java.util.EventListener;

/**
 * Told by Engine when it connects or disconnects; both methods are called on the Swing event thread.
 */
public interface EngineConnectionCallback extends EventListener
{
	/** The engine is connected; options describe the options it honours. */
	void connected(EngineOptions options);

	void disconnected();
}
