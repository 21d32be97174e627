package com.tormevex.etata;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.tools.etata.URLS;

import java.util.HashMap;
import java.util.List;

/**
 * The home data: the index list, kept in a cache by its key that shows before the server answers.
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

    void cacheArticles(String key, List<TataActicle> acticles) {
        savePref("etata_articles_" + key, ETMan.getMananger().getGson().toJson(acticles));
    }

    public List<TataActicle> loadArticles(String key) {
        return loadList(TataActicle.class, "etata_articles_" + key);
    }

    void cacheMenuTypes(List types) {
        savePref("etata_menu_types", ETMan.getMananger().getGson().toJson(types));
    }
}
