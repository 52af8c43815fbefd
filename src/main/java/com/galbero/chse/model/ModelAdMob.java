package com.galbero.chse.model;

/**
 * Per-helper ad state; HelperAdMob creates one and keeps nothing in it yet.
 */
public class ModelAdMob {
}
