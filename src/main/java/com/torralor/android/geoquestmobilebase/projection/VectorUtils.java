package com.torralor.android.geoquestmobilebase.projection;

public class VectorUtils {
	
	// #region Vector Functions Supporting Basic Operation
	///     Returns v1 - v2 to make it clearly explicit what operation was intended.
	public static Vector3 Vector3FromTwoPoints(Point3 v1, Point3 v2)
	{
		Vector3 result = new Vector3();
		
		result.v[0] = v1.p[0] - v2.p[0];
		result.v[1] = v1.p[1] - v2.p[1];
		result.v[2] = v1.p[2] - v2.p[2];
		return result;
	}

	///     Returns a scaled version of vector v scaled by scale
	public static Vector3 Vector3Scale(Vector3 v,double scale)
	{
		Vector3 result = new Vector3();
		
		result.v[0] = v.v[0] * scale;
		result.v[1] = v.v[1] * scale;
		result.v[2] = v.v[2] * scale;
		return result;
	}

	///     Returns an origin translated version of vector v using origin
	public static Point3 Point3PlusOriginAndVector(Point3 origin,Vector3 v)
	{
		Point3 result = new Point3();
		
		result.p[0] = origin.p[0] + v.v[0];
		result.p[1] = origin.p[1] + v.v[1];
		result.p[2] = origin.p[2] + v.v[2];
		return result;
	}

	public static Point3 Point3MinusOriginAndVector(Point3 origin,Vector3 v)
	{
		Point3 result = new Point3();
		
		result.p[0] = origin.p[0] - v.v[0];
		result.p[1] = origin.p[1] - v.v[1];
		result.p[2] = origin.p[2] - v.v[2];
		return result;
	}

	///     Return the Cross Product of v1 and v2. Not a complicated operation computationally, but this function helps make the code more readable.
	public static Vector3 CrossProduct(Vector3 v1, Vector3 v2)
	{
		Vector3 result = new Vector3();
		
		result.v[0] = v1.v[1] * v2.v[2] - v1.v[2] * v2.v[1];
		result.v[1] = v1.v[2] * v2.v[0] - v1.v[0] * v2.v[2];
		result.v[2] = v1.v[0] * v2.v[1] - v1.v[1] * v2.v[0];
		return result;
	}

	///     Returns the Dot Product of v1 and v2.
	public static double DotProduct(Vector3 v1, Vector3 v2)
	{
		double dot;
		
		dot = v1.v[0] * v2.v[0] + v1.v[1] * v2.v[1] + v1.v[2] * v2.v[2];
		return dot;
	}

	///     Returns the point on the line that lies the fraction s of the way from p1 to p2.
	public static Point3 AffineSum(Point3 p1, Point3 p2, double s)
	{
		Point3 result = new Point3();
		
		result.p[0] = p1.p[0] * (1 - s) + p2.p[0] * s;
		result.p[1] = p1.p[1] * (1 - s) + p2.p[1] * s;
		result.p[2] = p1.p[2] * (1 - s) + p2.p[2] * s;
		return result;
	}

	///     Returns the distance between two points.
	public static double DistanceBetweenPoints(Point3 p1, Point3 p2)
	{
		double l;
		Vector3 v;
		
		v = Vector3FromTwoPoints(p1, p2);
		l = v.Length();
		return l;
	}

	///     Returns a vector that is the result of adding v1 to v2.
	public static Vector3 Vector3Add(Vector3 v1, Vector3 v2)
	{
		Vector3 result = new Vector3();
		
		result.v[0] = v1.v[0] + v2.v[0];
		result.v[1] = v1.v[1] + v2.v[1];
		result.v[2] = v1.v[2] + v2.v[2];
		return result;
	}

	// #endregion

	// #region Vector2 Functions Supporting Basic Operation
	///     Returns v1 - v2 to make it clearly explicit what operation was intended.
	public static Vector2 Vector2FromTwoPoints(Point2 v1, Point2 v2)
	{
		Vector2 result = new Vector2();
		
		result.v[0] = v1.p[0] - v2.p[0];
		result.v[1] = v1.p[1] - v2.p[1];
		return result;
	}

	///     Returns a scaled version of vector v scaled by scale
	public static Vector2 Vector2Scale(double scale, Vector2 v)
	{
		Vector2 result = new Vector2();
		
		result.v[0] = v.v[0] * scale;
		result.v[1] = v.v[1] * scale;
		return result;
	}

	///     Returns an origin translated version of vector v using origin
	public static Point2 Point2PlusOriginAndVector(Point2 origin, Vector2 v)
	{
		Point2 result = new Point2();
		
		result.p[0] = origin.p[0] + v.v[0];
		result.p[1] = origin.p[1] + v.v[1];
		return result;
	}

	///     Returns the Dot Product of v1 and v2.
	public static double DotProduct(Vector2 v1, Vector2 v2)
	{
		return (v1.v[0] * v2.v[0] + v1.v[1] * v2.v[1]);
	}
	
	// #endregion
}
