package com.tormevex.ebase.data;

import java.util.List;

/** A page of baike entries, as the server sends it: {"datas": [...]}. */
public class BaikeActiclesList {
    private List<BaikeActicle> datas;

    public List<BaikeActicle> getDatas() {
        return datas;
    }
}
