package com.tormevex.video.index;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tormevex.baike.BaikeHSQLDataMan;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;

/** The detail screen's share and favourite buttons. */
public class ItemDetailHelper {

    /** Adds the item to the favourites of the signed-in user (or of nobody), or removes it if it is one. */
    public static void toFavorite(Activity activity, BaikeActicle item, View view) {
        BaikeHSQLDataMan db = BaikeHSQLDataMan.getDbDataManager();
        if (db.isExistFavoriteActicle(item.getId())) {
            db.deleteFavoriteActicle(item.getId());
            ToastUtils.show(activity, "已取消收藏");
        } else {
            User user = UserDataMan.getUserDataMan().getUser();
            db.saveFavoriteActicle(item, user == null ? "" : user.getOpenId());
            ToastUtils.show(activity, "收藏成功");
        }
    }

    /** Shares the item's title and address through the apps that take text. */
    public static void toShare(Activity activity, BaikeActicle item, int type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, item.getTitle() + " " + item.getLandpage());
        activity.startActivity(Intent.createChooser(intent, "分享"));
    }
}
