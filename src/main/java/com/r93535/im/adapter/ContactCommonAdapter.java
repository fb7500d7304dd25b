/*
 * Declares an empty class with no fields or methods.
 */
package com.r93535.im.adapter;

public class ContactCommonAdapter {
}
