/*
 * A task kind paired with its input.
 */
package com.bugfender.sdk.internal.core.task;

public class Task<T> {

    private final TaskKind kind;
    /**
     * May be null: the entry point submits flag and flush tasks without a payload.
     */
    private final Payload<T> payload;

    public Task(TaskKind kind, Payload<T> payload) {
        this.kind = kind;
        this.payload = payload;
    }

    public TaskKind getKind() {
        return kind;
    }

    public Payload<T> getPayload() {
        return payload;
    }
}
