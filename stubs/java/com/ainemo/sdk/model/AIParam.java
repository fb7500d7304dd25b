// Stand-in for the video-meeting SDK's com.ainemo.sdk.model.AIParam (not served by any registry).
// The app only passes it through its face contract as a type; the stand-in SDK produces none.
package com.ainemo.sdk.model;

public class AIParam {
}
