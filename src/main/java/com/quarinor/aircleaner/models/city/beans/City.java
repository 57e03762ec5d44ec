/*
 * Immutable pair: name and pinyin are set once by the constructor with no setters, and either
 * stays null if passed as null.
 */
package com.quarinor.aircleaner.models.city.beans;

/**
 * One row of the city pickers: a city name and its pinyin. The pinyin "2" and "3" mark the
 * 热门 and 全部 header rows.
 */
public class City {
    private String name;
    private String pinyin;

    public City(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
