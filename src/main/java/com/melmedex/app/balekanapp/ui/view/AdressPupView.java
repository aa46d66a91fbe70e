/*
 * Empty class with no fields or methods and no behaviour.
 */
package com.melmedex.app.balekanapp.ui.view;

public class AdressPupView {

}
