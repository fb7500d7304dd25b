/*
 * Bottom tab bar that inflates R.layout.footer into itself and, once the widget has been inflated
 * from XML, takes every child of the container two levels down as a selectable item. Clicking an
 * item records it as currentPosition, disables the first two children of the selected item and
 * re-enables those of every other item, and notifies the click listener only when the selection
 * changed. A quick second click on the same item also reaches the double-click listener.
 * setCurrentPosition drives the same selection path from code.
 */
package com.r93535.im.ui.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.r93535.im.R;

import java.util.ArrayList;
import java.util.List;

public class FooterWidget extends FrameLayout {

    /**
     * Container whose direct children are the items; its indexOfChild gives the position reported
     * to listeners, and childList is filled in the same order.
     */
    private ViewGroup parent;
    private List<ViewGroup> childList;
    private ViewGroup view;
    /**
     * -1 means nothing is selected yet, so the first click on any item, position 0 included,
     * counts as a change.
     */
    private int currentPosition=-1;

    private OnItemClickListener onItemClickListener;
    private OnItemDoubleClickListener onItemDoubleClickListener;

    public FooterWidget(@NonNull Context context) {
        this(context,null);
    }

    public FooterWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FooterWidget(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        childList=new ArrayList<>();
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        // With a root passed, the inflated layout is attached to this widget and the returned
        // group is this widget itself, so view.getChildAt(0) is the layout's top view.
        view = (ViewGroup) inflate(getContext(), R.layout.footer, this);
    }

    @Override
    protected void onFinishInflate() {
        // onFinishInflate runs only when the widget comes from XML; a widget built in code gets no
        // items or listeners and childList stays empty.
        super.onFinishInflate();
        if (view.getChildCount() > 0) {
            ViewGroup child1 = (ViewGroup) view.getChildAt(0);
            if (child1.getChildCount() > 0) {
                parent = (ViewGroup) child1.getChildAt(0);
                int count = parent.getChildCount();
                if (count < 0) return;
                childList.clear();
                for ( int i = 0; i < count; i++) {

                    ViewGroup child2 = (ViewGroup) parent.getChildAt(i);
                    childList.add(child2);
                    child2.setOnClickListener(new OnClickListener() {
                        // Start of the current double-click window, kept per item, so clicks on
                        // two different items never pair up.
                        private long start=0;
                        @Override
                        public void onClick(View v) {
                            // two clicks within 300 ms count as a double click
                            if (System.currentTimeMillis()-start<300){
                                if (onItemDoubleClickListener!=null){
                                    onItemDoubleClickListener.onItemDoubleClick((ViewGroup) v,parent.indexOfChild(v));
                                }
                            }else {
                                // start is left unchanged when a double click fires, so clicks at
                                // 1000, 1200 and 1400 ms give one double click at 1200, and the
                                // 1400 click, 400 ms after 1000, opens a new window.
                                start=System.currentTimeMillis();
                            }
                            // Captured before changeUI overwrites currentPosition; compared
                            // afterwards, the two values would always match.
                            int oldPosition=currentPosition;
                            changeUI(v);

                            // The second click of a double click hits the item the first click
                            // already selected, so it fires no onItemClick.
                            if (onItemClickListener != null && v instanceof ViewGroup&&oldPosition!=parent.indexOfChild(v)) {
                                onItemClickListener.onItemClick((ViewGroup) v,parent.indexOfChild(v));
                            }
                        }
                    });
                }
            }
        }
    }





    private void changeUI(View v) {
        int position = parent.indexOfChild(v);
        if(currentPosition !=position){
            currentPosition =position;
            for (int i = 0; i < childList.size(); i++) {
                ViewGroup view = childList.get(i);
                if (i==position){
                    changeEnabled(view,false);
                }else {
                    changeEnabled(view,true);
                }
            }
        }
    }

    /**
     * ViewGroup.getChildAt returns null for an index past the end, so items with fewer than two
     * children are tolerated.
     */
    private void changeEnabled(ViewGroup view, boolean isEnabled) {
        View child1 = view.getChildAt(0);
        View child2 = view.getChildAt(1);
        if(child1!=null)child1.setEnabled(isEnabled);
        if(child2!=null)child2.setEnabled(isEnabled);
    }

    /**
     * Selects the item at position as a click does, and onItemClick fires even though no click
     * happened. position must be a valid index into childList.
     */
    public void setCurrentPosition(int position){
        if(currentPosition!=position){
                changeUI(childList.get(position));
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(childList.get(position),position);
            }
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(ViewGroup v,int position);

    }

    public void setOnItemDoubleClickListener(OnItemDoubleClickListener onItemDoubleClickListener) {
        this.onItemDoubleClickListener = onItemDoubleClickListener;
    }

    public View getChild(int index){
        return childList.get(index);
    }

    public interface OnItemDoubleClickListener{
        void onItemDoubleClick(ViewGroup v,int position);
    }
}
