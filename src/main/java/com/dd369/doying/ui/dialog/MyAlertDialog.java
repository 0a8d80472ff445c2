/*
 * Declares an empty class with no fields or methods.
 */
package com.dd369.doying.ui.dialog;

public class MyAlertDialog {

}
