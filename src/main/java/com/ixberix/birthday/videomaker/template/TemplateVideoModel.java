/*
 * Holds the data of one template video: its title, several media URLs (video, WebP, zip and
 * thumbnail), a string _id, nested category, language and user objects, pixel size, view count and
 * four flags. Every field has plain get and set methods, with no logic or validation.
 */
package com.ixberix.birthday.videomaker.template;

import androidx.annotation.Keep;

import com.ixberix.birthday.videomaker.template.models.CategoryModel;
import com.ixberix.birthday.videomaker.template.models.UserModel;

import java.io.Serializable;

@Keep
public class TemplateVideoModel implements Serializable {
    private String title;
    private String url;
    private String webpUrl;
    private String _id;
    /**
     * languageId holds a full CategoryModel, not an id string, so getLanguageId returns an object,
     * which stays null until it is set.
     */
    private CategoryModel languageId;
    private CategoryModel categoryId;
    private UserModel userId;
    private String zipUrl;
    private boolean isPublic;
    /**
     * The primitive fields start as 0 or false until a setter runs. isPortrait is stored on its
     * own and is not derived from width and height here, so a 1080 by 1920 video can still report
     * false.
     */
    private int width;
    private int height;
    private int views;
    private boolean isPortrait;
    private boolean isPremium;
    private boolean isTrending;
    private String thumbUrl;

    public CategoryModel getCategoryId() {
        return categoryId;
    }

    public int getHeight() {
        return height;
    }

    public CategoryModel getLanguageId() {
        return languageId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public UserModel getUserId() {
        return userId;
    }

    public int getViews() {
        return views;
    }

    public String getWebpUrl() {
        return webpUrl;
    }

    public int getWidth() {
        return width;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public String get_id() {
        return _id;
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public boolean isTrending() {
        return isTrending;
    }

    public void setCategoryId(CategoryModel categoryId) {
        this.categoryId = categoryId;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLanguageId(CategoryModel languageId) {
        this.languageId = languageId;
    }

    public void setPortrait(boolean portrait) {
        isPortrait = portrait;
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrending(boolean trending) {
        isTrending = trending;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(UserModel userId) {
        this.userId = userId;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setWebpUrl(String webpUrl) {
        this.webpUrl = webpUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
