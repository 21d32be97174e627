package com.tormevex.ebook;

/** Told when the word lookup window closes. */
public interface DismissWindow {
    void dismiss();
}
