// Stand-in for the video-meeting SDK's com.ainemo.sdk.otf.LoginResponseData (not served by any
// registry): what a login gives back, the account's display name, external id and call number.
package com.ainemo.sdk.otf;

public class LoginResponseData {

    private final String displayName;
    private final String externalUserId;
    private final String callNumber;

    LoginResponseData(String displayName, String externalUserId, String callNumber) {
        this.displayName = displayName;
        this.externalUserId = externalUserId;
        this.callNumber = callNumber;
    }

    @Override
    public String toString() {
        return callNumber + " (" + displayName + ", " + externalUserId + ")";
    }
}
