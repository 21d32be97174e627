package com.tormevex.etata;

import android.text.TextUtils;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.tools.etata.URLS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home data: the index list (kept in a cache by its key that shows before the server answers),
 * a category's articles, the discovery menus, the index menus and the menu types, each read by its
 * converter.
 */
public class ConverterOwner extends SuperDataMan {
    private static ConverterOwner dataMan;

    private ConverterOwner() {
    }

    public synchronized static ConverterOwner getDataMan() {
        if (dataMan == null) {
            dataMan = new ConverterOwner();
        }
        return dataMan;
    }

    /** The home index rows; the answer is cached under "index". */
    public void listIndexActicles(HttpModuleHandleListener listener) {
        handle(URLS.TATAERAAPI_URL + "h=QueryEtataIndexHandler", new HashMap<String, Object>(), listener,
                new ArticleCacheConverter(this, "index"));
    }

    public void listActiclesByCategory(String code, HttpModuleHandleListener listener) {
        handle(URLS.TATAERAAPI_URL + "h=QueryEtataActicleByCategoryHandler&code=" + code,
                new HashMap<String, Object>(), listener, new ArticleListConverter(this));
    }

    /** A map of "datas" (the albums) and "tops" (the navigation menus). */
    public void listDiscovery(HttpModuleHandleListener listener) {
        handle(URLS.TATAERAAPI_URL + "h=QueryEtataDiscoveryHandler", new HashMap<String, Object>(), listener,
                new DiscoveryConverter(this));
    }

    public void listIndexMenus(HttpModuleHandleListener listener) {
        handle(URLS.TATAERAAPI_URL + "h=QueryEtataIndexMenuHandler", new HashMap<String, Object>(), listener,
                new IndexMenuConverter(this));
    }

    public void listMenuTypes(HttpModuleHandleListener listener) {
        handle(URLS.TATAERAAPI_URL + "h=QueryTingShuLevelMenuHandler", new HashMap<String, Object>(), listener,
                new MenuTypeConverter(this));
    }

    void cacheArticles(String key, List<TataActicle> acticles) {
        savePref("etata_articles_" + key, ETMan.getMananger().getGson().toJson(acticles));
    }

    public List<TataActicle> loadArticles(String key) {
        String json = getPref("etata_articles_" + key, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<TataActicle>();
        }
        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("datas", ETMan.getMananger().getGson().fromJson(json, List.class));
        return ReflectionUtil.fillMapByReflect(TataActicle.class, datas);
    }

    void cacheMenuTypes(List types) {
        savePref("etata_menu_types", ETMan.getMananger().getGson().toJson(types));
    }
}
