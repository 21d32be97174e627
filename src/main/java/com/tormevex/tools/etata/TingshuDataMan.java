/*
 * Fetches listening-section data from the server, caches it in preferences, and keeps the user's
 * favourite articles. Network methods pass a URL, parameters and a converter to the inherited
 * handle; each converter parses the JSON into a map, turns it into typed lists through
 * ReflectionUtil, writes the result to the preference cache, and returns an empty list on any
 * parse error. The matching load methods read those caches back. Favourites are two-part state: an
 * ordered list of codes mirrored to one preference key, plus one JSON entry per article written by
 * saveTingshuMenu; listFavors needs both.
 */
package com.tormevex.tools.etata;

import android.text.TextUtils;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebase.data.TataMenuType;
import com.tormevex.video.NavigationMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *
 * 主数据
 * 
 */
public class TingshuDataMan extends SuperDataMan {
    /**
     * Lazily created single instance; all the state below lives in it.
     */
    private static TingshuDataMan dataMan;
    /**
     * Favourite article codes in insertion order, oldest first; written as a JSON array under
     * "tingshu_article_favor" after each change.
     */
    private List<String> favors = new ArrayList<String>();
    
    private TingshuDataMan() {
    }
    
    /**
     * synchronized so concurrent first calls create only one instance; favourites are loaded from
     * preferences once, at creation.
     */
    public synchronized static TingshuDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new TingshuDataMan();
            dataMan.loadRadioQueue();
        }
        return dataMan;
    }

    /**
     *
     * 听书搜索查询
     *
     * @param k
     * @param page
     * @param listeners
     */
    public void queryTataMenuByKeywords(String k, final int page,
            HttpModuleHandleListener listeners) {
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        try {
            // UTF-8 is always supported by Java, so the empty catch is not expected to run; the
            // keyword is percent-encoded before being sent.
            values.add(new BasicNameValuePair("k", URLEncoder.encode(k,
                    "utf-8")));
            values.add(new BasicNameValuePair("page", String.valueOf(page)));
        } catch (UnsupportedEncodingException e) {
        }
        String url = "http://service.example/tataeraapi/api.s?h=QueryTataMenuByKeywordHandler";
        handle(url, values, listeners, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicle> results = new ArrayList<TataActicle>();
                try {
                    HashMap<String, Object> value = ETMan.getMananger().getGson()
                            .fromJson(json, HashMap.class);
                    results = ReflectionUtil
                            .fillMapByReflect(TataActicle.class, value);
                } catch (Exception e) {
                }
                return results;
            }
        });
    }

    public void loadRadioQueue() {
        // An empty string means nothing saved yet or a prior clear, in which case the in-memory
        // list stays as it is.
        String queue = getPref("tingshu_article_favor", "");
        if (!TextUtils.isEmpty(queue)) {
            // Gson with List.class yields an untyped list; contains and remove in the other
            // methods compare its elements with code strings.
            favors = ETMan.getMananger().getGson().fromJson(queue, List.class);
        }
    }

    public boolean isFavor(String code) {
        return favors.contains(code);
    }

    public void removeFavor(String code) {
        // Only the list entry and its persisted copy change; the article JSON saved under
        // "tingshu_article_"+code stays.
        favors.remove(code);
        savePref("tingshu_article_favor", ETMan.getMananger().getGson().toJson(favors));
    }

    public List<TataActicle> listFavors() {
        List<TataActicle> acticles = new ArrayList<TataActicle>();
        // Walks from the end so the most recently added favourite comes first: after
        // addFavor("a"), addFavor("b"), addFavor("a") the list is [b, a] and this returns a, then
        // b.
        for (int i = favors.size() - 1; i >= 0; i--) {
            String code = favors.get(i);
            String favoJson = getPref("tingshu_article_" + code, "");
            // Codes whose article was never stored by saveTingshuMenu are skipped, so the result
            // can be shorter than listFavorRadioSize.
            if (TextUtils.isEmpty(favoJson)) {
                continue;
            }
            TataActicle favor = ETMan.getMananger().getGson().fromJson(favoJson, TataActicle.class);
            acticles.add(favor);
        }
        return acticles;
    }

    public int listFavorRadioSize() {
        return favors.size();
    }

    public void clearFavorRadio() {
        // Writing an empty string makes a later loadRadioQueue keep an empty list; the per-article
        // entries remain stored.
        savePref("tingshu_article_favor", "");
        favors.clear();
    }

    public void addFavor(String code) {
        // Removing an existing code before appending moves it to the end, so re-adding refreshes
        // its position instead of duplicating it.
        if (favors.contains(code)) {
            favors.remove(code);
        }
        favors.add(code);
        savePref("tingshu_article_favor", ETMan.getMananger().getGson().toJson(favors));
    }
    
    public void saveTingshuMenu(TataActicle acticle, String code) {
        String json = ETMan.getMananger().getGson().toJson(acticle);
        // Stores the full article under a key built from its code; listFavors looks it up by the
        // same key.
        savePref("tingshu_article_"+ code, json);
    }

    public void listTingShuMenus(HttpModuleHandleListener listeners) {
        String url = URLS.TATAERAAPI_URL + "h=QueryTingShuNewMenuHandler";
        handle(url, new HashMap<String, Object>(), listeners, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<NavigationMenu> navs = new ArrayList<NavigationMenu>();
                try {
                    HashMap<String, Object> value = ETMan.getMananger().getGson()
                            .fromJson(json, HashMap.class);
                    List<NavigationMenu> menus = ReflectionUtil
                            .fillMapByReflect(NavigationMenu.class, value);
                    try {
                        // A cache failure is caught on its own so the freshly parsed menus are
                        // still returned.
                        saveMenus(menus);
                    } catch (Exception e) {
                    }
                    navs = menus;
                } catch (Exception e) {
                    
                }
                return navs;
            }
        });
    }

    public List<NavigationMenu> loadMenus() {
        String navStr = getPref("tingshu_menus", "");
        List<NavigationMenu> menus = new ArrayList<NavigationMenu>();
        if (!TextUtils.isEmpty(navStr)) {
            // The cached JSON array is wrapped under "datas" so fillMapByReflect gets the same map
            // form the network converters pass it.
            List<Map<String, Object>> list = ETMan.getMananger().getGson().fromJson(navStr, List.class);
            Map<String, Object> setting = new HashMap<String, Object>();
            setting.put("datas", list);
            menus = ReflectionUtil.fillMapByReflect(
                    NavigationMenu.class, setting);
        }
        // With no cache or an empty one, four built-in categories are returned so the menu always
        // has entries; they are not saved.
        if (menus == null || menus.size() < 1) {
            NavigationMenu shuchong = new NavigationMenu();
            shuchong.setCategory("书虫");
            shuchong.setCode("tingshu_shuchong");
            menus.add(shuchong);
            
            NavigationMenu duwu = new NavigationMenu();
            duwu.setCategory("有声读物");
            duwu.setCode("tingshu_duwu");
            menus.add(duwu);
            
            NavigationMenu ted = new NavigationMenu();
            ted.setCategory("TED演讲");
            ted.setCode("tingshu_ted");
            menus.add(ted);
            
            NavigationMenu rw = new NavigationMenu();
            rw.setCategory("名人传记");
            rw.setCode("tingshu_mingrenzhuanji");
            menus.add(rw);
        }
        return menus;
    }

    public void saveMenus(List<NavigationMenu> menus) {
        String json = ETMan.getMananger().getGson().toJson(menus);
        savePref("tingshu_menus", json);
    }

    public void listTataMenuTypes(HttpModuleHandleListener listeners) {
        String url = URLS.TATAERAAPI_URL + "h=QueryTingShuLevelMenuHandler";
        handle(url, new HashMap<String, Object>(), listeners, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataMenuType> menuTypes = new ArrayList<TataMenuType>();
                try {
                    HashMap<String, Object> value = ETMan.getMananger().getGson()
                            .fromJson(json, HashMap.class);
                    menuTypes = ReflectionUtil
                            .fillMapByReflect(TataMenuType.class, value);
                    try {
                        saveTataMenuTypes(menuTypes);
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    
                }
                return menuTypes;
            }
        });
    }
    
    public void listTataActicleByTypes(final String code, HttpModuleHandleListener listeners) {
        // The code is concatenated into the query string as given and also forms the cache key
        // written below.
        String url = URLS.TATAERAAPI_URL + "h=QueryTingShuActicleByTypeHandler&code="+
                code;
        handle(url, new HashMap<String, Object>(), listeners, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<TataActicle> menuTypes = new ArrayList<TataActicle>();
                try {
                    HashMap<String, Object> value = ETMan.getMananger().getGson()
                            .fromJson(json, HashMap.class);
                    menuTypes = ReflectionUtil
                            .fillMapByReflect(TataActicle.class, value);
                    try {
                        // Cached per category code under "tatamenu_types_"+code, read back by
                        // loadTataMenuByCategory with the same code.
                        saveTataMenuByCategory(code, menuTypes);
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    
                }
                return menuTypes;
            }
        });
    }
    
    public void saveTataMenuByCategory(String category, List<TataActicle> acticles) {
        savePref("tatamenu_types_"+ category, ETMan.getMananger().getGson().toJson(acticles));
    }
    
    public List<TataActicle> loadTataMenuByCategory(String category) {
        List<TataActicle> menuTypes = new ArrayList<TataActicle>();
        // Same wrapping as loadMenus; returns an empty list when nothing is cached for this code.
        String navStr = getPref("tatamenu_types_"+ category, "");
        if (!TextUtils.isEmpty(navStr)) {
            List<Map<String, Object>> list = ETMan.getMananger().getGson().fromJson(navStr, List.class);
            Map<String, Object> setting = new HashMap<String, Object>();
            setting.put("datas", list);
            menuTypes = ReflectionUtil.fillMapByReflect(
                    TataActicle.class, setting);
        }
        return menuTypes;
    }

    public List<TataMenuType> loadTataMenuTypes() {
        List<TataMenuType> menuTypes = new ArrayList<TataMenuType>();
        // Reads what listTataMenuTypes stored through saveTataMenuTypes; an empty list when
        // nothing is stored.
        String navStr = getPref("tingshu_tatamenu_types", "");
        if (!TextUtils.isEmpty(navStr)) {
            List<Map<String, Object>> list = ETMan.getMananger().getGson().fromJson(navStr, List.class);
            Map<String, Object> setting = new HashMap<String, Object>();
            setting.put("datas", list);
            menuTypes = ReflectionUtil.fillMapByReflect(
                    TataMenuType.class, setting);
        }
        return menuTypes;
    }
    
    public void saveTataMenuTypes(List<TataMenuType> types) {
        savePref("tingshu_tatamenu_types", ETMan.getMananger().getGson().toJson(types));
    }
}
