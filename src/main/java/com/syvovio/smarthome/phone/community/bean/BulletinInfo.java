/*
 * Holds one notice as plain fields with getters and setters, and turns its numeric type into the
 * Type enum. getEnumType indexes Type.values() by type, so the order of the constants decides the
 * mapping. Any code outside 0 to 3 falls back to TypeAll.
 */
package com.syvovio.smarthome.phone.community.bean;

import java.io.Serializable;

/**
 * A community notice.
 */
public class BulletinInfo implements Serializable {
    private long id;
    /** 0 all, 1 property, 2 owners' committee, 3 company */
    private int type;
    private String title;
    private String author;
    private String time;
    private String noticeTime;
    /** 1, 2 or 3: how many paragraphs the detail shows */
    private int template;
    /**
     * contents and images are arrays kept by reference, and nothing here makes their lengths agree
     * with template.
     */
    private String[] contents;
    private String[] images;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(String noticeTime) {
        this.noticeTime = noticeTime;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public String[] getContents() {
        return contents;
    }

    public void setContents(String[] contents) {
        this.contents = contents;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    /** The kinds of notices, by the number the server gives them. */
    public enum Type {
        /**
         * The declaration order of these constants is what maps codes to kinds, so inserting or
         * reordering one changes the meaning of every stored type.
         */
        TypeAll, TypeProperty, TypeIndustry, TypeCompany
    }

    public Type getEnumType() {
        // Example: type 2 gives TypeIndustry, while -1 or 4 give TypeAll instead of throwing
        // ArrayIndexOutOfBoundsException.
        return type >= 0 && type < Type.values().length ? Type.values()[type] : Type.TypeAll;
    }
}
