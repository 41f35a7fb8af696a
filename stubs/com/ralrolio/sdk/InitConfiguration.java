// Stand-in for the RalroLio own-ad SDK (an ad SDK that can't be had here): init succeeds; ads stay
// unavailable unless Combo.setServeTestAds(true) was called; nothing is sent and nothing paid.
package com.ralrolio.sdk;

public class InitConfiguration {
    private InitConfiguration() {
    }

    public static class Builder {
        public Builder appKey(String appKey) {
            return this;
        }

        public Builder preloadAdTypes(Combo.AD_TYPE... types) {
            return this;
        }

        public Builder isProxy(boolean proxy) {
            return this;
        }

        public Builder logEnable(boolean enable) {
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration();
        }
    }
}
