package com.tormevex.etata;

/** The kinds whose listening ListenMgr records. */
public enum ALREADY_Tag {
    book, audio, read
}
