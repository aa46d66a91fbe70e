package com.melmedex.app.balekanapp.util.utils;

/**
 * ObjectFactory.newParcelable 创建的数据对象；没有调用方用到它的成员
 */
public class MyParcelable<E> {
}
