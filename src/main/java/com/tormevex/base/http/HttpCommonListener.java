package com.tormevex.base.http;

/** Told on the main thread of a request's raw answer (the request's id and its body), or of its failure. */
public interface HttpCommonListener {
    void onComplete(long id, String result);

    void onFail(long id, String message);
}
