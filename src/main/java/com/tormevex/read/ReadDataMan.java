/*
 * Keeps the reader's local article state in preferences as JSON: favourite ids, reading-history
 * ids, per-article reading statistics and looked-up words. It also fetches article lists and
 * details from the reading API through the inherited handle calls. The singleton getter loads the
 * saved favourite, history and word lists into static in-memory lists once. Every mutator then
 * changes the in-memory list and rewrites the whole JSON array to its preference key. Id lists
 * hold article ids as strings, and article bodies live under separate keys suffixed with the id;
 * several network converters write their parsed results back into these caches before returning
 * them.
 */
package com.tormevex.read;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.tormevex.base.ETApplication;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.AndroidUtils;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.base.util.TimeUtil;
import com.tormevex.ebase.data.ReadActicle;
import com.tormevex.ebase.data.ReadCategory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Obtain the single instance through getReadDataMan: the constructor is private and the loads run
 * only there. The lists are static, so their contents are shared across the process, and only the
 * getter itself is synchronized.
 */
@SuppressWarnings("unchecked")
public class ReadDataMan extends SuperDataMan {
    /**
     * Created lazily on the first getReadDataMan call.
     */
    private static ReadDataMan readDataMan;

    /**
     * Favourite article ids as strings, in the order they were added; mirrors the
     * read_article_favor preference.
     */
    private static List<String> favorReads = new ArrayList<String>();
    /**
     * History article ids; saveHistoryReadActicle moves a re-read id to the end, so the last
     * element is the most recently opened.
     */
    private static List<String> historyReads = new ArrayList<String>();

    /**
     * One HistoryStat per article id, appended when an id is first recorded, so entries are in
     * order of first read; the recent-day reports rely on that order when they stop early.
     */
    private static List<HistoryStat> totalHistoryReads = new ArrayList<HistoryStat>();
    /**
     * Word lookups, at most one entry per word per day as kept by saveWordStat, appended in time
     * order.
     */
    private static List<WordStat> wordStats = new ArrayList<WordStat>();

    private ReadDataMan() {

    }

    /**
     * Synchronized so that two concurrent first calls cannot build two instances and load the
     * static lists twice; the loads run inside the same lock after the field is set.
     */
    public synchronized static ReadDataMan getReadDataMan() {
        if (readDataMan == null) {
            readDataMan = new ReadDataMan();
            readDataMan.loadFavorReads();
            readDataMan.loadHistoryReads();
            readDataMan.loadWordStats();
        }

        return readDataMan;
    }

    /**
     * Unlike removeFavor, this also deletes the stored article body under read_article_favor_<id>
     * before rewriting the id list.
     */
    public void removeFavorViews(ReadActicle read) {
        SuperDataMan.removePref("read_article_favor_" + read.getId());
        favorReads.remove(String.valueOf(read.getId()));

        String json = ETMan.getMananger().getGson().toJson(favorReads);
        savePref("read_article_favor", json);
    }

    /**
     * Parses the saved JSON array and merges it into favorReads, skipping ids already present. Any
     * parse or cast failure is swallowed, leaving the list as it was; an absent preference yields
     * the default empty array.
     */
    private void loadFavorReads() {

        String favors = getPref("read_article_favor", "[]");
        try {
            // Gson parses into a raw List, so the String loop variable relies on every element
            // being a JSON string.
            List<String> readFavors = ETMan.getMananger().getGson().fromJson(favors, List.class);
            for (String favor : readFavors) {
                if (!favorReads.contains(favor))
                    favorReads.add(favor);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Replaces wordStats with the saved list; on any failure the previous contents stay.
     */
    private void loadWordStats() {

        String word = getPref("read_article_wordstats", "[]");
        try {

            List<Map<String, Object>> alls = ETMan.getMananger().getGson().fromJson(word, List.class);

            Map<String, Object> map = new HashMap<String, Object>();
            // The parsed list is wrapped under the key "datas" before going to fillMapByReflect,
            // which takes a map; the daily and menu caches are read back the same way.
            map.put("datas", alls);
            List<WordStat> stats = ReflectionUtil.fillMapByReflect(WordStat.class, map);

            wordStats.clear();
            wordStats.addAll(stats);
        } catch (Exception e) {

        }

    }

    /**
     * Both lists load in one try block, so a failure while parsing the id list also skips loading
     * the per-article totals.
     */
    private void loadHistoryReads() {

        String histories = getPref("read_article_history", "[]");
        try {
            List<String> historyFavors = ETMan.getMananger().getGson().fromJson(histories, List.class);
            for (String favor : historyFavors) {
                if (!historyReads.contains(favor))
                    historyReads.add(favor);
            }

            String totalHistory = getPref("read_article_total_history", "[]");
            List<Map<String, Object>> alls = ETMan.getMananger().getGson().fromJson(totalHistory, List.class);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", alls);
            List<HistoryStat> stats = ReflectionUtil.fillMapByReflect(HistoryStat.class, map);

            totalHistoryReads.clear();
            totalHistoryReads.addAll(stats);


        } catch (Exception e) {

        }
    }

    public int getHistorySize() {
        return historyReads.size();
    }

    public int getWordsSize() {
        return wordStats.size();
    }

    /**
     * Ids are compared as strings, so the numeric id is converted with String.valueOf to match the
     * stored entries.
     */
    public boolean containHistory(ReadActicle read) {
        return historyReads.contains(String.valueOf(read.getId()));
    }

    /**
     * Only the id is removed; the stored body under read_article_history_<id> and the article's
     * HistoryStat stay in preferences.
     */
    public void removeHistory(ReadActicle read) {
        historyReads.remove(String.valueOf(read.getId()));

        String json = ETMan.getMananger().getGson().toJson(historyReads);
        savePref("read_article_history", json);

    }

    /**
     * Clears only the id list; per-article bodies and the HistoryStat totals behind
     * getTotalReadDay and the charts are kept.
     */
    public void removeAllHistory() {
        historyReads.clear();
        savePref("read_article_history", "[]");
    }

    public int getTotalHistorySize() {
        return totalHistoryReads.size();
    }

    /**
     * Counts distinct calendar days: each stat's millisecond time is turned into a date string by
     * TimeUtil.getDate and collected in a set, so three stats spread over two days give 2.
     */
    public int getTotalReadDay() {
        Set<String> set = new HashSet<String>();

        for (HistoryStat stat : totalHistoryReads) {
            set.add(TimeUtil.getDate(stat.getTime()));
        }

        return set.size();
    }

    /**
     * Builds a seven-slot chart of read counts per day. It walks totalHistoryReads from newest to
     * oldest, counts entries per date string, and stops at the first entry whose date would be the
     * eighth distinct one. Keys run "0" to "6", where "6" is today and "0" is six days ago, and
     * days with no entries get 0. For example, two stats today and one yesterday give "6"=2, "5"=1
     * and the rest 0.
     */
    public Map<String, Object> listRecentReadDay() {
        Map<String, Object> result = new HashMap<String, Object>();

        Map<String, Integer> countMap = new HashMap<String, Integer>();
        Set<String> dates = new HashSet<String>();

        for (int i = totalHistoryReads.size() - 1; i >= 0; i--) {
            String date = TimeUtil.getDate(totalHistoryReads.get(i).getTime());
            if (!dates.contains(date)) {
                // Stopping here relies on the list being in chronological order; a date already in
                // the set falls through and is counted.
                if (dates.size() >= 7) break;
                dates.add(date);
            }

            Integer count = countMap.get(date);

            if (count == null) {
                countMap.put(date, 1);
            } else {
                countMap.put(date, count + 1);
            }
        }

        long curTime = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            // Steps back one day (86,400,000 ms) per slot from now, so i=0 is today and lands in
            // key "6".
            String dateStr = TimeUtil.getDate(curTime - (86400 * 1000L) * i);

            Integer count = countMap.get(dateStr);
            if (count == null) {
                count = 0;
            }

            result.put(String.valueOf(6 - i), count);
        }

        return result;

    }


    /**
     * Same seven-slot layout and early stop as listRecentReadDay, but each slot sums the dura
     * values of that day's stats. The sum is divided by 60 and floored, so a day totalling 150
     * shows 2 and one totalling 59 shows 0.
     */
    public Map<String, Object> listRecentReadDuration() {
        Map<String, Object> result = new HashMap<String, Object>();

        Map<String, Integer> countMap = new HashMap<String, Integer>();
        Set<String> dates = new HashSet<String>();

        for (int i = totalHistoryReads.size() - 1; i >= 0; i--) {
            HistoryStat stat = totalHistoryReads.get(i);
            String date = TimeUtil.getDate(stat.getTime());
            if (!dates.contains(date)) {
                if (dates.size() >= 7) break;
                dates.add(date);
            }

            Integer count = countMap.get(date);

            if (count == null) {
                // The first stat seen for a date seeds the sum with its own dura rather than with
                // 1.
                countMap.put(date, stat.getDura());
            } else {
                count = count + stat.getDura();
                countMap.put(date, count);
            }
        }

        long curTime = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            String dateStr = TimeUtil.getDate(curTime - (86400 * 1000L) * i);

            Integer count = countMap.get(dateStr);
            if (count == null) {
                count = 0;
            }

            result.put(String.valueOf(6 - i), (int) Math.floor(count / 60.0));
        }

        return result;

    }


    /**
     * Same seven-day layout as listRecentReadDay, counting WordStat entries per day. Because
     * saveWordStat keeps one entry per word per day, ignoring case, each slot is the number of
     * distinct words looked up that day.
     */
    public Map<String, Object> listRecentWordStats() {
        Map<String, Object> result = new HashMap<String, Object>();

        Map<String, Integer> countMap = new HashMap<String, Integer>();
        Set<String> dates = new HashSet<String>();

        for (int i = wordStats.size() - 1; i >= 0; i--) {
            String date = TimeUtil.getDate(wordStats.get(i).getTime());
            if (!dates.contains(date)) {
                if (dates.size() >= 7) break;
                dates.add(date);
            }

            Integer count = countMap.get(date);

            if (count == null) {
                countMap.put(date, 1);
            } else {
                countMap.put(date, count + 1);
            }
        }

        long curTime = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            String dateStr = TimeUtil.getDate(curTime - (86400 * 1000L) * i);

            Integer count = countMap.get(dateStr);
            if (count == null) {
                count = 0;
            }

            result.put(String.valueOf(6 - i), count);
        }

        return result;

    }

    /**
     * Searches from the newest entry for the word, ignoring case. If that entry is from today,
     * only its time is refreshed; if it is from an earlier day, a new entry is appended, so a word
     * looked up on three separate days has three entries. An unseen word is appended. Every path
     * rewrites the whole list to read_article_wordstats.
     */
    public void saveWordStat(String word) {
        for (int i = wordStats.size() - 1; i >= 0; i--) {
            WordStat stat = wordStats.get(i);
            if (word.equalsIgnoreCase(stat.getWord())) {
                if (!TimeUtil.getDate(System.currentTimeMillis()).equalsIgnoreCase(TimeUtil.getDate(stat.getTime()))) {
                    wordStats.add(new WordStat(word, System.currentTimeMillis()));
                    String json = ETMan.getMananger().getGson().toJson(wordStats);
                    savePref("read_article_wordstats", json);

                } else {
                    stat.setTime(System.currentTimeMillis());
                    String json = ETMan.getMananger().getGson().toJson(wordStats);
                    savePref("read_article_wordstats", json);
                }

                // Only the newest matching entry is considered; older entries for the same word
                // are left alone.
                return;
            }
        }

        wordStats.add(new WordStat(word, System.currentTimeMillis()));
        String json = ETMan.getMananger().getGson().toJson(wordStats);
        savePref("read_article_wordstats", json);

    }

    /**
     * Adds dura to the existing stat for the id, matched ignoring case, without changing its time.
     * The entry therefore keeps its first-read timestamp and stays on that day in the charts. An
     * id seen for the first time gets a new stat stamped now with the given dura.
     */
    public void saveHistoryReadArticleStat(String historyId, int dura) {

        for (HistoryStat stat : totalHistoryReads) {
            if (stat.getId().equalsIgnoreCase(historyId)) {
                stat.setDura(stat.getDura() + dura);
                String json = ETMan.getMananger().getGson().toJson(totalHistoryReads);
                savePref("read_article_total_history", json);
                return;
            }
        }

        totalHistoryReads.add(new HistoryStat(historyId, System.currentTimeMillis(), dura));

        String json = ETMan.getMananger().getGson().toJson(totalHistoryReads);
        savePref("read_article_total_history", json);
    }

    /**
     * Re-saving an id already in history removes it first and appends it again, moving it to the
     * end. The article body is stored under read_article_history_<id>. A zero-duration stat is
     * then recorded, which creates the HistoryStat on first read and leaves an existing total
     * unchanged.
     */
    public void saveHistoryReadActicle(ReadActicle readActicle) {

        if (containHistory(readActicle)) {
            removeHistory(readActicle);
        }

        historyReads.add(String.valueOf(readActicle.getId()));

        String json = ETMan.getMananger().getGson().toJson(historyReads);
        savePref("read_article_history", json);

        json = ETMan.getMananger().getGson().toJson(readActicle);
        savePref("read_article_history_" + readActicle.getId(), json);

        saveHistoryReadArticleStat(String.valueOf(readActicle.getId()), 0);
    }

    /**
     * Each stored body is inserted at index 0, so the list comes back newest first, the reverse of
     * historyReads; bodies that fail JSON parsing are skipped.
     */
    public List<ReadActicle> listHistorys() {
        List<ReadActicle> readactilces = new ArrayList<ReadActicle>();

        for (String favor : historyReads) {
            try {
                String historyArticle = getPref("read_article_history_" + favor, "");
                readactilces.add(0, ETMan.getMananger().getGson().fromJson(historyArticle, ReadActicle.class));
            } catch (JsonSyntaxException e) {

            }
        }

        return readactilces;
    }

    public int getFavorSize() {
        return favorReads.size();
    }

    public boolean containFavor(ReadActicle read) {
        return favorReads.contains(String.valueOf(read.getId()));
    }

    /**
     * Takes the id already as a string, in the form stored in favorReads.
     */
    public boolean containFavor(String read) {
        return favorReads.contains(read);
    }

    /**
     * Leaves the stored body under read_article_favor_<id> in place; removeFavorViews deletes that
     * as well.
     */
    public void removeFavor(String read) {
        favorReads.remove(read);

        String json = ETMan.getMananger().getGson().toJson(favorReads);
        savePref("read_article_favor", json);
    }

    public void removeFavor(ReadActicle read) {
        favorReads.remove(String.valueOf(read.getId()));

        String json = ETMan.getMananger().getGson().toJson(favorReads);
        savePref("read_article_favor", json);
    }

    /**
     * Like listHistorys, returns the newest favourite first and skips bodies that fail JSON
     * parsing.
     */
    public List<ReadActicle> listFavors() {
        List<ReadActicle> readactilces = new ArrayList<ReadActicle>();

        for (String favor : favorReads) {
            try {
                String favorArticle = getPref("read_article_favor_" + favor, "");
                readactilces.add(0, ETMan.getMananger().getGson().fromJson(favorArticle, ReadActicle.class));
            } catch (JsonSyntaxException e) {

            }
        }

        return readactilces;
    }

    /**
     * Saving an id already present does nothing, so its stored body is not refreshed.
     */
    public void saveFavorReadActicle(ReadActicle readActicle) {
        if (!containFavor(readActicle)) {

            favorReads.add(String.valueOf(readActicle.getId()));

            String json = ETMan.getMananger().getGson().toJson(favorReads);
            savePref("read_article_favor", json);

            json = ETMan.getMananger().getGson().toJson(readActicle);
            savePref("read_article_favor_" + readActicle.getId(), json);
        }
    }

    /**
     * Returns null when the stored JSON fails to parse.
     */
    public ReadActicle getCacheReadActicle(Long id) {
        try {
            String cacheReadActicle = getPref("read_article_cache_" + id, "");
            return ETMan.getMananger().getGson().fromJson(cacheReadActicle, ReadActicle.class);
        } catch (JsonSyntaxException e) {
            return null;
        }

    }

    /**
     * Overwrites any earlier cached copy for the same id.
     */
    public void saveCacheReadActicle(ReadActicle readActicle) {
        String json = ETMan.getMananger().getGson().toJson(readActicle);
        savePref("read_article_cache_" + readActicle.getId(), json);
    }

    /**
     * Reads the cet-level daily list cached by the request further down; an absent entry gives an
     * empty list.
     */
    public List<ReadActicle> loadDuoKanDailyCache(String day) {

        String dailyCache = getPref("read_article_daily_duokan" + day, "");

        List<ReadActicle> readActicles;
        if (TextUtils.isEmpty(dailyCache)) {
            readActicles = new ArrayList<>();
        } else {
            List<Map<String, Object>> all = ETMan.getMananger().getGson().fromJson(dailyCache, List.class);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", all);
            readActicles = ReflectionUtil.fillMapByReflect(ReadActicle.class, map);
        }


        return readActicles;
    }

    /**
     * The day is appended directly to the key prefix with no separator.
     */
    public void saveDuoKanDailyCache(String day, List<ReadActicle> readActicles) {
        String json = ETMan.getMananger().getGson().toJson(readActicles);
        savePref("read_article_daily_duokan" + day, json);
    }

    /**
     * Keyed by the same day string that listDailyActicle saves under, which is "0" when that call
     * was given no day.
     */
    public List<ReadActicle> loadDailyCache(String day) {

        String dailyCache = getPref("read_article_daily" + day, "");

        List<ReadActicle> readActicles;
        if (TextUtils.isEmpty(dailyCache)) {
            readActicles = new ArrayList<>();
        } else {

            List<Map<String, Object>> all = ETMan.getMananger().getGson().fromJson(dailyCache, List.class);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", all);
            readActicles = ReflectionUtil.fillMapByReflect(ReadActicle.class, map);
        }


        return readActicles;
    }

    public void saveDailyCache(String day, List<ReadActicle> readActicles) {
        String json = ETMan.getMananger().getGson().toJson(readActicles);
        savePref("read_article_daily" + day, json);
    }


    /**
     * Filled by the converter in listActicleByMenu for each channel; gives an empty list for a
     * channel never fetched.
     */
    public List<ReadActicle> loadCacheByMenu(String menu) {

        String dailyCache = getPref("read_article_bymenu_" + menu, "");

        List<ReadActicle> readActicles;
        if (TextUtils.isEmpty(dailyCache)) {
            readActicles = new ArrayList<>();
        } else {

            List<Map<String, Object>> all = ETMan.getMananger().getGson().fromJson(dailyCache, List.class);

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("datas", all);
            readActicles = ReflectionUtil.fillMapByReflect(ReadActicle.class, map);
        }


        return readActicles;
    }

    public void saveCacheByMenu(String menu, List<ReadActicle> readActicles) {
        String json = ETMan.getMananger().getGson().toJson(readActicles);
        savePref("read_article_bymenu_" + menu, json);
    }

    /**
     * Keeps a single last article, replacing any earlier one.
     */
    public void saveLastReadActicle(ReadActicle readActicle) {
        String json = ETMan.getMananger().getGson().toJson(readActicle);
        savePref("read_article_last", json);
    }

    /**
     * Returns null when nothing is saved or the saved JSON fails to parse.
     */
    public ReadActicle getLastReadActicle() {
        String json = getPref("read_article_last", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {

            try {
                return ETMan.getMananger().getGson().fromJson(json, ReadActicle.class);
            } catch (JsonSyntaxException e) {

            }

            return null;
        }
    }


    /**
     * Fetches the category list; any parse or reflection failure yields an empty list instead of
     * an error.
     */
    public void listIndex(HttpModuleHandleListener listener) {

        String url = "http://api.reader.example/readapi/api.s?" + "&h=QueryReadCategoryHandler";
        Map<String, String> param = new HashMap<String, String>();

        handle(url, param, listener, new IHttpJsonConvert() {

            @Override
            public Object convert(String json) {

                List<ReadCategory> categories;
                try {
                    Map<String, Object> datas = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                    categories = ReflectionUtil.fillMapByReflect(ReadCategory.class, datas);
                } catch (Exception e) {
                    categories = new ArrayList<ReadCategory>();
                }

                return categories;
            }
        });

    }


    /**
     * An empty day becomes "0". The request strips dashes from the day, while the cache is saved
     * under the caller's day unchanged, so loadDailyCache must be called with the same form.
     */
    public void listDailyActicle(String day, HttpModuleHandleListener listener) {
        if (TextUtils.isEmpty(day)) {
            day = "0";
        }

        final String d = day;
        String dayStr = day.replace("-", "");
        String url = "http://api.reader.example/readapi/api.s?h=QueryReadDailyActicleHandler&testDay=" + dayStr;

        Map<String, String> param = new HashMap<String, String>();
        handle(url, param, listener, new IHttpJsonConvert() {

            @Override
            public Object convert(String json) {

                List<ReadActicle> lds = new ArrayList<ReadActicle>();
                try {
                    Map<String, Object> datas = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                    lds = ReflectionUtil.fillMapByReflect(ReadActicle.class, datas);

                } catch (Exception e) {
                    // On a parse failure the empty list is returned and nothing is cached.
                    return lds;
                }


                try {
                    // A failure while caching is ignored so the parsed list still reaches the
                    // caller.
                    saveDailyCache(d, lds);
                } catch (Exception e) {
                }


                return lds;
            }
        });

    }

    /**
     * An empty day sends testDay=0 but caches under the empty string, so that result is read back
     * with an empty day.
     */
    public void listDuoKanReadArticle(String day, HttpModuleHandleListener listener) {
        String dayStr;
        if (TextUtils.isEmpty(day)) {
            dayStr = "0";
            day = "";
        } else {
            dayStr = day;
        }

        // the cache key keeps the caller's day, the request uses the day without dashes
        final String d = day;
        String url = "http://api.reader.example/readapi/api.s?h=QueryDuokanIndexHandler&level=cet&testDay=" + dayStr.replace("-", "");

        Map<String, String> param = new HashMap<String, String>();
        handle(url, param, listener, new IHttpJsonConvert() {

            @Override
            public Object convert(String json) {

                List<ReadActicle> lds;
                try {
                    Map<String, Object> datas = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                    lds = ReflectionUtil.fillMapByReflect(ReadActicle.class, datas);

                } catch (Exception e) {
                    return new ArrayList<ReadActicle>();
                }


                try {
                    // A caching failure is ignored so the parsed list is still returned.
                    saveDuoKanDailyCache(d, lds);
                } catch (Exception e) {
                }


                return lds;
            }
        });

    }


    /**
     * The channel is URL-encoded before being added as a form pair; if encoding fails, the request
     * goes out without it. The converter caches each parsed result under the raw channel name for
     * loadCacheByMenu.
     */
    public void listActicleByMenu(final String channel, HttpModuleHandleListener listener) {

        String url = "http://api.reader.example/readapi/api.s?h=QueryReadMenuHandler";
        List<NameValuePair> param = new ArrayList<NameValuePair>();

        try {
            param.add(new BasicNameValuePair("channel", URLEncoder.encode(channel, "utf-8")));
        } catch (UnsupportedEncodingException e) {
        }

        handle(url, param, listener, new IHttpJsonConvert() {

            @Override
            public Object convert(String json) {

                Map<String, Object> datas;
                try {
                    datas = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                } catch (Exception e) {
                    return new ArrayList<ReadActicle>();
                }

                List<ReadActicle> readActicles = ReflectionUtil.fillMapByReflect(ReadActicle.class, datas);

                ReadDataMan.getReadDataMan().saveCacheByMenu(channel, readActicles);

                return readActicles;
            }
        });

    }

    /**
     * Same request shape as listActicleByMenu with the keyword under "k", but results are not
     * cached.
     */
    public void listActicleByKeyword(final String keyword, HttpModuleHandleListener listener) {

        String url = "http://api.reader.example/readapi/api.s?h=QueryReadActicleByKeywordHandler";
        List<NameValuePair> param = new ArrayList<NameValuePair>();

        try {
            param.add(new BasicNameValuePair("k", URLEncoder.encode(keyword, "utf-8")));
        } catch (UnsupportedEncodingException e) {
        }

        handle(url, param, listener, new IHttpJsonConvert() {

            @Override
            public Object convert(String json) {

                Map<String, Object> datas;
                try {
                    datas = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
                } catch (Exception e) {
                    return new ArrayList<ReadActicle>();
                }

                return ReflectionUtil.fillMapByReflect(ReadActicle.class, datas);
            }
        });

    }


    /**
     * Answers from the article cache without a request when the cached copy has content and an id
     * of at least 3; otherwise it fetches the detail. On the cache path the listener receives the
     * id as input and the article as output.
     */
    public void listReadArticle(Long id, HttpModuleHandleListener listener) {

        ReadActicle cachedAticle = getCacheReadActicle(id);

        if (cachedAticle != null && !TextUtils.isEmpty(cachedAticle.getContent()) && cachedAticle.getId() >= 3L) {
            listener.onComplete(id, cachedAticle);
            return;
        }

        String url = "http://api.reader.example/readapi/api.s?id=" + id + "&h=QueryReadDetailActicleHandler";
        Map<String, String> param = new HashMap<String, String>();

        handle(url, param, listener, new IHttpJsonConvert() {

            @Override
            public Object convert(String json) {

                ReadActicle readActicle;
                try {
                    Map<String, Object> all = ETMan.getMananger().getGson().fromJson(json, HashMap.class);

                    // The article is read from the response's "data" object and cached only when
                    // it has content; any failure makes the converter return null.
                    readActicle = (ReadActicle) ReflectionUtil.fillObjectByReflect(ReadActicle.class, (Map<String, Object>) all.get("data"));

                    if (readActicle != null && !TextUtils.isEmpty(readActicle.getContent())) {
                        saveCacheReadActicle(readActicle);
                    }

                } catch (Exception e) {
                    readActicle = null;
                }

                return readActicle;
            }
        });

    }


    /**
     * Same as listReadArticle but without the id check: any cached copy with content is returned
     * directly.
     */
    public void listArticle(Long id, HttpModuleHandleListener listener) {

        ReadActicle cachedAticle = getCacheReadActicle(id);

        if (cachedAticle != null && !TextUtils.isEmpty(cachedAticle.getContent())) {
            listener.onComplete(id, cachedAticle);
            return;
        }

        String url = "http://api.reader.example/readapi/api.s?id=" + id + "&h=QueryReadDetailActicleHandler";
        Map<String, String> param = new HashMap<String, String>();

        handle(url, param, listener, new IHttpJsonConvert() {

            @Override
            public Object convert(String json) {

                ReadActicle readActicle;
                try {
                    Map<String, Object> all = ETMan.getMananger().getGson().fromJson(json, HashMap.class);

                    readActicle = (ReadActicle) ReflectionUtil.fillObjectByReflect(ReadActicle.class, (Map<String, Object>) all.get("data"));

                    if (readActicle != null && !TextUtils.isEmpty(readActicle.getContent())) {
                        saveCacheReadActicle(readActicle);
                    }

                } catch (Exception e) {
                    readActicle = null;
                }

                return readActicle;
            }
        });

    }

    /**
     * Sends a usage statistic and ignores the reply. It returns without a request when the device
     * has no network or values is null; the listener does nothing and the converter discards the
     * body.
     */
    public void report(final String values, String type) {

        if (!AndroidUtils.isNetworkConnected(ETApplication.getInstance())) {
            return;
        }

        if (values == null)
            return;

        String url = "http://api.reader.example/readapi/api.s?h=ReadUserStatHandler" + "&type=" + type;

        List<NameValuePair> param = new ArrayList<NameValuePair>();
        try {
            param.add(new BasicNameValuePair("values", URLEncoder.encode(String.valueOf(values), "utf-8")));
        } catch (Exception e) {
        }


        handle(url, param, new HttpModuleHandleListener() {

            @Override
            public void onFail(Object in, String note) {

            }

            @Override
            public void onComplete(Object in, Object out) {

            }
        }, new IHttpJsonConvert() {

            @Override
            public Object convert(String json) {
                return new HashMap<String, Object>();
            }
        });
    }

    /**
     * Per-article reading record: the id as stored in historyReads, the millisecond time it was
     * first recorded, and the accumulated dura. Serialized as the JSON array under
     * read_article_total_history.
     */
    class HistoryStat {
        @Expose
        public String id;

        @Expose
        public long time;

        @Expose
        public int dura;

        public HistoryStat() {

        }

        public HistoryStat(String id, long time, int dura) {
            this.id = id;
            this.time = time;
            this.dura = dura;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getDura() {
            return dura;
        }

        public void setDura(int dura) {
            this.dura = dura;
        }
    }

    /**
     * One word lookup with the millisecond time of its latest lookup that day; serialized as the
     * JSON array under read_article_wordstats.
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

}
