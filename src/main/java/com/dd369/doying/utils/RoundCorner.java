/*
 * Declares an empty class with no fields or methods.
 */
package com.dd369.doying.utils;

public class RoundCorner {
}
