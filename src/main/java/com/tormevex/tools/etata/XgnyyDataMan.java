/*
 * Keeps article read history and per-menu id lists in preferences through the inherited getPref
 * and savePref, as one lazily built shared instance. getDataMan creates the instance and loads the
 * history list before handing it out, so the history methods see persisted ids from the first
 * call. loadMenuInfos compares the menu id lists saved by saveMenuInfos against that history, and
 * each history change is written back as JSON. The class also fetches a default list from the
 * server and caches article lists per category.
 */
package com.tormevex.tools.etata;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.TataActicle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XgnyyDataMan extends SuperDataMan {
    /**
     * Created once inside the synchronized getDataMan, which also runs loadData.
     */
    private static XgnyyDataMan dataMan = null;

    private XgnyyDataMan() {

    }

    public static synchronized XgnyyDataMan getDataMan() {
        if (null == dataMan) {
            dataMan = new XgnyyDataMan();
            dataMan.loadData();
        }

        return dataMan;
    }

    /**
     * Static flag that addHistory sets to true on every call, even for an id already recorded.
     */
    public static boolean isHistoryChange = true;
    /**
     * In-memory copy of the ids saved under xgnyy_article_history; it starts empty and loadData
     * replaces it when that key holds JSON.
     */
    private List<String> historyListens = new ArrayList<String>();

    public void loadData() {
        String json = getPref("xgnyy_article_history", "");
        if (!TextUtils.isEmpty(json)) {
            // Gson gives a raw List here; the entries are strings because the writers below
            // serialize string ids.
            historyListens = ETMan.getMananger().getGson().fromJson(json, List.class);
        }

    }


    /**
     * Returns the ids stored for the menu, or a new empty list when nothing is saved.
     */
    public List<String> getMenuInfos(String menuId) {
        List<String> ids;
        String json = getPref("xgnyy_menu_id_" + menuId, "");
        if (TextUtils.isEmpty(json))
            ids = new ArrayList<String>();
        else
            ids = ETMan.getMananger().getGson().fromJson(json, List.class);

        return ids;
    }

    //    [0] 已读  [1] 全部
    public int[] loadMenuInfos(String menuId) {
        // Example: menu ids [a, b, c] with b and c in history give {2, 3}; an unsaved menu gives
        // {0, 0}.
        List<String> ids = getMenuInfos(menuId);
        int allSize = ids.size();
        int hisSize = 0;
        for (String id : ids) {
            if (historyListens.contains(id)) {
                hisSize++;
            }
        }

        return new int[]{hisSize, allSize};
    }

    public void queryDefaultShelfBook(HttpModuleHandleListener listener) {
        String URL = "http://content.example/api/api.s?h=QueryXgnyyDefaultFavorHandler";
        ArrayList params = new ArrayList();
        // The request goes out with an empty parameter list; convert turns the reply into the
        // result handed to the listener.
        handle(URL, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String jsonStr) {
                List<TataActicle> datas = new ArrayList<TataActicle>();
                try {
                    // Parses the whole reply into a map that fillMapByReflect turns into
                    // TataActicle objects; a malformed reply yields an empty list, while other
                    // exceptions are not caught here.
                    Map<String, Object> map = ETMan.getMananger().getGson().fromJson(jsonStr, HashMap.class);


                    datas = ReflectionUtil.fillMapByReflect(TataActicle.class, map);
                } catch (JsonSyntaxException e) {
                    // malformed response: fall back to an empty list
                }
                return datas;
            }
        });
    }

    public boolean isFirstDefaultXgnyy() {
        // Returns true on every call until saveNotFirstDefaultXgnyy stores 1.
        int num = getPref("xgnyy_config_default", 0);
        if (num == 0)
            return true;
        return false;
    }

    public void saveNotFirstDefaultXgnyy() {
        savePref("xgnyy_config_default", 1);
    }

    public void saveMenuInfos(String menuId, List<TataActicle> datas) {
        List<String> ids = new ArrayList<String>();
        for (TataActicle book : datas) {
            // Ids are stored as strings so they match the string ids kept in the history list.
            ids.add(String.valueOf(book.getId()));
        }
        String json = ETMan.getMananger().getGson().toJson(ids);

        savePref("xgnyy_menu_id_" + menuId, json);
    }

    public void addHistory(String id) {
        isHistoryChange = true;
        // Duplicates are ignored, and nothing is written when the id is already recorded.
        if (!historyListens.contains(id)) {
            historyListens.add(id);

            String json = ETMan.getMananger().getGson().toJson(historyListens);
            savePref("xgnyy_article_history", json);
        }
    }

    public boolean isHistory(String id) {
        return historyListens.contains(id);
    }

    public void clearMenuHistory(String menuId) {
        // Drops each of the menu's ids from history, then persists the shortened list, lowering
        // the read count loadMenuInfos reports for that menu.
        List<String> ids = getMenuInfos(menuId);
        if (ids != null) {
            for (String id : ids) {
                historyListens.remove(id);
            }

            String json = ETMan.getMananger().getGson().toJson(historyListens);
            savePref("xgnyy_article_history", json);
        }
    }

    public void removeHistory(String id) {
        // Writes the list back even when the id was not present.
        historyListens.remove(id);

        String json = ETMan.getMananger().getGson().toJson(historyListens);
        savePref("xgnyy_article_history", json);
    }

    public List<TataActicle> loadCacheByCategory(String category) {
        List<TataActicle> Acticles;
        String json = getPref("xiaoxue_article_category_" + category, "");
        if (TextUtils.isEmpty(json))
            Acticles = new ArrayList<TataActicle>();
        else {
            List<String> ids = ETMan.getMananger().getGson().fromJson(json, List.class);
            // The stored list is wrapped under the key datas because fillMapByReflect takes a map.
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("datas",ids);

            Acticles = ReflectionUtil.fillMapByReflect(TataActicle.class, map);
        }

        return Acticles;
    }

    public void saveCacheByCategory(String category, List<TataActicle> Acticles) {
        // Stores the full articles as JSON, which loadCacheByCategory reads back under the same
        // category key.
        String json = ETMan.getMananger().getGson().toJson(Acticles);
        savePref("xiaoxue_article_category_" + category, json);
    }
}
