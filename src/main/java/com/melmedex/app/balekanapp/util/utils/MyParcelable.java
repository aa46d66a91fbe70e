package com.melmedex.app.balekanapp.util.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 可放进 Intent/Bundle 的数据列表（ObjectFactory.newParcelable 创建）
 */
public class MyParcelable<E> implements Parcelable {

    private List<E> data = new ArrayList<>();

    public MyParcelable() {
    }

    @SuppressWarnings("unchecked")
    protected MyParcelable(Parcel in) {
        in.readList(data, getClass().getClassLoader());
    }

    public List<E> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(data);
    }

    public static final Creator<MyParcelable> CREATOR = new Creator<MyParcelable>() {
        @Override
        public MyParcelable createFromParcel(Parcel in) {
            return new MyParcelable(in);
        }

        @Override
        public MyParcelable[] newArray(int size) {
            return new MyParcelable[size];
        }
    };
}
