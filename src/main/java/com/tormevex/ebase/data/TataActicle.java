package com.tormevex.ebase.data;

import java.io.Serializable;
import java.util.List;

/**
 * One item of any kind in the app's lists (listen, book, read, baike, radio, album). An id of -1
 * marks a section divider whose title is the section's key. The target holds the item's own data:
 * a map as the server sends it, or the model object it was made from.
 */
public class TataActicle implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String title;
    private String subtitle;
    private String imgUrl;
    private String bigImgUrl;
    private String type;
    private String typeName;
    private Object target;
    private int num;
    private long viewTimes;
    private Long createTime;

    /** How the home list draws a row of children: "book_category", "video_category", "menu_category". */
    public String viewType;
    /** The children of a category row. */
    public List<TataActicle> acticles;
    /** The second tile of a two-tile row. */
    public TataActicle right;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBigImgUrl() {
        return bigImgUrl;
    }

    public void setBigImgUrl(String bigImgUrl) {
        this.bigImgUrl = bigImgUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public Object getTarget() {
        return target;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public int getNum() {
        return num;
    }

    public long getViewTimes() {
        return viewTimes;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public boolean isListen() {
        return "listen".equals(type);
    }

    public boolean isBook() {
        return "book".equals(type);
    }

    public boolean isRead() {
        return "read".equals(type);
    }

    public boolean isBike() {
        return "baike".equals(type);
    }

    public boolean isRadio() {
        return "radio".equals(type);
    }

    public boolean isListenMenu() {
        return "listenmenu".equals(type);
    }

    public boolean isTataMenu() {
        return "tatamenu".equals(type);
    }

    /** The item's kind as a label: the server's type name where it gives one. */
    public String toTypeStr() {
        if (typeName != null && typeName.length() > 0) {
            return typeName;
        }
        if (isListen()) {
            return "听力";
        } else if (isBook()) {
            return "图书";
        } else if (isRead()) {
            return "阅读";
        } else if (isBike()) {
            return "百科";
        } else if (isRadio()) {
            return "电台";
        } else if (isListenMenu() || isTataMenu()) {
            return "专辑";
        }
        return "";
    }

    public String toViewTimesStr() {
        return viewTimes + "次浏览";
    }
}
