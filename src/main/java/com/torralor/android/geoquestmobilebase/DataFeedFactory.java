/*
 * A class with no fields or methods.
 */
package com.torralor.android.geoquestmobilebase;

public class DataFeedFactory {
}
