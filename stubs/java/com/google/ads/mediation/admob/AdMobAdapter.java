/*
 * Stand-in for Google Mobile Ads (not served here; an ad service is not rebuilt). Every load
 * answers "no fill" unless a test sets AdRequest.fill.
 */
package com.google.ads.mediation.admob;

/** Names the network whose extras a request carries; nothing else is used. */
public class AdMobAdapter {
}
