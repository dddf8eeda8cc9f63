/*
 * One country of the picker: its display name, flag drawable, locale code (e.g. "CN") and dialling
 * code. The list is indexed by the name; once IndexableLayout has worked out the name's pinyin,
 * that lower-cased pinyin is the key SearchFragment matches a query's start against.
 */
package com.sylarex.countrypicker;

import org.json.JSONException;
import org.json.JSONObject;

import me.yokeyword.indexablerv.IndexableEntity;

public class CountryEntity implements IndexableEntity {
    private String name;
    private int icon;
    private String locale;
    private int code;
    private String searchKey;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        this.searchKey = name.toLowerCase();
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getSearchKey() {
        return searchKey;
    }

    /**
     * The chosen country as the picker returns it, a JSON object with the fields of code.json,
     * e.g. {"locale":"CN","code":86,"name":"China"}.
     */
    public String getCountryInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("locale", locale);
            info.put("code", code);
            info.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.searchKey = pinyin.toLowerCase();
    }
}
