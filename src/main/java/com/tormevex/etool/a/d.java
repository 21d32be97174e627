package com.tormevex.etool.a;

/**
 * A hook under its given name, called once the click-read reader has set up its views. Nothing in
 * the app tells what else it did, so it does nothing more.
 */
public class d {
    public static void e() {
    }
}
