package com.tormevex.listen;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.ebase.data.TataActicle;

import java.util.ArrayList;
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
        String json = getPref(FAVOR, "");
        List<TataActicle> list = TextUtils.isEmpty(json) ? null
                : ETMan.getMananger().getGson().<List<TataActicle>>fromJson(json, new TypeToken<List<TataActicle>>() {
                }.getType());
        return list == null ? new ArrayList<TataActicle>() : list;
    }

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
