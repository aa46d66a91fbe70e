/*
 * Holds one province entry of the picker data: a name plus its cities, each city with a name and a
 * list of area names. The fields are filled by a JSON parser and read through the getters.
 */
package com.melmedex.app.balekanapp.util.pickerView;

import java.util.List;

/**
 * 省市区数据（assets/province.json 的一项，由 Gson 解析）：
 * {"name":"省","city":[{"name":"市","area":["区", ...]}, ...]}
 */
public class JsonBean {

    private String name;
    private List<CityBean> city;

    /**
     * Gson leaves the field null when the entry has no "city" key, because nothing sets a default.
     */
    public List<CityBean> getCityList() {
        return city;
    }

    /**
     * 选择器里显示的文字
     */
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {

        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
