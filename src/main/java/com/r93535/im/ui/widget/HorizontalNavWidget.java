/*
 * Breadcrumb row kept as two parallel sequences: list holds the ContactHorBean entries, and the
 * child at the same index is a horizontal LinearLayout with the entry's TextView at child 0 and an
 * arrow ImageView at child 1. addOneView appends an entry, while removeLastView and showView cut
 * the tail and restyle the new last entry gray with its arrow hidden. Entries before the last are
 * lable_blue with a visible arrow. removeLastView never removes the root entry created in the
 * constructor. fullScrollRight asks an attached scroll view to scroll on the next layout pass.
 */
package com.r93535.im.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.r93535.im.R;
import com.r93535.im.bean.ContactHorBean;
import com.r93535.im.callback.OnItemClickListener;
import com.r93535.im.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizontalNavWidget extends LinearLayout {
    /**
     * Index i here describes getChildAt(i); every method below relies on that to find an entry's
     * text and arrow.
     */
    private List<ContactHorBean> list = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private HorizontalScrollView horizontalScrollView;
    /**
     * Set by fullScrollRight and cleared in onLayout once the scroll is requested, so each call
     * scrolls at most once.
     */
    private boolean startScroll = false;
    private int focusRight;

    public HorizontalNavWidget(Context context) {
        this(context, null);
    }

    public HorizontalNavWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalNavWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        ContactHorBean contactHorBean = new ContactHorBean();
        contactHorBean.setId("");
        contactHorBean.setDeptName("联系人");
        addOneView(contactHorBean);
    }

    public void addOneView(ContactHorBean contactDepartment) {
        list.add(contactDepartment);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(HORIZONTAL);
        addView(linearLayout);
        // The params exist only after addView, which gives the child default LinearLayout params;
        // they are then edited in place.
        LayoutParams layoutParams = (LayoutParams) linearLayout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        TextView textView = new TextView(getContext());
        textView.setText(contactDepartment.getDeptName());
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The handler captures this call's bean, so each entry reports its own bean
                    // whatever is added or removed later.
                    onItemClickListener.onItemClick(contactDepartment);
                }
            }
        });
        // Only the first entry starts in lable_blue; later ones start gray and turn the previous
        // entry blue just below.
        textView.setTextColor(getResources().getColor(list.size() == 1 ? R.color.lable_blue : R.color.gray));
        if (list.size() > 1) {
            // The new layout already sits at index size - 1, so size - 2 is the previous entry;
            // with the root plus two entries that is child 1.
            ViewGroup oldLayout = (ViewGroup) getChildAt(list.size() - 2);
            TextView oldTextView = (TextView) oldLayout.getChildAt(0);
            oldTextView.setTextColor(getResources().getColor(R.color.lable_blue));
            View childAt = oldLayout.getChildAt(1);
            childAt.setVisibility(VISIBLE);
        }
        linearLayout.addView(textView);
        LayoutParams textParams = (LayoutParams) textView.getLayoutParams();
        textParams.width = LayoutParams.WRAP_CONTENT;
        textParams.height = LayoutParams.MATCH_PARENT;
        textParams.gravity = Gravity.CENTER_VERTICAL;
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.right);
        imageView.setVisibility(GONE);
        linearLayout.addView(imageView);
        LayoutParams imageParams = (LayoutParams) imageView.getLayoutParams();
        imageParams.width = UIUtils.dip2px(20);
        imageParams.height = UIUtils.dip2px(20);
        imageParams.gravity = Gravity.CENTER_VERTICAL;
    }

    public List<ContactHorBean> getList() {
        return list;
    }

    public void removeLastView() {
        // The size check keeps the root: with [root, A, B], B is removed and A turns gray with its
        // arrow hidden.
        if (list.size() > 1) {
            int index = list.size() - 1;
            list.remove(index);
            View view = getChildAt(index);
            removeView(view);
            ViewGroup oldLayout = (ViewGroup) getChildAt(index - 1);
            TextView textView = (TextView) oldLayout.getChildAt(0);
            textView.setTextColor(getResources().getColor(R.color.gray));
            View childAt = oldLayout.getChildAt(1);
            childAt.setVisibility(GONE);
        }
    }

    public boolean containsView(ContactHorBean contactDepartment) {
        // Membership follows ContactHorBean's equals, as List.contains does.
        return list.contains(contactDepartment);
    }

    public ContactHorBean getLast() {
        // Returns null while only the root is present, so the root is never reported as the last
        // entry.
        if (list.size() > 1) {
            return list.get((list.size() - 1));
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void showView(ContactHorBean contactDepartment) {
        // contactDepartment must already be in list; otherwise indexOf gives -1 and there is no
        // layout at index -1 to restyle.
        int index = list.indexOf(contactDepartment);
        // Removing from the end keeps lower indices valid: for [root, A, B, C] and A, indices 3
        // and 2 go and A becomes the gray tail.
        for (int i = list.size() - 1; i >= index + 1; i--) {
            list.remove(i);
            removeView(getChildAt(i));
        }
        ViewGroup oldLayout = (ViewGroup) getChildAt(index);
        TextView textView = (TextView) oldLayout.getChildAt(0);
        textView.setTextColor(getResources().getColor(R.color.gray));
        View childAt = oldLayout.getChildAt(1);
        childAt.setVisibility(GONE);
    }

    public void fullScrollRight() {
        focusRight = FOCUS_RIGHT;
        startScroll = true;
        // invalidate only schedules a redraw; the scroll waits for the next onLayout, by which
        // time views added just before have been laid out.
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (horizontalScrollView != null && startScroll) {
            horizontalScrollView.fullScrollH(focusRight);
            startScroll = false;
        }
    }

    public void setHorizontalScrollView(HorizontalScrollView horizontalScrollView) {
        this.horizontalScrollView = horizontalScrollView;
    }
}
