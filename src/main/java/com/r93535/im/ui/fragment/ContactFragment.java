/*
 * Builds the contacts tab: four entry rows that open the local, common, special and own-department
 * contact screens, and a list of top-level departments fetched for the signed-in user.
 * onCreateView inflates the layout, wires the rows to onClick, sets up the two lists and starts
 * the fetch with a progress dialog showing. The fetch reads the stored user id and JWT through
 * SPUtils. On success its callback fills the company list; otherwise it dismisses the dialog and
 * shows the server message, and error code "112" also sends the user to LoginActivity. All row
 * taps share one counter and one Handler, which debounce the launches.
 */
package com.r93535.im.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.r93535.im.R;
import com.r93535.im.adapter.ContactCompanyAdapter;
import com.r93535.im.bean.ParamsMap;
import com.r93535.im.bean.RootDept;
import com.r93535.im.callback.OKHttpCallBack2;
import com.r93535.im.http.OKAsyncClient;
import com.r93535.im.http.Request;
import com.r93535.im.ui.activity.CommonActivity;
import com.r93535.im.ui.activity.LocalContactActivity;
import com.r93535.im.ui.activity.LoginActivity;
import com.r93535.im.ui.activity.MyDeptActivity;
import com.r93535.im.ui.activity.SpecialContactActivity;
import com.r93535.im.ui.searchview.FirstSearchView;
import com.r93535.im.ui.widget.SuccinctProgress;
import com.r93535.im.util.SPUtils;
import com.r93535.im.util.ToastUtil;
import com.r93535.im.util.UIUtils;

import java.util.Map;

public class ContactFragment extends Fragment implements View.OnClickListener{

    /**
     * Shared by all four rows: it counts taps since the last pending launch ran, and that launch
     * resets it to 0.
     */
    private int clickNum = 0;
    private TextView myDept;
    private RecyclerView companyRecycle;
    private RecyclerView commonRecycle;
    private LinearLayout localLinear;
    private LinearLayout commonContactLinear;
    private LinearLayout specialLinear;
    private LinearLayout myDeptLinear;

    private ContactCompanyAdapter contactCompanyAdapter;
    /**
     * Created together with the fragment, so it posts to the looper of the thread that constructs
     * it. The delayed row launches run on it, and onDestroy clears them.
     */
    private Handler handler = new Handler();
    private FirstSearchView searchView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container, because the view returned from
        // onCreateView is attached by the fragment system.
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        localLinear = (LinearLayout) view.findViewById(R.id.localcontact);
        commonContactLinear = (LinearLayout) view.findViewById(R.id.commoncontact);
        specialLinear = (LinearLayout) view.findViewById(R.id.specialcontact);
        myDeptLinear = (LinearLayout) view.findViewById(R.id.myDeptLinear);
        myDept = (TextView) view.findViewById(R.id.myDept);
        searchView = (FirstSearchView) view.findViewById(R.id.deptContactSearch);

        localLinear.setOnClickListener(this);
        commonContactLinear.setOnClickListener(this);
        specialLinear.setOnClickListener(this);
        myDeptLinear.setOnClickListener(this);

        // initRecycleview must run before initData, because the fetch callback sets an adapter on
        // companyRecycle.
        initRecycleview(view);
        initData();
        return view;
    }

    private void initRecycleview(View view) {

        companyRecycle = (RecyclerView) view.findViewById(R.id.recycler_comcontact);
        // setHasFixedSize tells RecyclerView that item changes do not change the list's own size,
        // so it can skip relaying out the list itself.
        companyRecycle.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        companyRecycle.setLayoutManager(layoutManager);

        commonRecycle = (RecyclerView) view.findViewById(R.id.recycler_somecontact);
        commonRecycle.setHasFixedSize(true);
        LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        commonRecycle.setLayoutManager(layout);
    }

    private void initData() {
        getRootDepartment();
        // The dialog is shown after the post call returns. The success branch, the error branch,
        // onFailure and the catch below each dismiss it.
        SuccinctProgress.showSuccinctProgress(getActivity(), "正在加载中···",
                2, false, true);
    }

    private void getRootDepartment() {
        try {
            System.out.println("存储的userid=" + SPUtils.getString("userid", ""));
            // Passes "Cookie" with the stored JWT string, falling back to an empty string when
            // none is stored.
            Request request = new Request(getActivity(), "https://apps.im-service.example/services/MH00301/qmh", "Cookie", SPUtils.getString("JWT", ""));
            // The request carries the GetRootDepartment parameter map, with idType "U" and objId
            // set to the stored user id.
            Map<String, Object> paramsMap = ParamsMap.getInstance("GetRootDepartment").getParamsMap();
            paramsMap.put("idType", "U");
            paramsMap.put("objId", SPUtils.getString("userid", ""));
            request.addParamsMap(paramsMap);
            OKAsyncClient.post(request, new OKHttpCallBack2<RootDept>() {
                @Override
                public void onSuccess(Request request, final RootDept result) {
                    // The adapter is built and attached inside UIUtils.runInMainThread, so the
                    // list is changed on the main thread.
                    if (result.isSucceed()) {
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                SuccinctProgress.dismiss();
                                contactCompanyAdapter = new ContactCompanyAdapter(getActivity(), result.getEvent());
                                companyRecycle.setAdapter(contactCompanyAdapter);
                            }
                        });
                    } else {
                        SuccinctProgress.dismiss();
                        // Error code "112" sends the user to LoginActivity with flag
                        // "multiDevices"; any other code only shows the server message.
                        if (result.getErrCode().equals("112")) {
                            ToastUtil.showSafeToast(result.getMessage());
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.putExtra("flag", "multiDevices");
                            startActivity(intent);
                        } else {
                            ToastUtil.showSafeToast(result.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Request request, Exception exception) {
                    SuccinctProgress.dismiss();
                    // Falls back to a fixed network-error toast when the exception carries no
                    // message.
                    if (null == exception.getMessage())
                        ToastUtil.showSafeToast("网络错误");
                    else
                        ToastUtil.showSafeToast(exception.getMessage());
                }
            });
        } catch (Exception e) {
            // Any exception while building or posting the request only dismisses the dialog, with
            // no toast.
            SuccinctProgress.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.localcontact:
                // Debounce: each tap bumps clickNum and posts a runnable. The first runnable to
                // run after 100 ms starts the screen once, cancels every other pending runnable on
                // handler and resets the count. Example: three taps within 100 ms give clickNum 3
                // and one LocalContactActivity launch, and the two later runnables are removed.
                clickNum++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickNum == 1) {
                            startActivity(new Intent(getActivity(), LocalContactActivity.class));
                        } else if (clickNum >= 2) {
                            startActivity(new Intent(getActivity(), LocalContactActivity.class));
                        }
                        handler.removeCallbacksAndMessages(null);
                        clickNum = 0;
                    }
                }, 100);
                break;
            case R.id.commoncontact:
                clickNum++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickNum == 1) {
                            startActivity(new Intent(getActivity(), CommonActivity.class));
                        } else if (clickNum >= 2) {
                            startActivity(new Intent(getActivity(), CommonActivity.class));
                        }
                        handler.removeCallbacksAndMessages(null);
                        clickNum = 0;
                    }
                }, 100);
                break;
            case R.id.specialcontact:
                clickNum++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickNum == 1) {
                            startActivity(new Intent(getActivity(), SpecialContactActivity.class));
                        } else if (clickNum >= 2) {
                            startActivity(new Intent(getActivity(), SpecialContactActivity.class));
                        }
                        handler.removeCallbacksAndMessages(null);
                        clickNum = 0;
                    }
                }, 100);
                break;
            // This row waits 300 ms instead of 100. Because the counter and handler are shared,
            // whichever row's runnable runs first launches its screen and cancels the rest.
            // Example: tapping this row and then the local row within 100 ms opens only
            // LocalContactActivity, at about 150 ms.
            case R.id.myDeptLinear:
                clickNum++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickNum == 1) {
                            startActivity(new Intent(getActivity(), MyDeptActivity.class));
                        } else if (clickNum >= 2) {
                            startActivity(new Intent(getActivity(), MyDeptActivity.class));
                        }
                        handler.removeCallbacksAndMessages(null);
                        clickNum = 0;
                    }
                }, 300);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending row launches so none fires after the fragment is destroyed, and closes the
        // dialog if a fetch is still open.
        handler.removeCallbacksAndMessages(null);
        if(SuccinctProgress.isShowing()){
            SuccinctProgress.dismiss();
        }
        super.onDestroy();
    }
}
