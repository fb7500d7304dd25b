// Stand-in for com.baoyz.swipemenulistview.BaseSwipListAdapter (not served by any registry), an
// interface here: an adapter given to SwipeMenuListView may implement it to say which rows can
// be swiped open.
package com.baoyz.swipemenulistview;

public interface BaseSwipListAdapter {

    boolean getSwipEnableByPosition(int position);
}
