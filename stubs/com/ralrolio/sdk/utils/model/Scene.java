// Stand-in for the RalroLio own-ad SDK (an ad SDK that can't be had here): init succeeds; ads stay
// unavailable unless Combo.setServeTestAds(true) was called; nothing is sent and nothing paid.
package com.ralrolio.sdk.utils.model;

public class Scene {
    public Scene(String name) {
    }
}
