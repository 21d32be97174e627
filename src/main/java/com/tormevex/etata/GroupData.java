package com.tormevex.etata;

/** The kinds of group the radio player records. */
public class GroupData {
    public static final String RADIO = "radio";
}
