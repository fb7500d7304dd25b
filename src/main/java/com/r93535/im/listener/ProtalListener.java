/*
 * Callback contract that hands the clicked image's ProtalBean.SysItem to its implementer.
 */
package com.r93535.im.listener;

import com.r93535.im.bean.ProtalBean;

public interface ProtalListener {
	public void onImageClick(ProtalBean.SysItem sysItem);
}
