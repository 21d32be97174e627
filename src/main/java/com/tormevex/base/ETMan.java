/*
 * One Gson, made once when the class loads and shared by every data manager for JSON.
 */
package com.tormevex.base;

import com.google.gson.Gson;

/** Holds the shared Gson instance. */
public class ETMan {
    private static final ETMan manager = new ETMan();
    private final Gson gson = new Gson();

    public static ETMan getMananger() {
        return manager;
    }

    public Gson getGson() {
        return gson;
    }
}
