/*
 * Holds a global switch that both video adapters read to hide their follow buttons.
 */
package com.tormevex.video;

public class VideoConfig {

    public static boolean supportVideoMenuFavor = true;

}
