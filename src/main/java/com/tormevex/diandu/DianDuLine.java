package com.tormevex.diandu;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One tappable line of a page: its spot on the page image (left, top, right, bottom in the image's
 * pixels), its audio and its texts. Audio URLs and Chinese sentences are joined by "|".
 */
public class DianDuLine implements Serializable {
    private int id;
    private int pageId;
    private int speakTime;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private String mp3Url;
    private String enText;
    private String cnText;

    public int getId() {
        return id;
    }

    public int getPageId() {
        return pageId;
    }

    public int getSpeakTime() {
        return speakTime;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public List<String> toMp3Url() {
        return split(mp3Url);
    }

    public String toEnTextStr() {
        return enText == null ? "" : enText.replace("|", " ");
    }

    public List<String> toCnTexts() {
        return split(cnText);
    }

    public String toCnTextStr() {
        return TextUtils.join("\n", toCnTexts());
    }

    private static List<String> split(String s) {
        List<String> list = new ArrayList<String>();
        if (s != null) {
            for (String part : s.split("\\|")) {
                if (part.trim().length() > 0) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }
}
