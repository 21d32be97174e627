package com.tormevex.read;

/** What the reading screens offer. */
public class ReadConfig {
    /** The reader's comment button and count. */
    public static boolean supportComment = true;
    /** The reader's share button. */
    public static boolean supportShare = true;
    /** The article rows show the difficulty. */
    public static boolean isShowLevel = true;
}
