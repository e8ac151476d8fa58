/*
 * Holds the fields of one catalogue category and does no work of its own. A caller that wants the
 * name in a given language calls the matching getter and gets null if that name is absent; no
 * getter falls back to another language. opacity is the only numeric field.
 */
package com.ixberix.birthday.videomaker.phototemplate;

import java.io.Serializable;

/**
 * A category node of the remote catalogue (templates, frames, filters, stickers, overlays): its key,
 * its name, its icon and its display name in each app language.
 */
public class BirthTemplateCategory implements Serializable {
    /**
     * Only id, cat_name and en have setters, so code that builds a category by hand can fill just
     * these three. All other fields can only be read here.
     */
    private String id;
    private String cat_name;
    /**
     * Icon URL. It has a getter but no setter.
     */
    private String url;
    /**
     * One display name per language field. Each stays null until something fills it, and the
     * caller has to handle null itself.
     */
    private String en;
    private String iw;
    private String es;
    private String ar;
    private String de;
    private String pt;
    private String hi;
    private String in;
    private String ru;
    private String da;
    private String el;
    private String tr;
    private String it;
    private String ko;
    private String nl;
    private String sv;
    private String pl;
    private String zh;
    private String fr;
    private String ms;
    private String ja;
    private String fa;
    private String th;
    private String ro;
    private String sk;
    /**
     * A primitive long, so it reads 0 rather than null when nothing sets it. A caller cannot tell
     * a missing opacity from a real 0.
     */
    private long opacity;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        id = value;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String value) {
        cat_name = value;
    }

    public String getUrl() {
        return url;
    }

    /** The opacity (0..100) the photo editor gives a layer of this category. */
    public long getOpacity() {
        return opacity;
    }

    /**
     * The only language name with a setter. Every other language field can only be read.
     */
    public void setEn(String value) {
        en = value;
    }

    public String getEn() {
        return en;
    }

    public String getIw() {
        return iw;
    }

    public String getEs() {
        return es;
    }

    public String getAr() {
        return ar;
    }

    public String getDe() {
        return de;
    }

    public String getPt() {
        return pt;
    }

    public String getHi() {
        return hi;
    }

    public String getIn() {
        return in;
    }

    public String getRu() {
        return ru;
    }

    public String getDa() {
        return da;
    }

    public String getEl() {
        return el;
    }

    public String getTr() {
        return tr;
    }

    public String getIt() {
        return it;
    }

    public String getKo() {
        return ko;
    }

    public String getNl() {
        return nl;
    }

    public String getSv() {
        return sv;
    }

    public String getPl() {
        return pl;
    }

    public String getZh() {
        return zh;
    }

    public String getFr() {
        return fr;
    }

    public String getMs() {
        return ms;
    }

    public String getJa() {
        return ja;
    }

    public String getFa() {
        return fa;
    }

    public String getTh() {
        return th;
    }

    public String getRo() {
        return ro;
    }

    public String getSk() {
        return sk;
    }
}
