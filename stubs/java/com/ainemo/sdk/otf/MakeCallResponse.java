// Stand-in for the video-meeting SDK's com.ainemo.sdk.otf.MakeCallResponse (not served by any
// registry): the answer to NemoSDK.makeCall.
package com.ainemo.sdk.otf;

public interface MakeCallResponse {

    void onCallSuccess();

    void onCallFail(int error, String msg);
}
