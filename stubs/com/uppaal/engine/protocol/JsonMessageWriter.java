/* Replacement of the unavailable engine client library: writes protocol messages as JSON (gson). */
package com.uppaal.engine.protocol;

import com.google.gson.GsonBuilder;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes objects as JSON to a stream.
 */
public class JsonMessageWriter
{
	private final OutputStreamWriter out;

	public JsonMessageWriter(OutputStream stream)
	{
		out = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
	}

	public void write(Object message)
	{
		new GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(message, out);
	}

	public void flush()
	{
		try {
			out.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
