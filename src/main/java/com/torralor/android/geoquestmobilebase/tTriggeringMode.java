package com.torralor.android.geoquestmobilebase;

//	# Represents triggering modes.
public class tTriggeringMode extends Object {
//  PUBLIC VARIABLES

    // No content will be triggered.
    public static final tTriggeringMode kNoTriggering = new tTriggeringMode(0);

    // In addition to the asset, there are content items that should be
    //	triggered for this asset as well.
    public static final tTriggeringMode kContent = new tTriggeringMode(1);

    // Only triggered if user previously shows interest in information
    //	view of asset.
    public static final tTriggeringMode kInfoView = new tTriggeringMode(2);

//  PRIVATE VARIABLES

    private final int val;

//  PRIVATE METHODS

    // Private constructor prevents instantiations from other classes
    //
    private tTriggeringMode(int value) {
        // Instances are compared by identity, and the three constants are the only ones that can
        // exist; val is kept only so toInt can report it.
        val = value;
    }

//  PUBLIC METHODS
    public int toInt() {
        // Returns 0, 1 or 2 for the three constants above.
        return val;
    }
}
