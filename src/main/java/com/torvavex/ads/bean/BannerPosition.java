/*
 * Banner placement: at the top or at the bottom.
 */
package com.torvavex.ads.bean;

public enum BannerPosition {
    TOP,
    BOTTOM
}
