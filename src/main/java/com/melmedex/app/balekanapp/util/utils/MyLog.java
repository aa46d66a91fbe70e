/*
 * Declares an empty class with no fields or methods.
 */
package com.melmedex.app.balekanapp.util.utils;

public class MyLog {
}
