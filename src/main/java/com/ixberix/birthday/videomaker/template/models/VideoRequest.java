/*
 * Mutable set of query parameters: category id, search text, type, user id, page and limit for
 * paging, and three lists of ids, language ids and hashtags. Each setter stores the list reference
 * it is given, so later changes the caller makes to that list show through the getter. Strings and
 * lists start null and both ints start at 0 until set.
 */
package com.ixberix.birthday.videomaker.template.models;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class VideoRequest {
    private String categoryId,search,type,userId;
    private int limit,page;
    private ArrayList<String> ids,languageId,hashTag;

    public String getCategoryId() {
        return this.categoryId;
    }

    public ArrayList<String> getHashTag() {
        return this.hashTag;
    }

    public ArrayList<String> getIds() {
        return this.ids;
    }

    public ArrayList<String> getLanguageId() {
        return this.languageId;
    }

    public int getLimit() {
        return this.limit;
    }

    public int getPage() {
        return this.page;
    }

    public String getSearch() {
        return this.search;
    }

    public String getType() {
        return this.type;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setCategoryId(String str) {
        this.categoryId = str;
    }

    public void setHashTag(ArrayList<String> arrayList) {
        this.hashTag = arrayList;
    }

    public void setIds(ArrayList<String> arrayList) {
        this.ids = arrayList;
    }

    public void setLanguageId(ArrayList<String> arrayList) {
        this.languageId = arrayList;
    }

    public void setLimit(int i) {
        this.limit = i;
    }

    public void setPage(int i) {
        this.page = i;
    }

    public void setSearch(String str) {
        this.search = str;
    }

    public void setType(String str) {
        this.type = str;
    }

    public void setUserId(String str) {
        this.userId = str;
    }
}
