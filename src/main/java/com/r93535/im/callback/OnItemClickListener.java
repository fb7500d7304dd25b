/*
 * Hands the implementer the tapped entry as a ContactHorBean and expects nothing back.
 */
package com.r93535.im.callback;

import com.r93535.im.bean.ContactHorBean;

/**
 * 部门导航条目（面包屑、部门列表）的点击回调
 */
public interface OnItemClickListener {
    void onItemClick(ContactHorBean contactHorBean);
}
