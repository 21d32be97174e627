/*
 * Stores the subscribed albums as a JSON list in the FAVOR pref; listFavors reads that list, and
 * removeFavor rewrites it.
 */
package com.tormevex.listen;

import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.TataActicle;

import java.util.Iterator;
import java.util.List;

/** The listen albums the user subscribed to, kept on the device. */
public class ListenMenuDataMan extends SuperDataMan {
    static final String FAVOR = "listen_menu_favor";
    private static ListenMenuDataMan dataMan;

    public synchronized static ListenMenuDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new ListenMenuDataMan();
        }
        return dataMan;
    }

    public List<TataActicle> listFavors() {
        return loadList(TataActicle.class, FAVOR);
    }

    /**
     * Removes every album whose id, as a string, equals id, and saves the list even if unchanged;
     * a null id matches nothing, since equals(null) is false.
     */
    public synchronized void removeFavor(String id) {
        List<TataActicle> list = listFavors();
        for (Iterator<TataActicle> it = list.iterator(); it.hasNext(); ) {
            if (String.valueOf(it.next().getId()).equals(id)) {
                it.remove();
            }
        }
        savePref(FAVOR, ETMan.getMananger().getGson().toJson(list));
    }
}
