// Stand-in for the Bankey ad SDK's banner positions.
package com.bankey.plugin.ads;

public enum AdBannerType {
    CENTER_BOTTOM
}
