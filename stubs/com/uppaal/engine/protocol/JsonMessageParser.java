/* Replacement of the unavailable engine client library: reads protocol messages from JSON (gson). */
package com.uppaal.engine.protocol;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a JSON object of a given class from a stream.
 */
public class JsonMessageParser
{
	private final InputStreamReader in;

	public JsonMessageParser(InputStream stream)
	{
		in = new InputStreamReader(stream, StandardCharsets.UTF_8);
	}

	public <T> T parse(Class<T> type)
	{
		return new Gson().fromJson(in, type);
	}
}
