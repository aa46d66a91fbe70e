/*
 * Holds one custom permission name, prefixed by the app's package, as a nested string constant.
 */
package com.melmedex.app.balekanapp;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String MIPUSH_RECEIVE="com.melmedex.app.balekanapp.permission.MIPUSH_RECEIVE";
  }
}
