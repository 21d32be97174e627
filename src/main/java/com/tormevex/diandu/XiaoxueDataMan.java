/*
 * Fetches primary-school reading lists, click-to-read books and word lists from one HTTP API, and
 * keeps each result as JSON in preferences. It also tracks remembered words, word activity per day
 * and daily sign-ins on the device. Each list method builds a request and passes it to the
 * inherited handle with a converter. The converter parses the response through Gson and
 * ReflectionUtil, writes the parsed list to a pref key built from the request codes, and returns
 * it. The matching loadCache method reads that key back when offline. Word activity and sign-ins
 * live in two static lists that the singleton fills from prefs on creation; each change rewrites
 * the whole list to prefs.
 */
package com.tormevex.diandu;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.util.EncryptUtil;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.rwordbook.WordBook;
import com.tormevex.rwordbook.WordBookMenu;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class XiaoxueDataMan extends SuperDataMan {
    private static XiaoxueDataMan dataMan;

    private XiaoxueDataMan() {
    }

    /**
     * Creates the single instance lazily under the class lock. Only on that first call does it
     * load the stored word stats and sign-in times into the static lists; later calls return the
     * same instance without reloading.
     */
    public static synchronized XiaoxueDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new XiaoxueDataMan();
            dataMan.loadWordStats();
            dataMan.loadSignStat();
        }
        return dataMan;
    }

    public void listToday(HttpModuleHandleListener listener) {
        String url = "http://api.example/api/api.s?h=XiaoxueQueryTodayHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        // If parsing fails the converter returns an empty list, so the listener gets a list here
        // rather than null. A parsed list also replaces the copy that loadToday reads.
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String sjson) {
                List<TataActicle> acticles = new ArrayList<TataActicle>();
                try {
                    acticles = ReflectionUtil.fillMapByReflect(TataActicle.class, ETMan.getMananger().getGson().fromJson(sjson, HashMap.class));
                    saveToday(acticles);
                } catch (Exception e) {
                }
                return acticles;
            }
        });
    }

    /**
     * Shares one pref key with getJiaocaiCategory, so each save replaces the previous choice.
     */
    public void saveJiaocaiCategory(String category) {
        savePref("xiaoxue_jiaocai_category", category);
    }

    public String getJiaocaiCategory() {
        // Falls back to the built-in textbook edition label when no category has been saved yet.
        return getPref("xiaoxue_jiaocai_category", "人教版一起点");
    }

    /**
     * Serializes the whole list, replacing whatever loadToday would have returned before.
     */
    public void saveToday(List<TataActicle> acticles) {
        String sjson = ETMan.getMananger().getGson().toJson(acticles);
        savePref("xiaoxue_today", sjson);
    }

    public List<TataActicle> loadToday() {
        String sjson = getPref("xiaoxue_today", "");
        List<TataActicle> acticles = new ArrayList<TataActicle>();
        // Nothing saved yet, or an empty string stored, gives an empty list instead of a parse
        // attempt.
        if (TextUtils.isEmpty(sjson)) {
            return acticles;
        }
        List list = ETMan.getMananger().getGson().fromJson(sjson, List.class);
        Map<String, Object> datas = new HashMap<String, Object>();
        // Wraps the stored array under the "datas" key so it can go through the same
        // fillMapByReflect call that the network converters feed with the parsed response map;
        // every loadCache method below repeats this step.
        datas.put("datas", list);
        acticles = ReflectionUtil.fillMapByReflect(TataActicle.class, datas);
        return acticles;
    }

    public void listCategoryIndex(HttpModuleHandleListener listener) {
        String url = "http://api.example/api/api.s?&h=QueryXiaoxueCategoryIndexHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        // Unlike the other category fetches, this converter writes nothing to prefs, so there is
        // no cached copy to fall back on.
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String sjson) {
                List<XiaoxueCategoryItem> acticles = new ArrayList<XiaoxueCategoryItem>();
                try {
                    acticles = ReflectionUtil.fillMapByReflect(XiaoxueCategoryItem.class, ETMan.getMananger().getGson().fromJson(sjson, HashMap.class));
                } catch (Exception e) {
                }
                return acticles;
            }
        });
    }

    public void listDianDuIndex(HttpModuleHandleListener listener) {
        String url = "http://api.example/api/api.s?&h=QueryXiaoxueDianDuIndexHandler";
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(final String sjson) {
                List<DianDu> acticles = new ArrayList<DianDu>();
                try {
                    acticles = ReflectionUtil.fillMapByReflect(DianDu.class, ETMan.getMananger().getGson().fromJson(sjson, HashMap.class));
                    // Stores the raw response text, not the parsed list, and does so off the
                    // calling thread. A parse failure throws before this point, so only responses
                    // that parsed get stored.
                    ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                        @Override
                        public void background() {
                            savePref("xuexiao_index_diandu", sjson);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including one while scheduling the save, yields a fresh empty
                    // list rather than a partly built result.
                    acticles = new ArrayList<DianDu>();
                }
                return acticles;
            }
        });
    }

    public void listDianDuById(final String code, HttpModuleHandleListener listener) {
        String url = "http://api.example/api/api.s?h=QueryXiaoxueDianduByIdHandler";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The code is URL-encoded into a form pair. If encoding throws, the request goes out with
        // no code parameter at all.
        try {
            params.add(new BasicNameValuePair("code", URLEncoder.encode(code, "utf-8")));
        } catch (Exception e) {
        }
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String sjson) {
                DianDu book = null;
                try {
                    // the "data" field holds the book as encrypted, Base64-encoded JSON
                    JSONObject jo = new JSONObject(sjson);
                    String data = jo.getString("data");
                    byte[] encrypted = EncryptUtil.decodeBase64(data);
                    String json = EncryptUtil.decrypt(encrypted);
                    // The decrypted text describes a single book rather than a list, so
                    // fillObjectByReflect is used and its result cast to DianDu.
                    book = (DianDu) ReflectionUtil.fillObjectByReflect(DianDu.class, ETMan.getMananger().getGson().fromJson(json, HashMap.class));
                    // Copied into a final local because book is reassigned and the anonymous
                    // background task can only capture a final variable. This copy is what
                    // loadCacheDianduById later reads back through DianduBookDataMan.
                    final DianDu cached = book;
                    ThreadHelper.run(new ThreadHelper.BackThreadListener() {
                        @Override
                        public void background() {
                            DianduBookDataMan.getDataMan().putCacheBook(cached);
                        }
                    });
                } catch (Exception e) {
                    // Any failure in parsing, Base64 decoding or decryption hands the listener
                    // null, unlike the list methods, which hand back empty lists.
                    book = null;
                }
                return book;
            }
        });
    }

    /**
     * Makes no request; it returns only what an earlier successful listDianDuById cached.
     */
    public DianDu loadCacheDianduById(String bookId) {
        return DianduBookDataMan.getDataMan().getCacheBook(bookId);
    }

    public void listDianDuPagesByCategory(final String code, HttpModuleHandleListener listener) {
        String url = "http://api.example/api/api.s?h=QueryXiaoxuePagesByDianduHandler";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            // String.valueOf turns a null code into the text "null" instead of throwing.
            params.add(new BasicNameValuePair("code", URLEncoder.encode(String.valueOf(code), "utf-8")));
        } catch (Exception e) {
        }
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String sjson) {
                List<DianDuPage> acticles = new ArrayList<DianDuPage>();
                try {
                    acticles = ReflectionUtil.fillMapByReflect(DianDuPage.class, ETMan.getMananger().getGson().fromJson(sjson, HashMap.class));
                } catch (Exception e) {
                    // Returning here before the cache is touched means a bad response never
                    // overwrites a good cached page list. A failure while caching, below, still
                    // returns the parsed pages. The same order is kept in listActicleByCategory,
                    // listWordMenus and listActicleWords.
                    return acticles;
                }
                try {
                    saveCacheDianduPageByCategory(code, acticles);
                } catch (Exception e) {
                }
                return acticles;
            }
        });
    }

    public void listActicleByCategory(final String code, HttpModuleHandleListener listener) {
        String url = "http://api.example/api/api.s?h=QueryXiaoxueActicleByCategoryHandler";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("code", URLEncoder.encode(String.valueOf(code), "utf-8")));
        } catch (Exception e) {
        }
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String sjson) {
                List<TataActicle> acticles = new ArrayList<TataActicle>();
                try {
                    acticles = ReflectionUtil.fillMapByReflect(TataActicle.class, ETMan.getMananger().getGson().fromJson(sjson, HashMap.class));
                } catch (Exception e) {
                    return acticles;
                }
                try {
                    // The cache key is built from the same code sent in the request, so
                    // loadCacheByCategory(code) returns exactly what this fetch stored.
                    saveCacheByCategory(code, acticles);
                } catch (Exception e) {
                }
                return acticles;
            }
        });
    }

    public List<DianDuLine> loadCacheDianduLineByCategory(String code) {
        // Each code has its own entry under the fixed prefix; an unknown code gives an empty list.
        String sjson = getPref("xiaoxue_dianduline_" + code, "");
        List<DianDuLine> acticles = new ArrayList<DianDuLine>();
        if (TextUtils.isEmpty(sjson)) {
            return acticles;
        }
        List list = ETMan.getMananger().getGson().fromJson(sjson, List.class);
        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("datas", list);
        acticles = ReflectionUtil.fillMapByReflect(DianDuLine.class, datas);
        return acticles;
    }

    /**
     * Overwrites the entry for this code only; the lists stored for other codes are untouched.
     */
    public void saveCacheDianduLineByCategory(String code, List<DianDuLine> acticles) {
        String sjson = ETMan.getMananger().getGson().toJson(acticles);
        savePref("xiaoxue_dianduline_" + code, sjson);
    }

    public List<DianDuPage> loadCacheDianduPageByCategory(String code) {
        String sjson = getPref("xiaoxue_diandupage_" + code, "");
        List<DianDuPage> acticles = new ArrayList<DianDuPage>();
        if (TextUtils.isEmpty(sjson)) {
            return acticles;
        }
        List list = ETMan.getMananger().getGson().fromJson(sjson, List.class);
        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("datas", list);
        acticles = ReflectionUtil.fillMapByReflect(DianDuPage.class, datas);
        return acticles;
    }

    /**
     * This is the writer that listDianDuPagesByCategory calls after a successful parse.
     */
    public void saveCacheDianduPageByCategory(String code, List<DianDuPage> acticles) {
        String sjson = ETMan.getMananger().getGson().toJson(acticles);
        savePref("xiaoxue_diandupage_" + code, sjson);
    }

    public List<TataActicle> loadCacheByCategory(String code) {
        String sjson = getPref("xiaoxue_article_category_" + code, "");
        List<TataActicle> acticles = new ArrayList<TataActicle>();
        if (TextUtils.isEmpty(sjson)) {
            return acticles;
        }
        List list = ETMan.getMananger().getGson().fromJson(sjson, List.class);
        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("datas", list);
        acticles = ReflectionUtil.fillMapByReflect(TataActicle.class, datas);
        return acticles;
    }

    public void saveCacheByCategory(String code, List<TataActicle> acticles) {
        String sjson = ETMan.getMananger().getGson().toJson(acticles);
        savePref("xiaoxue_article_category_" + code, sjson);
    }


    /**
     * Stores an empty string, which getRememberedWords reads as no words. The overall remembered
     * count is left as it is.
     */
    public void clearRememberedWords(String category) {
        savePref("etata_words_remembered_" + category, "");
    }

    /**
     * Reads the single counter shared by all categories and writes it back one higher.
     */
    public void addRememberCount(String word) {
        savePref("etata_rememberwords_count", getRememberedCount() + 1);
    }

    public int getRememberedCount() {
        return getPref("etata_rememberwords_count", 0);
    }

    /**
     * Words are stored lowercase and only once per category, so "Apple" after "apple" changes
     * nothing. A new word raises the global count, is appended and persisted, and then gets a
     * word-stat entry. The word must not be null, since it is lowercased before any check.
     */
    public void addRememberedWords(String category, String word) {
        List<String> words = getRememberedWords(category);
        word = word.toLowerCase();
        if (!words.contains(word)) {
            addRememberCount(word);
            words.add(word);
            String sjson = ETMan.getMananger().getGson().toJson(words);
            savePref("etata_words_remembered_" + category, sjson);
            saveWordStat(word);
        }
    }

    public int getRememberedWordsCount(String category) {
        List<String> words = getRememberedWords(category);
        return words.size();
    }

    /**
     * Parses a fresh list from prefs on every call, so changes to it are lost unless written back,
     * as addRememberedWords does. An empty or cleared entry gives an empty list.
     */
    public List<String> getRememberedWords(String category) {
        String sjson = getPref("etata_words_remembered_" + category, "");
        List<String> words;
        if (TextUtils.isEmpty(sjson)) {
            words = new ArrayList<String>();
        } else {
            words = ETMan.getMananger().getGson().fromJson(sjson, List.class);
        }
        return words;
    }

    /**
     * Picks up to 15 words from the cached word list stored under the same code, in cached order,
     * skipping words already remembered in that category. Each check uses the lowercase word,
     * matching how remembered words are stored. With 40 cached words whose first 20 are
     * remembered, it returns words 21 to 35. With no cached words the limit is 0 and the result is
     * empty.
     */
    public List<WordBook> generateUnRememberedWords(String category) {
        List<String> words = getRememberedWords(category);
        List<WordBook> menuwords = loadCacheMenuWords(category);
        List<WordBook> unrememberWords = new ArrayList<WordBook>();
        int size = Math.min(15, menuwords.size());
        int count = 0;
        for (WordBook item : menuwords) {
            if (!words.contains(item.getWord().toLowerCase())) {
                unrememberWords.add(item);
                count++;
            }
            if (count >= size) {
                break;
            }
        }
        return unrememberWords;
    }


    public String getCetLevel() {
        // Defaults to "cet4"; this value is sent as the type of the word-menu request.
        return getPref("cet_level", "cet4");
    }

    public void saveLevelNoSense() {
        // Stores "all" as the level, which listWordMenus then sends as the type.
        saveCetLevel("all");
    }

    public void saveCetLevel(String level) {
        savePref("cet_level", level);
    }

    public void setCet4Level() {
        saveCetLevel("cet4");
    }

    public void setCet6Level() {
        saveCetLevel("cet6");
    }


    public void listWordMenus(HttpModuleHandleListener listener) {
        // The level goes into the URL as is. The result is cached under one key whatever the
        // level, so switching levels replaces the cached menus on the next successful fetch.
        String url = "http://api.example/api/api.s?h=QueryWordMenusHandler&type=" + getCetLevel();
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String sjson) {
                List<WordBookMenu> acticles = new ArrayList<WordBookMenu>();
                try {
                    acticles = ReflectionUtil.fillMapByReflect(WordBookMenu.class, ETMan.getMananger().getGson().fromJson(sjson, HashMap.class));
                } catch (Exception e) {
                    return acticles;
                }
                try {
                    saveWordMenus(acticles);
                } catch (Exception e) {
                }
                return acticles;
            }
        });
    }

    public List<WordBookMenu> loadCacheWordMenus() {
        String sjson = getPref("etata_wordmenus", "");
        List<WordBookMenu> acticles = new ArrayList<WordBookMenu>();
        if (TextUtils.isEmpty(sjson)) {
            return acticles;
        }
        List list = ETMan.getMananger().getGson().fromJson(sjson, List.class);
        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("datas", list);
        acticles = ReflectionUtil.fillMapByReflect(WordBookMenu.class, datas);
        return acticles;
    }

    public void saveWordMenus(List<WordBookMenu> acticles) {
        String sjson = ETMan.getMananger().getGson().toJson(acticles);
        savePref("etata_wordmenus", sjson);
    }


    public void listMenuWords(final String code, HttpModuleHandleListener listener) {
        // The code is appended to the URL without encoding, and the same code keys the cache and
        // its flag.
        String url = "http://api.example/api/api.s?h=QueryMenuWordsHandler&code=" + code;
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String sjson) {
                List<WordBook> acticles = new ArrayList<WordBook>();
                try {
                    acticles = ReflectionUtil.fillMapByReflect(WordBook.class, ETMan.getMananger().getGson().fromJson(sjson, HashMap.class));
                    // Decryption runs before saveMenuWords in the same try, so the cache only ever
                    // receives fully decrypted words. If any word fails to decrypt, nothing is
                    // cached and the list comes back with the words decrypted so far.
                    if (acticles != null) {
                        // words arrive encrypted and Base64-encoded
                        for (WordBook wordBook : acticles) {
                            String word = wordBook.getWord();
                            // Empty or null words are left as they are rather than decoded.
                            if (!TextUtils.isEmpty(word)) {
                                byte[] data = EncryptUtil.decodeBase64(word);
                                word = EncryptUtil.decrypt(data);
                                wordBook.setWord(word);
                            }
                        }
                    }
                    saveMenuWords(code, acticles);
                } catch (Exception e) {
                }
                return acticles;
            }
        });
    }

    public List<WordBook> loadCacheMenuWords(String code) {
        String sjson = getPref("etata_menuwords_" + code, "");
        List<WordBook> acticles = new ArrayList<WordBook>();
        if (TextUtils.isEmpty(sjson)) {
            return acticles;
        }
        List list = ETMan.getMananger().getGson().fromJson(sjson, List.class);
        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("datas", list);
        acticles = ReflectionUtil.fillMapByReflect(WordBook.class, datas);
        return acticles;
    }

    public void saveMenuWords(String code, List<WordBook> acticles) {
        String sjson = ETMan.getMananger().getGson().toJson(acticles);
        savePref("etata_menuwords_" + code, sjson);
        // The flag lets isCachedMenuWords tell a cached empty list apart from a code that was
        // never fetched.
        savePref("etata_menuwords_" + code + "_flag", "1");
    }

    public boolean isCachedMenuWords(String code) {
        // Returns false until saveMenuWords has run for this code, and true after that even if the
        // stored list is empty.
        return "1".equals(getPref("etata_menuwords_" + code + "_flag", "0"));
    }


    public void listActicleWords(final String id, final String type, HttpModuleHandleListener listener) {
        String url = "http://api.example/api/api.s?h=QueryActicleWordsHandler&id=" + id + "&type=" + type;
        Map<String, Object> params = new HashMap<String, Object>();
        handle(url, params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String sjson) {
                List<WordBook> acticles = new ArrayList<WordBook>();
                try {
                    acticles = ReflectionUtil.fillMapByReflect(WordBook.class, ETMan.getMananger().getGson().fromJson(sjson, HashMap.class));
                } catch (Exception e) {
                    return acticles;
                }
                try {
                    saveActicleWords(id, type, acticles);
                } catch (Exception e) {
                }
                return acticles;
            }
        });
    }

    public List<WordBook> loadCacheActicleWords(String id, String type) {
        // The key joins id and type with an underscore, matching what saveActicleWords writes for
        // the same pair.
        String sjson = getPref("etata_actcilewords_" + id + "_" + type, "");
        List<WordBook> acticles = new ArrayList<WordBook>();
        if (TextUtils.isEmpty(sjson)) {
            return acticles;
        }
        List list = ETMan.getMananger().getGson().fromJson(sjson, List.class);
        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("datas", list);
        acticles = ReflectionUtil.fillMapByReflect(WordBook.class, datas);
        return acticles;
    }

    public void saveActicleWords(String id, String type, List<WordBook> acticles) {
        String sjson = ETMan.getMananger().getGson().toJson(acticles);
        savePref("etata_actcilewords_" + id + "_" + type, sjson);
    }


    /**
     * One remembered-word event: the word and a time in epoch milliseconds, which saveWordStat
     * moves forward when the word is recorded again on the same day.
     */
    class WordStat {
        @Expose
        private String word;
        @Expose
        private long time;

        public WordStat() {
        }

        public WordStat(String word, long time) {
            this.word = word;
            this.time = time;
        }

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    /**
     * Word events in the order they were appended, filled once by getDataMan and shared through
     * the static field. When built by saveWordStat, each word has at most one entry per calendar
     * day.
     */
    private static List<WordStat> wordStats = new ArrayList<WordStat>();
    /**
     * Sign-in times as decimal strings of epoch milliseconds, newest last, at most one per
     * calendar day.
     */
    private static List<String> signInStats = new ArrayList<String>();

    private void loadSignStat() {
        // Falls back to "[]" when nothing is stored. If parsing throws, the list keeps its current
        // contents because it is cleared only after parsing succeeds.
        String sjson = getPref("signin_stats", "[]");
        try {
            List list = ETMan.getMananger().getGson().fromJson(sjson, List.class);
            HashMap<String, Object> datas = new HashMap<String, Object>();
            datas.put("datas", list);
            list = ETMan.getMananger().getGson().fromJson(sjson, List.class);
            signInStats.clear();
            signInStats.addAll(list);
        } catch (Exception e) {
        }
    }

    /**
     * Compares TimeUtil's date string for now with the one for the newest stored sign-in, so only
     * the last entry matters.
     */
    public boolean isTodaySignIn() {
        if (signInStats.size() < 1) {
            return false;
        }
        String newdate = TimeUtil.getDate(System.currentTimeMillis());
        String olddate = TimeUtil.getDate(Long.parseLong(signInStats.get(signInStats.size() - 1)));
        return newdate.equalsIgnoreCase(olddate);

    }

    /**
     * Counts every stored sign-in, one per distinct day, whether or not the days are consecutive.
     */
    public int getSignInDay() {
        return signInStats.size();
    }

    /**
     * Appends the current time only when there is no sign-in yet or the newest one falls on
     * another date, then rewrites the whole list to prefs. A second call on the same day changes
     * nothing.
     */
    public void signIn() {
        String newdate = TimeUtil.getDate(System.currentTimeMillis());
        if (signInStats.size() < 1) {
            signInStats.add(System.currentTimeMillis() + "");
            saveData();
        } else {
            String olddate = TimeUtil.getDate(Long.parseLong(signInStats.get(signInStats.size() - 1)));
            if (!newdate.equalsIgnoreCase(olddate)) {
                signInStats.add(System.currentTimeMillis() + "");
                saveData();
            }
        }
    }

    private void saveData() {
        String sjson = ETMan.getMananger().getGson().toJson(signInStats);
        savePref("signin_stats", sjson);
    }


    /**
     * Searches from the newest entry for this word, ignoring case. If that entry is from today its
     * time moves to now; otherwise a new entry is appended, as it is for a word never seen. The
     * full list is rewritten to prefs each time. Recording "cat" twice in one day leaves one
     * entry; recording it again the next day adds a second.
     */
    public void saveWordStat(String word) {
        for (int i = wordStats.size() - 1; i >= 0; i--) {
            WordStat wordStat = wordStats.get(i);
            if (word.equalsIgnoreCase(wordStat.getWord())) {
                String newdate = TimeUtil.getDate(System.currentTimeMillis());
                String olddate = TimeUtil.getDate(wordStat.getTime());
                if (newdate.equalsIgnoreCase(olddate)) {
                    wordStat.setTime(System.currentTimeMillis());
                    String sjson = ETMan.getMananger().getGson().toJson(wordStats);
                    savePref("wordbook_wordstats", sjson);
                } else {
                    wordStats.add(new WordStat(word, System.currentTimeMillis()));
                    savePref("wordbook_wordstats", ETMan.getMananger().getGson().toJson(wordStats));
                }
                // Only the newest entry for the word is considered; older entries for it stay as
                // they are.
                return;
            }
        }
        wordStats.add(new WordStat(word, System.currentTimeMillis()));
        savePref("wordbook_wordstats", ETMan.getMananger().getGson().toJson(wordStats));
    }

    /**
     * Uses the same "datas" wrapping as the caches. On any failure the in-memory list is not
     * cleared.
     */
    private void loadWordStats() {
        String sjson = getPref("wordbook_wordstats", "[]");
        try {
            List list = ETMan.getMananger().getGson().fromJson(sjson, List.class);
            Map<String, Object> datas = new HashMap<String, Object>();
            datas.put("datas", list);
            list = ReflectionUtil.fillMapByReflect(WordStat.class, datas);
            wordStats.clear();
            wordStats.addAll(list);
        } catch (Exception e) {
        }
    }

    /**
     * Counts word events per date for the last seven calendar days, keyed "6" for today down to
     * "0" for six days ago, with 0 for days without events. The first pass walks from newest to
     * oldest and stops at the first event on an eighth distinct date, so at most seven dates are
     * counted.
     */
    public Map<String, Object> listRecentWordStats() {
        Map<String, Object> result = new HashMap<String, Object>();
        Map<String, Integer> stats = new HashMap<String, Integer>();
        Set<String> days = new HashSet<String>();
        Integer countd = null;
        for (int i = wordStats.size() - 1; i >= 0; i--) {
            WordStat stat = wordStats.get(i);
            String sodate = TimeUtil.getDate(stat.getTime());
            if (!days.contains(sodate)) {
                if (days.size() >= 7) {
                    break;
                } else {
                    days.add(sodate);
                }
            }
            countd = stats.get(sodate);
            if (countd == null) {
                stats.put(sodate, 1);
            } else {
                stats.put(sodate, ++countd);
            }
        }
        long today = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            // Each step subtracts whole days of 86,400,000 milliseconds from now. For i = 2 the
            // date is two days back and the key is "4".
            String key = TimeUtil.getDate(today - i * 86400 * 1000);
            countd = stats.get(key);
            if (countd == null) {
                countd = 0;
            }
            result.put(String.valueOf(6 - i), countd);
        }
        return result;
    }

}
