package com.uppaal.engine;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SwingFutureTest
{
	@Test
	void callbacksRunOnTheEventThread() throws Exception
	{
		SwingFuture<String> ok = new SwingFuture<>();
		CompletableFuture<Boolean> accepted = new CompletableFuture<>();
		ok.swingAccept(s -> accepted.complete(SwingUtilities.isEventDispatchThread() && s.equals("x")));
		CompletableFuture<Boolean> ran = new CompletableFuture<>();
		ok.swingRun(() -> ran.complete(SwingUtilities.isEventDispatchThread()));
		new Thread(() -> ok.complete("x")).start();
		assertTrue(accepted.get(5, TimeUnit.SECONDS));
		assertTrue(ran.get(5, TimeUnit.SECONDS));

		SwingFuture<String> failed = new SwingFuture<>();
		CompletableFuture<Throwable> caught = new CompletableFuture<>();
		failed.thenApply(s -> s).swingExceptionally(e -> caught.complete(SwingUtilities.isEventDispatchThread() ? e : null));
		EngineException error = new CannotEvaluateException("no");
		failed.completeExceptionally(error);
		assertSame(error, caught.get(5, TimeUnit.SECONDS));
	}

	@Test
	void cancelledTokenCancelsItsFutures() throws Exception
	{
		CancellableToken token = new CancellableToken();
		SwingFuture<String> future = new SwingFuture<String>().setCancelToken(token);
		AtomicBoolean accepted = new AtomicBoolean();
		SwingFuture<Void> after = future.swingAccept(s -> accepted.set(true));
		token.cancel();
		assertFalse(future.complete("late"));
		assertTrue(future.isCancelled());
		assertThrows(Exception.class, () -> after.get(5, TimeUnit.SECONDS));
		SwingUtilities.invokeAndWait(() -> {});
		assertFalse(accepted.get());
	}
}
