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
 * connect() looks for an account of type "com.google" on the device at once: with one the client
 * is connected (isConnected() is true straight away, on any thread) and onConnected follows on
 * the main thread; without one onConnectionFailed(SIGN_IN_REQUIRED), with no resolution, follows
 * there. disconnect() drops the connection and any answer not yet given.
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
        mConnected = AccountManager.get(mContext).getAccountsByType("com.google").length > 0;
        mPendingAnswer = new Runnable() {
            @Override
            public void run() {
                mPendingAnswer = null;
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
    public PendingResult<Status> clearDefaultAccountAndReconnect() {
        disconnect();
        connect();
        return new PendingResult<Status>() {
            @Override
            public Status await() {
                return new Status(ConnectionResult.SUCCESS);
            }
        };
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
