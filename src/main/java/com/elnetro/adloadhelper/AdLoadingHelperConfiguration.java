/*
 * Carries the settings AdLoadingHelper.init reads: the Application, an ad mode string, an online
 * config URL and an assets config file name. The Builder collects them through chained setters,
 * and build copies them into final package-visible fields.
 */
package com.elnetro.adloadhelper;

import android.app.Application;

public class AdLoadingHelperConfiguration {
    final String onlineConfigUrl;
    final String showAdMode;
    final String localConfigFileName;
    final Application application;

    public AdLoadingHelperConfiguration(AdLoadingHelperConfiguration.Builder builder) {
        showAdMode = builder.AD_MODE;
        application = builder.application;
        onlineConfigUrl = builder.onlineAdConfigUrl;
        localConfigFileName = builder.localAdConfigFileName;
    }

    public static class Builder {
        private Application application;
        private String AD_MODE;
        private String onlineAdConfigUrl;
        private String localAdConfigFileName;

        /**
         * Only the Application is given up front; the other three stay null unless set, and a null
         * URL means the helper never fetches online config.
         */
        public Builder(Application application) {
            this.application = application;
            AD_MODE = null;
            localAdConfigFileName = null;
            onlineAdConfigUrl = null;
        }

        public Builder setShowAdMode(String showAdMode) {
            this.AD_MODE = showAdMode;
            return this;
        }

        public Builder setOnlineAdConfigUrl(String url) {
            onlineAdConfigUrl = url;
            return this;
        }

        public Builder setLocalAdConfigFileName(String assetsFilePath) {
            this.localAdConfigFileName = assetsFilePath;
            return this;
        }

        public AdLoadingHelperConfiguration build() {
            return new AdLoadingHelperConfiguration(this);
        }
    }
}
