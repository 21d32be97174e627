package com.tormevex.ebase.storage;

/** The history screen's name of the reading history: the same store as ebase.store.HistoryStore. */
public class HistoryStore extends com.tormevex.ebase.store.HistoryStore {
    private HistoryStore() {
    }
}
