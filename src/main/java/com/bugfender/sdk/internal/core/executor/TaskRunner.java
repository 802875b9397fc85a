/*
 * Queues a task and returns a future for its result; the second form also takes device
 * information.
 */
package com.bugfender.sdk.internal.core.executor;

import com.bugfender.sdk.internal.core.model.DeviceInfo;
import com.bugfender.sdk.internal.core.task.Task;

import java.util.concurrent.Future;

public interface TaskRunner {

    <R, T> Future<R> submit(Task<T> task);

    <R, T> Future<R> submit(Task<T> task, DeviceInfo deviceInfo);
}
