// Stand-in for the Qiniu storage SDK (com.qiniu.android), which is not served.
// Where uploads go. The upload host is the one the client gives (Builder.upHost); when it gives
// none, the system property qiniu.upload.host names it at the time of each upload (the address of
// the cloud storage stand-in server). A host given without a scheme gets https or http after
// useHttps.
package com.qiniu.android.storage;

public final class Configuration {
    private final String givenHost;
    private final boolean useHttps;
    final int connectTimeout;
    final int responseTimeout;

    private Configuration(Builder builder) {
        this.givenHost = builder.upHost;
        this.useHttps = builder.useHttps;
        this.connectTimeout = builder.connectTimeout;
        this.responseTimeout = builder.responseTimeout;
    }

    String upHost() {
        String host = givenHost != null ? givenHost : System.getProperty("qiniu.upload.host");
        if (host != null && !host.contains("://")) {
            host = (useHttps ? "https://" : "http://") + host;
        }
        return host;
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
