package com.tormevex.ebase.data;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;

import java.util.ArrayList;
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
        String json = getPref(FAVOR, "");
        List<Radio> list = TextUtils.isEmpty(json) ? null
                : ETMan.getMananger().getGson().<List<Radio>>fromJson(json, new TypeToken<List<Radio>>() {
                }.getType());
        return list == null ? new ArrayList<Radio>() : list;
    }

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
