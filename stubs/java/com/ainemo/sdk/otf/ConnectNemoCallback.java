// Stand-in for the video-meeting SDK's com.ainemo.sdk.otf.ConnectNemoCallback (not served by any
// registry): the answer to NemoSDK.loginExternalAccount, given on a background thread.
package com.ainemo.sdk.otf;

public interface ConnectNemoCallback {

    void onFailed(int code);

    void onSuccess(LoginResponseData responseData, boolean isNeedNetworkTopologyDetection);

    void onNetworkTopologyDetectionFinished(LoginResponseData responseData);
}
