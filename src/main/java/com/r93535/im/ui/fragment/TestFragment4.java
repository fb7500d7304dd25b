/*
 * A page with no members; its name ending "4" makes it show position 3.
 */
package com.r93535.im.ui.fragment;

public class TestFragment4 extends TestFragment {
}
