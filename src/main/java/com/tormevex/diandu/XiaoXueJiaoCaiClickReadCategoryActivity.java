package com.tormevex.diandu;

import android.content.Context;
import android.content.Intent;

/**
 * All the books of an edition, opened by "more" in the textbook mall: the editions grid, showing
 * the edition named by the keyword, which becomes the chosen edition.
 */
public class XiaoXueJiaoCaiClickReadCategoryActivity extends XiaoxueJiaoCaiDianDuByCategoryActivity {
    public static void open(String title, String keyword, Context context) {
        XiaoxueDataMan.getDataMan().saveJiaocaiCategory(keyword);
        Intent intent = new Intent(context, XiaoXueJiaoCaiClickReadCategoryActivity.class);
        context.startActivity(intent);
    }
}
