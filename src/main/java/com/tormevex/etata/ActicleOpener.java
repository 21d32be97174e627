/*
 * Routes a tapped item to its screen. open(TataActicle) first checks the item's type flags and its
 * target, building a Radio, ListenActicle or BaikeActicle from the target's map through
 * ReflectionUtil. Any other item falls through to open(namespace, id), which matches the type
 * string to an activity. openProfile reuses that path with the "person" namespace and the user's
 * open id, or sends a signed-out user to sign-in.
 */
package com.tormevex.etata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.baike.BaikeDetailActivity;
import com.tormevex.diandu.DianDu;
import com.tormevex.diandu.DianDuMainTabActivity;
import com.tormevex.diandu.XiaoXueJiaoCaiClickReadActivity;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.Radio;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebook.BookDetailActivity;
import com.tormevex.listen.ListenerBrowserActivity;
import com.tormevex.quanzi.QuanziForwardHelper;
import com.tormevex.read.ReadBrowserActivity;
import com.tormevex.readfollow.FollowReadBrowserActivity;
import com.tormevex.readfollow.FollowReadDetailActivity;
import com.tormevex.tools.etata.TataForwardHelper;
import com.tormevex.tradio.RadioNewBrowserActivity;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;
import com.tormevex.user.UserForwardHelper;
import com.tormevex.video.index.VideoDetailActivity;

import java.util.HashMap;
import java.util.Map;

/** Opens the main tab screen and the items that the lists show, each by its type. */
public class ActicleOpener {
    public static void openMain(Activity activity) {
        activity.startActivity(new Intent(activity, MainTabActivity.class));
    }

    /** The signed-in user's own page in the social circle; else the sign-in screen. */
    public static void openProfile(Activity activity) {
        User user = UserDataMan.getUserDataMan().getUser();
        if (user == null) {
            UserForwardHelper.toLoginActivity(activity);
        } else {
            open("person", user.getOpenId(), activity);
        }
    }

    /** An item of a list: where its target says more than its id (a radio, a follow-read, a video), by that. */
    public static void open(TataActicle aty, Activity activity) {
        // The target is used as a field map only when it is a Map; otherwise it is null and the
        // map-based branches below are skipped.
        Map<String, Object> target = aty.getTarget() instanceof Map ? (Map<String, Object>) aty.getTarget() : null;
        // Branches are tried in order, and the first match wins; an item matching none is opened
        // by type and id.
        if (aty.isRadio() && target != null) {
            RadioNewBrowserActivity.open((Radio) ReflectionUtil.fillObjectByReflect(Radio.class, target), activity);
        } else if (aty.isListen() && target != null
                && ((ListenActicle) ReflectionUtil.fillObjectByReflect(ListenActicle.class, target)).followRead()) {
            // A listen item whose target marks it as follow-read opens the follow-read browser
            // under the "listen" namespace.
            FollowReadBrowserActivity.open(String.valueOf(aty.getId()), "listen", activity);
        } else if (aty.isBike() && aty.getTarget() instanceof BaikeActicle
                && ((BaikeActicle) aty.getTarget()).isVideoType()) {
            // This case needs the target to already be a BaikeActicle object of video type; a
            // video baike held as a map is caught further down.
            VideoDetailActivity.open((BaikeActicle) aty.getTarget(), activity);
        } else if (aty.isTataMenu() || aty.isListenMenu()) {
            TataForwardHelper.toNewTataActicleMennuActivity(activity, aty);
        } else if (ArticleTypes.isVideoBaike(aty)) {
            VideoDetailActivity.open((BaikeActicle) ReflectionUtil.fillObjectByReflect(BaikeActicle.class, target), activity);
        } else {
            // The item's type string serves as the namespace, and the numeric id becomes text.
            open(aty.getType(), String.valueOf(aty.getId()), activity);
        }
    }

    /** An item named by its type (namespace) and id. */
    public static void open(String namespace, String id, Context context) {
        // Numeric namespaces parse the id with Long.valueOf, which throws NumberFormatException on
        // non-numeric text. A namespace matching no branch opens nothing.
        if ("read".equals(namespace)) {
            ReadBrowserActivity.open(Long.valueOf(id), context);
        } else if ("book".equals(namespace)) {
            BookDetailActivity.openBookDetail(Long.valueOf(id), context);
        } else if ("listen".equals(namespace) || "audio".equals(namespace)) {
            // "listen" and "audio" open the same browser.
            ListenerBrowserActivity.openById(Long.valueOf(id), context);
        } else if ("baike".equals(namespace)) {
            BaikeDetailActivity.open(Long.valueOf(id), context);
        } else if ("radio".equals(namespace)) {
            // The radio is built from a map that holds only its id.
            Map<String, Object> radio = new HashMap<String, Object>();
            radio.put("id", id);
            RadioNewBrowserActivity.open((Radio) ReflectionUtil.fillObjectByReflect(Radio.class, radio), context);
        } else if ("followread".equals(namespace)) {
            FollowReadDetailActivity.open(id, context);
        } else if ("person".equals(namespace)) {
            QuanziForwardHelper.toQuanziIndexActivity(context, id);
        } else if ("diandu".equals(namespace) && "0".equals(id)) {
            // The id "0" opens the textbook click-read screen. This branch must come before the
            // general "diandu" branch below, which would match it too.
            XiaoXueJiaoCaiClickReadActivity.open(context);
        } else if ("diandu".equals(namespace)) {
            Map<String, Object> book = new HashMap<String, Object>();
            book.put("id", id);
            // Any other diandu id becomes a DianDu holding only that id.
            DianDuMainTabActivity.open((DianDu) ReflectionUtil.fillObjectByReflect(DianDu.class, book), context);
        }
    }
}
