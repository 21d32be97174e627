package com.tormevex.rtranslate;

/** A word picked in a page: the word, its sentence, and where on the page it was picked. */
public class WordQuery {
    private String word;
    private String sentence;
    private String x;
    private String y;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getSentence() {
        return sentence;
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public void setX(String x) {
        this.x = x;
    }

    public void setY(String y) {
        this.y = y;
    }
}
