/*
 * Holds the default theme list URL, used when no theme_url setting is stored.
 */
package com.ixtavik.boost.cleaner.lockscreen.net;

public class ShareUrl {

	public static final String PICTURE_URL = "https://www.themes.example";


}
