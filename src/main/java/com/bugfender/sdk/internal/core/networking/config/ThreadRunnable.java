/*
 * Wraps a runnable and runs it, unchanged, on whichever thread calls run.
 */
package com.bugfender.sdk.internal.core.networking.config;

final class ThreadRunnable implements Runnable
{
	private final Runnable runnable;

	ThreadRunnable(ExecutorThreadFactory factory, Runnable runnable)
	{
		this.runnable = runnable;
	}

	@Override
	public void run()
	{
		runnable.run();
	}
}
