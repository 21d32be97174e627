package com.tormevex.base.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Util {
    /** The MD5 of the text's UTF-8 bytes, as 32 upper-case hex digits. */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
