/*
 * Holds one lock screen theme as Gson reads it: Gson fills the private fields by reflection, so
 * the class offers getters only.
 */
package com.ixtavik.boost.cleaner.lockscreen.lock_screen_entity;

/**
 * One lock screen theme of local_theme.json (Gson): [{"themeId": "...", "imgUrl": "..."}, ...].
 */
public class ScreenThemeEntity {

    private String themeId;
    private String imgUrl;

    public String getThemeId() {
        return themeId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    public String toString() {
        return "ScreenThemeEntity{themeId='" + themeId + "', imgUrl='" + imgUrl + "'}";
    }
}
