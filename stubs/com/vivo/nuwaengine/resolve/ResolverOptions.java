// Stand-in for com.vivo.nuwaengine.resolve.ResolverOptions (Nuwa card engine SDK): where applets
// are stored, whether card clicks are intercepted, and who hears of them.
package com.vivo.nuwaengine.resolve;

import android.content.Context;

public class ResolverOptions {
    final String appletStoragePath;
    final boolean interceptClickEvent;
    final OnCardContentChangeListener listener;

    private ResolverOptions(Builder builder) {
        appletStoragePath = builder.mAppletStoragePath;
        interceptClickEvent = builder.mInterceptClickEvent;
        listener = builder.mListener;
    }

    public static class Builder {
        private String mAppletStoragePath;
        private boolean mInterceptClickEvent;
        private OnCardContentChangeListener mListener;

        public Builder(Context context) {
        }

        public Builder setAppletStoragePath(String path) {
            mAppletStoragePath = path;
            return this;
        }

        public Builder setInterceptClickEvent(boolean intercept) {
            mInterceptClickEvent = intercept;
            return this;
        }

        public Builder setOnCardContentChangeListener(OnCardContentChangeListener listener) {
            mListener = listener;
            return this;
        }

        public ResolverOptions build() {
            return new ResolverOptions(this);
        }
    }
}
