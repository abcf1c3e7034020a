package com.uppaal.engine;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CompletionException;

import org.junit.jupiter.api.Test;

class EngineTest
{
	private static void assertRefused(SwingFuture<?> future)
	{
		CompletionException e = assertThrows(CompletionException.class, future::join);
		assertInstanceOf(EngineException.class, e.getCause());
		assertFalse(e.getCause().getMessage().isBlank());
	}

	@Test
	void standInHoldsNoLicence()
	{
		Engine engine = new Engine();
		assertFalse(engine.getIsLicensed());
		assertNull(engine.getLicensee().join());
		assertRefused(engine.getLeaseRequest("KEY-1234", "30"));
		assertRefused(engine.leaseInstall("lease"));
		assertFalse(engine.getIsLicensed());
	}

	@Test
	void onlyTheEmptyStrategyIsKnown()
	{
		Engine engine = new Engine();
		assertEquals("", engine.setStrategy("", false).join());
		assertRefused(engine.setStrategy("fast", false));
	}
}
