/*
 * Holds a parsed city lookup as nested lists: each result has address components, and each
 * component has a short name.
 */
package com.ixtavik.boost.cleaner.weather.entity;

import java.util.List;

/**
 * City lookup answer in the other locales:
 * {"results": [{"address_components": [{"short_name": "..."}, ...]}, ...]}.
 */
public class CityNameBean {
    /**
     * Fields are never set in this class; they hold what the JSON parser fills in and stay null
     * for a missing key.
     */
    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private List<AddressComponentsBean> address_components;

        public List<AddressComponentsBean> getAddress_components() {
            return address_components;
        }

        public static class AddressComponentsBean {
            private String short_name;

            public String getShort_name() {
                return short_name;
            }
        }
    }
}
