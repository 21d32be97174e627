/*
 * Holds the server addresses; TATAERAAPI_URL ends with "?" so callers append handler query
 * parameters directly.
 */
package com.tormevex.tools.etata;

/**
 *
 * 服务器数据接口地址
 *
 */
public class URLS {
    public static final String IMG_HOST_URL = "http://images.example/is/image.s?imageId=";
    public static final String projectName = "tataeraapi";
    public static final String HOST = "http://service.example/";
    public static final String TATAERAAPI_URL = HOST + projectName + "/api.s?";
}
