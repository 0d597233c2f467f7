package com.ixtavik.boost.cleaner.weather.entity;

/**
 * City lookup answer in the English locale: {"name": "Berlin", "id": 2950159}.
 */
public class CityANDIdBean {
    private String name;
    private int id;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
