/*
 * Supplies the threads for the cached pool built by RestServiceBuilder.createExecutor, wrapping
 * each task in a ThreadRunnable that also receives this factory.
 */
package com.bugfender.sdk.internal.core.networking.config;

import bootstrap.StringDecoder;

import java.util.concurrent.ThreadFactory;

final class ExecutorThreadFactory implements ThreadFactory
{
	@Override
	public Thread newThread(Runnable runnable)
	{
		return new Thread( new ThreadRunnable(this, runnable),
				StringDecoder.decode("") );
	}

}
