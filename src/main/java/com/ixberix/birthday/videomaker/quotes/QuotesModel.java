/*
 * Serializable record of one quote. QuotesListActivity fills it through Firebase's getValue from
 * each child of "Quotes/<cat_id>" and caches lists of it through TemplatePrefs. Firebase maps
 * database keys to the getters and setters, so names like getBg_color match keys like bg_color;
 * @Keep stops shrinking tools from renaming them.
 */
package com.ixberix.birthday.videomaker.quotes;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class QuotesModel implements Serializable {
    private String id = "";
    private String url = "";
    private String bg_color = "" ;
    private String txt_color = "";
    private String display = "";
    /**
     * Absent keys leave these Long fields null, unlike the String fields, which default to empty
     * strings.
     */
    private Long isads;
    private Long iscut;
    private Long cropstyle;
    private String position;

    public String getBg_color() {
        return this.bg_color;
    }

    public Long getCropstyle() {
        return this.cropstyle;
    }

    public String getDisplay() {
        return this.display;
    }

    public String getId() {
        return this.id;
    }

    public Long getIsads() {
        return this.isads;
    }

    public Long getIscut() {
        return this.iscut;
    }

    public String getPosition() {
        return this.position;
    }

    public String getTxt_color() {
        return this.txt_color;
    }

    public String getUrl() {
        return this.url;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public void setCropstyle(Long cropstyle) {
        this.cropstyle = cropstyle;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsads(Long isads) {
        this.isads = isads;
    }

    public void setIscut(Long iscut) {
        this.iscut = iscut;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setTxt_color(String txt_color) {
        this.txt_color = txt_color;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
