/*
 * Keeps two lists of listen articles as JSON in prefs, one under FAVOR and one under DOWNLOAD.
 * Each change loads the whole list, edits it and writes it back; the changing methods are
 * synchronized on this instance so two of them can't interleave that cycle. Articles match by id,
 * compared as strings.
 */
package com.tormevex.listen;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.ListenActicle;

import java.util.Iterator;
import java.util.List;

/** The user's listen articles kept on the device: the favourites, and the download list. */
public class ListenDataMan extends SuperDataMan {
    static final String FAVOR = "listen_favor";
    static final String DOWNLOAD = "listen_download";
    private static ListenDataMan dataMan;

    public synchronized static ListenDataMan getListenDataMan() {
        if (dataMan == null) {
            dataMan = new ListenDataMan();
        }
        return dataMan;
    }

    private static List<ListenActicle> load(String key) {
        return loadList(ListenActicle.class, key);
    }

    private static void save(String key, List<ListenActicle> list) {
        savePref(key, ETMan.getMananger().getGson().toJson(list));
    }

    public List<ListenActicle> listFavors() {
        return load(FAVOR);
    }

    /**
     * Drops every entry whose id matches, not just the first; the list is written back even when
     * nothing matched.
     */
    public synchronized void removeFavor(ListenActicle acticle) {
        List<ListenActicle> list = load(FAVOR);
        for (Iterator<ListenActicle> it = list.iterator(); it.hasNext(); ) {
            // String.valueOf lets a null id match another null id, as "null" equals "null",
            // instead of throwing.
            if (String.valueOf(it.next().getId()).equals(String.valueOf(acticle.getId()))) {
                it.remove();
            }
        }
        save(FAVOR, list);
    }

    public boolean containDownloadListen(ListenActicle acticle) {
        for (ListenActicle a : load(DOWNLOAD)) {
            if (String.valueOf(a.getId()).equals(String.valueOf(acticle.getId()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the article only when no stored one has its id, so the list holds at most one entry per
     * id.
     */
    public synchronized void saveDownloadListen(ListenActicle acticle) {
        if (!containDownloadListen(acticle)) {
            List<ListenActicle> list = load(DOWNLOAD);
            list.add(acticle);
            save(DOWNLOAD, list);
        }
    }
}
