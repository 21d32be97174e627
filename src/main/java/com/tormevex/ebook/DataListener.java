package com.tormevex.ebook;

/** Told on the main thread of the data asked for, or that there is none. */
public interface DataListener<T> {
    void responseData(T data);

    void responseNoData();
}
