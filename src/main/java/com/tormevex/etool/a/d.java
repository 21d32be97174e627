package com.tormevex.etool.a;

/** A hook called once the click-read reader has set up its views; it does nothing. */
public class d {
    public static void e() {
    }
}
