package com.tormevex.diandu.view;

import com.tormevex.diandu.DianDuLine;
import com.tormevex.diandu.DianDuPage;

import java.util.List;
import java.util.TreeMap;

public class DianDuPageUtils {
    /** The page's spots keyed by line id, numbered from 1 in the page's order. */
    public static TreeMap<Integer, Anchor> getAnchors(DianDuPage page) {
        TreeMap<Integer, Anchor> anchors = new TreeMap<Integer, Anchor>();
        List<DianDuLine> lines = page.getLines();
        for (int i = 0; lines != null && i < lines.size(); i++) {
            anchors.put(lines.get(i).getId(), new Anchor(i + 1, lines.get(i)));
        }
        return anchors;
    }
}
