package com.raizlabs.android.dbflow.config;

// Stand-in for DBFlow's FlowConfig (not on the registry): carries the application context.

import android.content.Context;

public final class FlowConfig {

    private final Context context;

    private FlowConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public FlowConfig build() {
            return new FlowConfig(context);
        }
    }
}
