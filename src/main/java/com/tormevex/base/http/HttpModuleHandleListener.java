package com.tormevex.base.http;

/** Told on the main thread of a request's converted result, or of its failure. */
public interface HttpModuleHandleListener {
    void onComplete(Object tag, Object result);

    void onFail(Object tag, String message);
}
