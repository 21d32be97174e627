/*
 * Keeps the subscribed radios as one JSON list in the preferences, under a single key. Reads go
 * through loadList, and a removal rewrites the whole list.
 */
package com.tormevex.ebase.data;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;

import java.util.Iterator;
import java.util.List;

/** The radios the user subscribed to, kept on the device. */
public class RadioDataMan extends SuperDataMan {
    static final String FAVOR = "radio_favor";
    private static RadioDataMan dataMan;

    public synchronized static RadioDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new RadioDataMan();
        }
        return dataMan;
    }

    public List<Radio> listFavorRadio() {
        return loadList(Radio.class, FAVOR);
    }

    /**
     * Synchronized, so two removals can't load the same list and then overwrite each other's
     * result. Every entry with a matching id is dropped, and an entry with a null id compares as
     * the string "null".
     */
    public synchronized void removeFavor(String id) {
        List<Radio> list = listFavorRadio();
        for (Iterator<Radio> it = list.iterator(); it.hasNext(); ) {
            if (String.valueOf(it.next().getId()).equals(id)) {
                it.remove();
            }
        }
        savePref(FAVOR, ETMan.getMananger().getGson().toJson(list));
    }
}
