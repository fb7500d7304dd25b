/*
 * A page with no members; its name ending "3" makes it show position 2.
 */
package com.r93535.im.ui.fragment;

public class TestFragment3 extends TestFragment {
}
