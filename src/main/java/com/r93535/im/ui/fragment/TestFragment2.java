/*
 * A page with no members; its name ending "2" makes it show position 1.
 */
package com.r93535.im.ui.fragment;

public class TestFragment2 extends TestFragment {
}
