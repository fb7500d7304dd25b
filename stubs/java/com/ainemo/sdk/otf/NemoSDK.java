// Stand-in for the video-meeting SDK's entry point com.ainemo.sdk.otf.NemoSDK (not served by any
// registry). It is not a meeting service: it logs an external account in locally (the answer comes
// on a background thread), places a "call" to anything that is a meeting number (digits) and
// refuses anything else with a code and a message, and keeps the call state until a hang-up.
package com.ainemo.sdk.otf;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Locale;

public class NemoSDK {

    /** Login refused: no display name or no external id. */
    private static final int LOGIN_ERROR_INVALID_ACCOUNT = 2001;
    /** Call refused: the number is not a meeting number. */
    private static final int CALL_ERROR_INVALID_NUMBER = 2;

    private static final NemoSDK INSTANCE = new NemoSDK();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean inCall;

    private NemoSDK() {
    }

    public static NemoSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Logs the account in and answers on a background thread: onFailed with a code when the name
     * or the id is empty, otherwise onSuccess with the account's call number (made from its id).
     * No network topology detection is needed.
     */
    public void loginExternalAccount(final String displayName, final String externalUserId,
                                     final ConnectNemoCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(displayName) || TextUtils.isEmpty(externalUserId)) {
                    callback.onFailed(LOGIN_ERROR_INVALID_ACCOUNT);
                    return;
                }
                long hash = externalUserId.hashCode() & 0xffffffffL;
                String number = "9" + String.format(Locale.US, "%07d", hash % 10000000L);
                callback.onSuccess(new LoginResponseData(displayName, externalUserId, number), false);
            }
        }, "NemoSDK-login").start();
    }

    /**
     * Calls a meeting number; the answer comes on the main thread. A number made of digits
     * succeeds and becomes the current call (replacing any earlier one); anything else fails with
     * a code and a message.
     */
    public void makeCall(final String number, final String password, final MakeCallResponse response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (number == null || !number.matches("[0-9]+")) {
                    response.onCallFail(CALL_ERROR_INVALID_NUMBER, "无效的会议号：" + number);
                    return;
                }
                synchronized (NemoSDK.this) {
                    inCall = true;
                }
                response.onCallSuccess();
            }
        });
    }

    /** The stand-in records nothing, so there is no recording of any call: returns null. */
    public String getRecordingUri(String number) {
        return null;
    }

    /** Ends the current call, if there is one. */
    public synchronized void hangup() {
        inCall = false;
    }

    public synchronized boolean isInCall() {
        return inCall;
    }
}
