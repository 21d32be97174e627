package com.tormevex.rwordbook;

/** A word of a word-book menu. */
public class WordBook {
    private String word;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
