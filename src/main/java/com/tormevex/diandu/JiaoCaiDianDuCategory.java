/*
 * Holds one edition's label and keyword, plus a list of its books that the mall screen fills in
 * place through getDatas.
 */
package com.tormevex.diandu;

import java.util.ArrayList;
import java.util.List;

/** A row of the textbook mall: one edition and its books. */
public class JiaoCaiDianDuCategory {
    private String type;
    private String keyword;
    private List<DianDu> datas = new ArrayList<DianDu>();

    public JiaoCaiDianDuCategory(String type, String keyword) {
        this.type = type;
        this.keyword = keyword;
    }

    public String showType() {
        return type;
    }

    public String getKeyword() {
        return keyword;
    }

    public List<DianDu> getDatas() {
        return datas;
    }
}
