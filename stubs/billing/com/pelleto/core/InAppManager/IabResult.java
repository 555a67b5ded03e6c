// Stand-in for Google Play billing's result of an operation: a response code (0 is success) and a message.
package com.pelleto.core.InAppManager;

public class IabResult {
    int mResponse;
    String mMessage;

    /**
     * The message is kept as given; the real one appends the code's description.
     */
    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
