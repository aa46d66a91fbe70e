/*
 * Declares an empty public class with no fields or methods.
 */
package com.melmedex.app.balekanapp.global;

public class Type {

}
