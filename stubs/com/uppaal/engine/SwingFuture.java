/* Replacement of the unavailable engine client library: a CompletableFuture whose swing* callbacks run on the Swing event thread. */
package com.uppaal.engine;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.SwingUtilities;

/**
 * Result of an engine request: the work runs off the event thread, the swing* callbacks on it.
 * Every dependent stage is again a SwingFuture.
 */
public class SwingFuture<T> extends CompletableFuture<T>
{
	private static final Executor SWING = SwingUtilities::invokeLater;

	@Override
	public <U> SwingFuture<U> newIncompleteFuture()
	{
		return new SwingFuture<>();
	}

	public static <U> SwingFuture<U> completedFuture(U value)
	{
		SwingFuture<U> future = new SwingFuture<>();
		future.complete(value);
		return future;
	}

	/** Completes when all the given futures have completed. */
	public static SwingFuture<Void> allOf(SwingFuture<?>... futures)
	{
		return (SwingFuture<Void>) completedFuture((Void) null).thenCompose(v -> CompletableFuture.allOf(futures));
	}

	/** Lets the token cancel this future. */
	public SwingFuture<T> setCancelToken(CancellableToken token)
	{
		token.add(this);
		return this;
	}

	/** Runs the action on the event thread once this future has completed, normally or not. */
	public SwingFuture<Void> swingRun(Runnable action)
	{
		return (SwingFuture<Void>) this.<Void>handleAsync((v, e) -> {
			action.run();
			return null;
		}, SWING);
	}

	/** Hands the value to the action on the event thread. */
	public SwingFuture<Void> swingAccept(Consumer<T> action)
	{
		return (SwingFuture<Void>) thenAcceptAsync(action, SWING);
	}

	/** Hands a failure (unwrapped from CompletionException) to the action on the event thread; returns this future. */
	public SwingFuture<T> swingExceptionally(Consumer<Throwable> action)
	{
		whenCompleteAsync((v, e) -> {
			if (e != null) {
				action.accept(e instanceof CompletionException && e.getCause() != null ? e.getCause() : e);
			}
		}, SWING);
		return this;
	}

	@Override
	public SwingFuture<Void> thenAccept(Consumer<? super T> action)
	{
		return (SwingFuture<Void>) super.thenAccept(action);
	}

	@Override
	public <U> SwingFuture<U> thenApply(Function<? super T, ? extends U> fn)
	{
		return (SwingFuture<U>) super.thenApply(fn);
	}

	@Override
	public <U> SwingFuture<U> thenApplyAsync(Function<? super T, ? extends U> fn)
	{
		return (SwingFuture<U>) super.thenApplyAsync(fn);
	}

	@Override
	public SwingFuture<T> exceptionally(Function<Throwable, ? extends T> fn)
	{
		return (SwingFuture<T>) super.exceptionally(fn);
	}
}
