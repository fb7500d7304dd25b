/*
 * A page with no members; its name ending "7" makes it show position 6.
 */
package com.r93535.im.ui.fragment;

public class TestFragment7 extends TestFragment {
}
