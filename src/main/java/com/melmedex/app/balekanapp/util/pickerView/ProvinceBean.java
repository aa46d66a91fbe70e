/*
 * One entry of a single-level picker, holding only the display name.
 */
package com.melmedex.app.balekanapp.util.pickerView;

/**
 * 单级选择器的一项：显示的名字（调用方给的 id 不用）
 */
public class ProvinceBean {

    private String name;

    /**
     * The id argument is accepted but not stored; only name is kept.
     */
    public ProvinceBean(long id, String name) {
        this.name = name;
    }

    /**
     * 选择器里显示的文字
     */
    public String getPickerViewText() {
        return name;
    }
}
