package com.torralor.android.geoquestmobilebase.projection;

public class Vector3 {
	
	public double v[] = new double[3];

	public Vector3()
	{
		v[0] = 0;
		v[1] = 0;
		v[2] = 0;
	}

	public Vector3(Vector3 rhs)
	{
		// Copies the values, so the new vector does not share rhs's array.
		v[0] = rhs.v[0];
		v[1] = rhs.v[1];
		v[2] = rhs.v[2];
	}

	/// Length of the vector.
	public final double Length() {
		return Math.sqrt(v[0]*v[0]+v[1]*v[1]+v[2]*v[2]);
	}

	/// Convert this vector to a unit vector and return the previous
	/// magnitude.
	public final double Normalize() {
		double l = Length();
		// A zero-length vector gives 0/0: every component becomes NaN and 0 is returned.
		v[0] = v[0]/l;
		v[1] = v[1]/l;
		v[2] = v[2]/l;
		return l;
	}
}
