// Stand-in for Google Play services' GoogleApiClient (not served here; sign-in services are not
// rebuilt): it connects when the device has a Google account.
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Connecting checks for an account of type "com.google" on the device. connect() answers later
 * on the main thread: with one the client is connected and onConnected follows; without one
 * onConnectionFailed(SIGN_IN_REQUIRED), with no resolution, follows. blockingConnect() answers
 * on the calling thread. disconnect() drops the connection and any answer not yet given.
 */
public class GoogleApiClient {

    private final Context mContext;
    private final List<ConnectionCallbacks> mConnectionCallbacks;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mConnected;
    private Runnable mPendingAnswer;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mConnectionCallbacks = builder.mConnectionCallbacks;
        mFailedListeners = builder.mFailedListeners;
    }

    /**
     * Connects; does nothing while connected or while an answer is still to come.
     */
    public void connect() {
        if (mConnected || mPendingAnswer != null) {
            return;
        }
        mPendingAnswer = new Runnable() {
            @Override
            public void run() {
                mPendingAnswer = null;
                mConnected = hasAccount();
                if (mConnected) {
                    for (ConnectionCallbacks callbacks
                            : new ArrayList<ConnectionCallbacks>(mConnectionCallbacks)) {
                        callbacks.onConnected(null);
                    }
                } else {
                    ConnectionResult result =
                            new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED);
                    for (OnConnectionFailedListener listener
                            : new ArrayList<OnConnectionFailedListener>(mFailedListeners)) {
                        listener.onConnectionFailed(result);
                    }
                }
            }
        };
        mHandler.post(mPendingAnswer);
    }

    /**
     * Connects on this thread, which must not be the main one, and says how it went.
     */
    public ConnectionResult blockingConnect() {
        // The library throws when this runs on the main thread; this stub does not check.
        mConnected = hasAccount();
        return new ConnectionResult(mConnected ? ConnectionResult.SUCCESS
                : ConnectionResult.SIGN_IN_REQUIRED);
    }

    private boolean hasAccount() {
        return AccountManager.get(mContext).getAccountsByType("com.google").length > 0;
    }

    public void disconnect() {
        mConnected = false;
        if (mPendingAnswer != null) {
            mHandler.removeCallbacks(mPendingAnswer);
            mPendingAnswer = null;
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Disconnects and connects again, so the account is chosen afresh.
     */
    public void clearDefaultAccountAndReconnect() {
        disconnect();
        connect();
    }

    /**
     * The context the client was built with.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Told when the client connects or its connection is suspended.
     */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        /**
         * This stub never calls it; the library does when its service connection drops.
         */
        void onConnectionSuspended(int cause);
    }

    /**
     * Told when connecting fails.
     */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private final Context mContext;
        private final List<ConnectionCallbacks> mConnectionCallbacks =
                new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> mFailedListeners =
                new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * Every api is served through the one account, so none is kept.
         */
        public Builder addApi(Api api) {
            // The library's build() throws unless at least one api was added; this stub does not
            // check.
            return this;
        }

        /**
         * Every scope is granted with the account, so none is kept.
         */
        public Builder addScope(Scope scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            mConnectionCallbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
