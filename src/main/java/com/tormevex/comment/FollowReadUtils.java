package com.tormevex.comment;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Compares what the user read aloud (as recognised text) with the English sentence. */
public class FollowReadUtils {
    private static final Pattern WORD = Pattern.compile("[A-Za-z0-9']+");

    private static Set<String> words(String text) {
        Set<String> set = new HashSet<String>();
        if (text != null) {
            Matcher m = WORD.matcher(text);
            while (m.find()) {
                set.add(m.group().toLowerCase(Locale.US));
            }
        }
        return set;
    }

    /** Shows the sentence with each word the user read in green and each word missed in red. */
    public static void populateTranslateReads(TextView textView, String youText, String enText) {
        Set<String> read = words(youText);
        SpannableStringBuilder sb = new SpannableStringBuilder(enText == null ? "" : enText);
        Matcher m = WORD.matcher(sb);
        while (m.find()) {
            int color = read.contains(m.group().toLowerCase(Locale.US)) ? Color.rgb(0x2E, 0x7D, 0x32) : Color.RED;
            sb.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(sb);
    }

    /** The share of the sentence's words that the user read, 0 to 100. */
    public static int markReadScores(String youText, String enText) {
        Set<String> read = words(youText);
        int total = 0;
        int hit = 0;
        Matcher m = WORD.matcher(enText == null ? "" : enText);
        while (m.find()) {
            total++;
            if (read.contains(m.group().toLowerCase(Locale.US))) {
                hit++;
            }
        }
        return total == 0 ? 0 : Math.round(hit * 100f / total);
    }
}
