package com.tormevex.etata;

/** The app's constants: its variant, its download page, and the item types that comments carry. */
public class Constants {
    public static final int TYPE_BOOK = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_READ = 3;
    public static final int TYPE_RADIO = 4;

    /** Whether this build is the English-test variant; this app is not. */
    public static boolean isTrueEnglish() {
        return false;
    }

    public static String getApkDownUrl() {
        return "http://a.app.qq.com/o/simple.jsp?pkgname=com.tormevex.etata";
    }
}
