/*
 * Stand-in for the image slider library (not served here): a small working replacement with
 * only the members this app calls.
 */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    DEPTHTRANSFORMATION
}
