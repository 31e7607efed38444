/*
 * Plain mutable pair of double coordinates, defaulting to the origin.
 */
package com.torralor.android.geoquestmobilebase;

public class CGPoint {
	double x;
	double y;
	
	public CGPoint() {
		x = 0.0;
		y = 0.0;
	}
	
	
	public CGPoint( double iX , double iY )
	{
		x = iX;
		y = iY;
	}
	
}
