package com.tormevex.base;

/** What this build of the app is: its product name for statistics, and the features it offers. */
public class UserConfig {
    public static String APP_NAME = "etata";
    public static String product = "etata";
    public static boolean TATA_MENU_FAVOR_SUPPORT = true;
}
