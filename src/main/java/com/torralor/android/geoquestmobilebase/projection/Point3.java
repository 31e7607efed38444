/*
 * Holds a 3-D point as a three-element array p that callers may read and write directly.
 * Constructors and copyFrom copy values component by component, the equality methods compare each
 * component exactly, and asArray exposes the same array.
 */
package com.torralor.android.geoquestmobilebase.projection;

public class Point3 {

	// #region Member Data
	public double p[] = new double[3];
	// #endregion
	    
	// #region Constructors
	public Point3()
	{
		p[0] = 0;
		p[1] = 0;
		p[2] = 0;
	}

	public Point3(double x, double y, double z)
	{
		p[0] = x;
		p[1] = y;
		p[2] = z;
	}

	public Point3(Point3 rhs)
	{
		p[0] = rhs.p[0];
		p[1] = rhs.p[1];
		p[2] = rhs.p[2];
	}
	// #endregion
	    
	// #region Assignment Operator
	public final Point3 copyFrom(Point3 rhs)
	{
		if (this == rhs) return this;
		p[0] = rhs.p[0];
		p[1] = rhs.p[1];
		p[2] = rhs.p[2];
		return this;
	}
	// #endregion

	// #region Equality Operators
	boolean isEqual(Point3 rhs)
	{
		// Exact comparison with no tolerance, so values differing only by rounding are unequal.
		return ((p[0] == rhs.p[0]) && (p[1] == rhs.p[1]) && (p[2] == rhs.p[2]));
	}

	boolean notEqual(Point3 rhs)
	{
		return ((p[0] != rhs.p[0]) || (p[1] != rhs.p[1]) || (p[2] != rhs.p[2]));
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

	public final double z()
	{
		return p[2];
	}
	// #endregion  

	double[] asArray() {
		// Returns the live array, not a copy; writes through it change this point.
		return p; 
	}
}
