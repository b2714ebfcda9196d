// Stand-in for Google Play services' Task (not served outside Google's repository): a finished result or failure.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult m_result;
    private final Exception m_exception;

    public Task(TResult result, Exception exception) {
        m_result = result;
        m_exception = exception;
    }

    public boolean isSuccessful() {
        return m_exception == null;
    }

    public TResult getResult() {
        // Google's Task throws RuntimeExecutionException here, while this stub throws
        // IllegalStateException.
        if (m_exception != null) throw new IllegalStateException(m_exception);
        return m_result;
    }

    public Exception getException() {
        return m_exception;
    }

    /** The task is already finished: the listener hears of it at once. */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
