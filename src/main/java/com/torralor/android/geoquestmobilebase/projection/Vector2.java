package com.torralor.android.geoquestmobilebase.projection;

public class Vector2 {
	
	// #region Member Data
	public double v[] = new double[2];
	// #endregion
	    
	// #region Constructors
	public Vector2()
	{
		v[0] = 0;
		v[1] = 0; 
	}

	public Vector2(double x, double y)
	{
		v[0] = x;
		v[1] = y;
	}

	public Vector2(Vector2 rhs)
	{
		v[0] = rhs.v[0];
		v[1] = rhs.v[1];
	}
	// #endregion
	    
	// #region Assignment Operator
	public final Vector2 copyFrom(Vector2 rhs)
	{
		if (this == rhs) return this;
		v[0] = rhs.v[0];
		v[1] = rhs.v[1];
		return this;
	}
	// #endregion

	// #region Equality Operators
	boolean isEqual(Vector2 rhs)
	{
		return ((v[0] == rhs.v[0]) && (v[1] == rhs.v[1]));
	}

	boolean notEqual(Vector2 rhs)
	{
		return ((v[0] != rhs.v[0]) || (v[1] != rhs.v[1]));
	}
	// #endregion

	// #region Accessors
	
	/// Length of the vector.
	public final double Length() {
		// For example, (3, 4) has a length of 5.
		double l;
		l = Math.sqrt(v[0]*v[0]+v[1]*v[1]);
		return l;
	}

	/// Convert this vector to a unit vector and return the previous
	/// magnitude.
	public final double Normalize() {
		// A zero-length vector gives NaN components, and callers check length first where that
		// matters.
		double l = Length();
		v[0] = v[0]/l;
		v[1] = v[1]/l;
		return l;
	}

	public final double x()
	{
		return v[0];
	}

	public final double y()
	{
		return v[1];
	}
	// #endregion
	    
}
