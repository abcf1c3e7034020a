package com.uppaal.engine;

import static org.junit.jupiter.api.Assertions.*;

import com.uppaal.model.core2.EngineSettings;

import org.junit.jupiter.api.Test;

class EngineOptionsTest
{
	@Test
	void querySettingsOverrideTheSettingsInForce()
	{
		EngineOptions options = new EngineOptions();
		EngineSettings document = new EngineSettings(options.getDefaultSettings());
		document.setValue("order", "1");
		EngineSettings query = new EngineSettings(options.getDefaultSettings());
		query.setValue("trace", "-1");
		assertEquals("1", options.values(document, query).get("order"));
		assertEquals("-1", options.values(document, query).get("trace"));
		assertEquals("0", options.values(null, null).get("order"));
	}
}
