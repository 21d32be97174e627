package com.tormevex.etata;

/** The English-test variant of the app. */
public class TrueEnglish {
    public static String getTestEnglishName() {
        return "英语水平测试";
    }
}
