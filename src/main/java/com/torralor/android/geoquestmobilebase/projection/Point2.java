package com.torralor.android.geoquestmobilebase.projection;

public class Point2 {

	// #region Member Data
	public double p[] = new double[2];
	// #endregion
	    
	// #region Constructors
	public Point2()
	{
		p[0] = 0;
		p[1] = 0; 
	}

	public Point2(double x, double y)
	{
		p[0] = x;
		p[1] = y;
	}

	public Point2(Point2 rhs)
	{
		p[0] = rhs.p[0];
		p[1] = rhs.p[1];
	}
	// #endregion
	    
	// #region Assignment Operator
	public final Point2 copyFrom(Point2 rhs)
	{
		// A self-copy returns early; otherwise the values are copied, and the arrays are never
		// shared.
		if (this == rhs) return this;
		p[0] = rhs.p[0];
		p[1] = rhs.p[1];
		return this;
	}
	// #endregion

	// #region Equality Operators
	boolean isEqual(Point2 rhs)
	{
		// This uses exact floating-point comparison with no epsilon tolerance.
		return ((p[0] == rhs.p[0]) && (p[1] == rhs.p[1]));
	}

	boolean notEqual(Point2 rhs)
	{
		return ((p[0] != rhs.p[0]) || (p[1] != rhs.p[1]));
	}
	// #endregion

	// #region Accessors
	public final double x()
	{
		return p[0];
	}

	public final double y()
	{
		return p[1];
	}
	// #endregion
	
}
