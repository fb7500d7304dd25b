/*
 * A page with no members; its name ending "5" makes it show position 4.
 */
package com.r93535.im.ui.fragment;

public class TestFragment5 extends TestFragment {
}
