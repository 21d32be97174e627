package com.tormevex.base.http;

/** Turns a response body into the result that the listener gets; runs on the request's thread. */
public interface IHttpJsonConvert {
    Object convert(String json);
}
