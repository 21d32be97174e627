package com.tormevex.ebase.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An e-book: its listing fields and its chapters in reading order. */
public class Book implements Serializable {
    private Long id;
    private String title;
    private String subtitle;
    private String category;
    private String mainImage;
    private String bigImgUrl;
    private int chapterNum;
    private List<BookChapter> chapters = new ArrayList<BookChapter>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCategory() {
        return category;
    }

    public String getMainImage() {
        return mainImage;
    }

    public String getBigImgUrl() {
        return bigImgUrl;
    }

    /** The chapter count as listed; the chapter list's size when the listing gives none. */
    public int getChapterNum() {
        return chapterNum > 0 ? chapterNum : getChapters().size();
    }

    public List<BookChapter> getChapters() {
        if (chapters == null) {
            chapters = new ArrayList<BookChapter>();
        }
        return chapters;
    }

    /** The index of the chapter with this id; 0 when the book has no such chapter. */
    public int pos(Long chapterId) {
        for (int i = 0; i < getChapters().size(); i++) {
            if (getChapters().get(i).getChapter() != null && getChapters().get(i).getChapter().equals(chapterId)) {
                return i;
            }
        }
        return 0;
    }

    /** The chapter at this index, or null. */
    public BookChapter chapterByIndex(int index) {
        return index >= 0 && index < getChapters().size() ? getChapters().get(index) : null;
    }

    /** The title of the chapter at this index, or null. */
    public String chapterTitle(int index) {
        BookChapter c = chapterByIndex(index);
        return c == null ? null : c.getTitle();
    }
}
