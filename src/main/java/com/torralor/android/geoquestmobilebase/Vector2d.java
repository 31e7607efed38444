/*
 * A mutable 2D vector of doubles with length, in-place normalization and dot product.
 */
package com.torralor.android.geoquestmobilebase;

public class Vector2d {

	double mX;
	double mY;
	
	Vector2d( double x, double y )
	{
		mX = x;
		mY = y;
	}

	Vector2d( double fromX, double fromY, double toX, double toY )
	{
		mX = toX - fromX;
		mY = toY - fromY;
	}

	/**
	 * Angle in radians: 0 gives (0, 1) and pi/2 gives (1, 0).
	 */
	Vector2d( double angle )
	{
		mX = Math.sin( angle );
		mY = Math.cos( angle );
	}

	Vector2d( double angle, Vector2d vec )
	{
		mX = (Math.cos(angle) * vec.mX) - (Math.sin(angle) * vec.mY);
		mY = (Math.sin(angle) * vec.mX) + (Math.cos(angle) * vec.mY);
	}

	double length()
	{
		return Math.sqrt( (mX * mX) + (mY * mY) );
	}

	/**
	 * A zero vector divides by zero and leaves both components NaN.
	 */
	void normalize()
	{
		double magnitude = Math.sqrt( (mX * mX) + (mY * mY) );
		mX /= magnitude;
		mY /= magnitude;
	}

	double dotVector2d( Vector2d vec2 )
	{
		return (mX * vec2.mX) + (mY * vec2.mY);
	}

}
