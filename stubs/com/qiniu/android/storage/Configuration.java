// Stand-in for the Qiniu storage SDK (com.qiniu.android), which is not served.
// Where uploads go. The upload host is the one the client gives (Builder.upHost); when it gives
// none, the system property qiniu.upload.host names it (e.g. http://localhost:8090 for the cloud
// stand-in server). A host given without a scheme gets https or http after useHttps.
package com.qiniu.android.storage;

public final class Configuration {
    final String upHost;
    final int connectTimeout;
    final int responseTimeout;

    private Configuration(Builder builder) {
        String host = builder.upHost != null ? builder.upHost : System.getProperty("qiniu.upload.host");
        if (host != null && !host.contains("://")) {
            host = (builder.useHttps ? "https://" : "http://") + host;
        }
        this.upHost = host;
        this.connectTimeout = builder.connectTimeout;
        this.responseTimeout = builder.responseTimeout;
    }

    public static class Builder {
        private boolean useHttps = true;
        private String upHost;
        private int connectTimeout = 10;
        private int responseTimeout = 60;

        public Builder useHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Builder upHost(String upHost) {
            this.upHost = upHost;
            return this;
        }

        public Builder connectTimeout(int seconds) {
            this.connectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            this.responseTimeout = seconds;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
