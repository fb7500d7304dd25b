/*
 * A page with no members; its name ending "6" makes it show position 5.
 */
package com.r93535.im.ui.fragment;

public class TestFragment6 extends TestFragment {
}
