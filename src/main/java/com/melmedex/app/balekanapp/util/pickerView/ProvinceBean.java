package com.melmedex.app.balekanapp.util.pickerView;

/**
 * 单级选择器的一项：id 和显示的名字
 */
public class ProvinceBean {

    private long id;
    private String name;

    public ProvinceBean(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * 选择器里显示的文字
     */
    public String getPickerViewText() {
        return name;
    }
}
