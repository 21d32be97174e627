package com.tormevex.ebase.basic;

/**
 * The lists' data manager under the name that the home converters use: the same one instance as
 * com.tormevex.tools.etata.TataDataMan, with the same caches.
 */
public class TataDataMan extends com.tormevex.tools.etata.TataDataMan {
    private TataDataMan() {
    }
}
