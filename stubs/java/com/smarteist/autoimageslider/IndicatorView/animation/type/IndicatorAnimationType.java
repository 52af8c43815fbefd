/*
 * Stand-in for the image slider library (not served here): a small working replacement with
 * only the members this app calls.
 */
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    THIN_WORM
}
