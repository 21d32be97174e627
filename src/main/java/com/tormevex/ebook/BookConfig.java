package com.tormevex.ebook;

/** Feature switches of the book reader. */
public class BookConfig {
    /** Whether the reader offers the parts that need a user: comments and the doodle layer. */
    public static boolean isSupportUser = true;
}
