package com.tormevex.tools.etata;

import android.text.TextUtils;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.TataActicle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lists of the discovery screens: articles of a daily category, speaking courses of a
 * category, the articles of an album, and the discovery tips; each kept in a cache that shows
 * before the server answers.
 */
public class TataDataMan extends SuperDataMan {
    private static TataDataMan dataMan;

    protected TataDataMan() {
    }

    public synchronized static TataDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new TataDataMan();
        }
        return dataMan;
    }

    public void listDailyActicleByCategory(String code, HttpModuleHandleListener listener) {
        handle(URLS.TATAERAAPI_URL + "h=QueryTataDailyActicleByCategoryHandler&code=" + code,
                new HashMap<String, Object>(), listener, new ListConvert(TataActicle.class, null));
    }

    public List<TataActicle> loadDailyCacheByCategory(String code) {
        return loadList(TataActicle.class, "tata_daily_category_" + code);
    }

    public void saveDailyCacheByCategory(String code, List<TataActicle> acticles) {
        savePref("tata_daily_category_" + code, ETMan.getMananger().getGson().toJson(acticles));
    }

    /** Rows of two courses (the second in right), led by a header row (id -1) per category. */
    public void listKouyuIndexByCategory(String code, HttpModuleHandleListener listener) {
        handle(URLS.TATAERAAPI_URL + "h=QueryKouyuIndexByCategoryHandler&code=" + code,
                new HashMap<String, Object>(), listener, new ListConvert(TataActicle.class, null));
    }

    /** The articles of an album; the answer is also kept as the album's cache. */
    public void listTataActicleById(String code, HttpModuleHandleListener listener) {
        handle(URLS.TATAERAAPI_URL + "h=QueryTataActicleByMenuHandler&id=" + code,
                new HashMap<String, Object>(), listener, new ListConvert(TataActicle.class, "tata_menu_" + code));
    }

    public List<TataActicle> loadCacheByMenu(String code) {
        return loadList(TataActicle.class, "tata_menu_" + code);
    }

    public void listTataTip(HttpModuleHandleListener listener) {
        handle(URLS.TATAERAAPI_URL + "h=QueryTataTipHandler", new HashMap<String, Object>(), listener,
                new ListConvert(TataTip.class, "tata_tips"));
    }

    /** The tips of the last answer; null before the first. */
    public List<TataTip> loadTataTipCache() {
        if (TextUtils.isEmpty(getPref("tata_tips", ""))) {
            return null;
        }
        return loadList(TataTip.class, "tata_tips");
    }

    public void saveNewDailyCache(String key, List acticles) {
        savePref("tata_new_daily_" + key, ETMan.getMananger().getGson().toJson(acticles));
    }

    /** The answer's "datas" list, saved as it came under the cache key where there is one. */
    private static class ListConvert implements IHttpJsonConvert {
        private final Class<?> cls;
        private final String cacheKey;

        ListConvert(Class<?> cls, String cacheKey) {
            this.cls = cls;
            this.cacheKey = cacheKey;
        }

        @Override
        public Object convert(String json) {
            Map<String, Object> map = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
            List<?> list = ReflectionUtil.fillMapByReflect(cls, map);
            if (cacheKey != null) {
                savePref(cacheKey, ETMan.getMananger().getGson().toJson(map.get("datas")));
            }
            return list;
        }
    }
}
