package com.tormevex.video;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;
import com.tormevex.video.index.VideoSubscription;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The video data: the sources one can follow, their videos, related videos, one item by id, and
 * following a source. Follows are kept by the server under the signed-in user's open id (none
 * when nobody is signed in).
 */
public class VideoDataMan extends SuperDataMan {
    static final String URL = "http://api.example/api/api.s?h=";
    private static VideoDataMan dataMan;

    public synchronized static VideoDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new VideoDataMan();
        }
        return dataMan;
    }

    /** The sources under their category headings (rows with id -1), each with its follow state. */
    public void listVideoSubscriptions(HttpModuleHandleListener listener) {
        handle(URL + "QueryVideoSubscriptionHandler", values(), listener, new ListConvert(VideoSubscription.class));
    }

    /** One page (from 1) of a source's videos. */
    public void listVideoByUser(String userId, int page, HttpModuleHandleListener listener) {
        List<NameValuePair> values = values();
        values.add(new BasicNameValuePair("userId", userId));
        values.add(new BasicNameValuePair("page", String.valueOf(page)));
        handle(URL + "QueryVideoByUserHandler", values, listener, new ListConvert(BaikeActicle.class));
    }

    /** The videos from the same source site; the listener gets a List of BaikeActicle. */
    public void listVideoRelevant(String sourceSite, HttpModuleHandleListener listener) {
        List<NameValuePair> values = values();
        values.add(new BasicNameValuePair("sourceSite", sourceSite));
        handle(URL + "QueryVideoRelevantHandler", values, listener, new ListConvert(BaikeActicle.class));
    }

    /** One baike item; the listener gets the BaikeActicle. */
    public void queryBaikeActicleById(Long id, HttpModuleHandleListener listener) {
        List<NameValuePair> values = values();
        values.add(new BasicNameValuePair("id", String.valueOf(id)));
        handle(URL + "QueryBaikeActicleByIdHandler", values, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                return ReflectionUtil.fillObjectByReflect(BaikeActicle.class,
                        ETMan.getMananger().getGson().fromJson(json, HashMap.class));
            }
        });
    }

    public void doAddOwn(String userId, HttpModuleHandleListener listener) {
        own("add", userId, listener);
    }

    public void doRemoveOwn(String userId, HttpModuleHandleListener listener) {
        own("remove", userId, listener);
    }

    private void own(String method, String userId, HttpModuleHandleListener listener) {
        List<NameValuePair> values = values();
        values.add(new BasicNameValuePair("method", method));
        values.add(new BasicNameValuePair("userId", userId));
        handle(URL + "VideoOwnHandler", values, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                return json;
            }
        });
    }

    /** Every request names the signed-in user. */
    private static List<NameValuePair> values() {
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        User user = UserDataMan.getUserDataMan().getUser();
        values.add(new BasicNameValuePair("openId", user == null ? "" : user.getOpenId()));
        return values;
    }

    /** The answer's "datas" list, each entry filled into the given class. */
    static class ListConvert implements IHttpJsonConvert {
        private final Class<?> cls;

        ListConvert(Class<?> cls) {
            this.cls = cls;
        }

        @Override
        public Object convert(String json) {
            return ReflectionUtil.fillMapByReflect(cls, ETMan.getMananger().getGson().fromJson(json, HashMap.class));
        }
    }
}
