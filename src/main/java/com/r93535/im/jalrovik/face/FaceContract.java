/*
 * Pairs a face View, which shows FaceView lists and exposes its call Activity and main cell size,
 * with a Presenter that takes AIParam values through separate general and local entry points.
 */
package com.r93535.im.jalrovik.face;

import android.app.Activity;

import com.ainemo.sdk.model.AIParam;
import com.r93535.im.jalrovik.BasePresenter;
import com.r93535.im.jalrovik.BaseView;

import java.util.List;

public interface FaceContract {

    interface View extends BaseView<Presenter> {

        void showFaceView(List<FaceView> views);

        Activity getCallActivity();

        int[] getMainCellSize();
    }

    interface Presenter extends BasePresenter {

        void dealAiParam(AIParam aiParam, boolean isAiView);

        void dealLocalAiParam(AIParam aiParam, boolean isAiView);
    }

}
