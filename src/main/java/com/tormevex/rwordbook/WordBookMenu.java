package com.tormevex.rwordbook;

/** A word-book menu (a word list of a level); filled from the server's answer. */
public class WordBookMenu {
    private String code;
    private String title;
}
