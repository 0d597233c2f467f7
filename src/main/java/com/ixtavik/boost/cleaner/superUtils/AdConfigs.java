/*
 * Holds fixed string constants: four ad placement identifiers, plus the names for the online and
 * local ad configuration, the local one being the JSON file ad_config.json.
 */
package com.ixtavik.boost.cleaner.superUtils;

public class AdConfigs {
    public static final String AD_INTERSTITIAL = "YOUR_AD_PLACEMENT_ID_INTERSTITIAL";
    public static final String AD_THEME_ONE = "YOUR_AD_PLACEMENT_ID_THEME_ONE";
    public static final String AD_THEME_TWO = "YOUR_AD_PLACEMENT_ID_THEME_TWO";
    public static final String AD_THEME_THREE = "YOUR_AD_PLACEMENT_ID_THEME_THREE";
    public static final String AD_ONLINECONFIG_NAME = "";

    public static final String AD_LOCAL_CONFIG_NAME = "ad_config.json";

    public AdConfigs() {
    }
}
