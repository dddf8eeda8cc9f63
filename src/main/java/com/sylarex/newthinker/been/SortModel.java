/*
 * One brand row of the letter-indexed brand list: its shown name, its comma-separated model codes
 * and its cloud brand id. The list is indexed by the name; IndexableLayout hands back the name's
 * pinyin, which the brand search matches a query's start against.
 */
package com.sylarex.newthinker.been;

import me.yokeyword.indexablerv.IndexableEntity;

public class SortModel implements IndexableEntity {
    private String name;
    private String modeList;
    private String brand_id;
    private String pinyin;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        this.pinyin = name.toLowerCase();
    }

    public String getModeList() {
        return modeList;
    }

    public void setModeList(String modeList) {
        this.modeList = modeList;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin.toLowerCase();
    }
}
