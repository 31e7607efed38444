package com.torralor.android.geoquestmobilebase.projection;

import java.util.ArrayList;

public class ProjectionUtils {
	
	/// The difference between a double value and zero that is tolerated to consider the value as zero.
	public static final double epsilon = 0.0000001; 
	
	// #region Accurate Projection
	// If the input point has a valid corresponding projection point on the
	// specified plane in 3-D space, then run through the entire sequence of
	// calculations to compute the pixel coordinates of the projection of the
	// input point on the scene containing the 3-D objects and then return
	// true.
	//
	//   INPUTS:
	//      Point3
	//	cameraLocation		// Camera Location (world coord)
	//      Point3
	//	lookAtPoint		// Where the camera is looking at (world coord)
	//      Vector3
	//	upDirection		// A vector pointing toward the camera's "up"
	//				// direction
	//      double
	//	fieldOfViewInDegrees		// Camera vertical angle of view
	//      int
	//      screen_x                 // horizontal screen resolution
	//      int
	//      screen_y                 // vertical screen resolution
	//
	//      Point3
	//      inputPoint              // The user input point 
	//
	//   OUTPUTS:
	//      return value: true if projection is possible
	//
	//      Point2
	//	outputPixel		// The pixel position on the screen where the
	//				// input point must be drawn.
	// #endregion
	public static boolean Project(Point3 cameraLocation, Point3 lookAtPoint, Vector3 upDirection, double fieldOfViewInDegrees, int screen_x, int screen_y, Point3 inputPoint, ReferenceObject<Point2> outputPixel)
	{
		// #region Initializations
		outputPixel.value.p[0] = outputPixel.value.p[1] = 0.0;
		// #endregion

		// Calculate the direction that the camera is looking.. e_look is a unit
		// vector.
		Vector3 e_look = VectorUtils.Vector3FromTwoPoints(lookAtPoint, cameraLocation);
		// e_look must be a unit vector so that it can serve directly as the plane normal (A, B, C)
		// and keep the dot product with e_p a pure cosine. If the look-at point equals the camera
		// location, the length is zero and the components become NaN.
		e_look.Normalize();

		// Compute the e_u (e sub u) direction for the camera. This is simply the
		// "right" of the camera
		Vector3 e_u = VectorUtils.CrossProduct(new Vector3(e_look), new Vector3(upDirection));
		// If upDirection is parallel to the gaze, the cross product is zero and normalizing yields
		// NaN. e_v needs no normalization because e_u and e_look are perpendicular unit vectors.
		e_u.Normalize();

		// Compute the direction for the camera's "up".
		Vector3 e_v = VectorUtils.CrossProduct(new Vector3(e_u), new Vector3(e_look));

		// The distance of the imaging plane from the COP
		final double projectionViewPlaneDistanceFromCameraInMM = 1.0;

		// Compute the height of the imaging plane in mm (degrees to radians with pi taken as 3.141592654)
		final double heightOfImagingPlaneInMm = projectionViewPlaneDistanceFromCameraInMM *
                						Math.tan(0.017453292522222223 * fieldOfViewInDegrees / 2.0);

		// Compute the width of the imaging plane in mm
		final double widthOfImagingPlaneInMm = heightOfImagingPlaneInMm * ((double) screen_x / (double) screen_y);

		// Calculate the center coordinate of the imaging plane.. this is the
		// projection reference point
		Point3 PRP = VectorUtils.Point3PlusOriginAndVector(cameraLocation, VectorUtils.Vector3Scale(e_look, projectionViewPlaneDistanceFromCameraInMM));

		// Curious how this works? Just compute the plane cooefficients from the
		// plane equation Ax + By + Cz + D = 0

		double A = e_look.v[0];
		double B = e_look.v[1];
		double C = e_look.v[2];

		// The plane has normal e_look and passes through PRP. With a unit normal, D equals minus
		// the signed distance of PRP from the origin along e_look.
		double D = -(PRP.p[0] * A + PRP.p[1] * B + PRP.p[2] * C);

		// Calculate the direction vector pointing from the center of
		// projection to the observed point
		Vector3 e_p = VectorUtils.Vector3FromTwoPoints(inputPoint, cameraLocation);
		e_p.Normalize();

		double projectedCameraLookAtDotDirectionFactor = VectorUtils.DotProduct(new Vector3(e_look), new Vector3(e_p));

		// Make sure that the projection of the direction of the camera's
		// gaze onto the direction vector is not 0.0 as that would create
		// a divide by zero when determining the scale value used to scale
		// the direction vector to get the projected point.
		// Also, if the camera's gaze direction is oriented away from the target
		// object, then the inputPoint is not in front of the camera so the
		// result
		// of scaling e_p would result in a negative scalar ("t") value which
		// would project the point behind the camera's image plane.
		if ((ProjectionUtils.NearZero(projectedCameraLookAtDotDirectionFactor) || (projectedCameraLookAtDotDirectionFactor < 0.0)))
		{
			return false;
		}

		// Calculate the magnitude of the direction vector from the camera
		// to the imaging plane
		double t = -(cameraLocation.p[0] * A + D + cameraLocation.p[1] * B + cameraLocation.p[2] * C) / projectedCameraLookAtDotDirectionFactor;
		// The earlier dot-product check already makes the denominator positive, so this only
		// rejects a camera lying on the far side of the plane.
		if (t < 0.0)
			return false;

		Point3 p_s = VectorUtils.Point3PlusOriginAndVector(cameraLocation, VectorUtils.Vector3Scale(e_p, t));

		// For the three axes, find the two planes on which to project. This
		// avoids using plane equations in the form x=f(y,z), y=f(x,z), or
		// z=f(x,y)
		// and resolving each as a planar coordinate mapping problem
		int x = 0;
		int y = 1;

		double A_abs = Math.abs(A);
		double B_abs = Math.abs(B);
		double C_abs = Math.abs(C);

		// Drop the axis where the plane normal is largest, so the two remaining axes give the
		// best-conditioned 2x2 system. For example, with normal (0.9, 0.3, 0.3), y and z are used.
		if (A_abs >= B_abs && A_abs >= C_abs)
		{
			x = 1;
			y = 2; // ignore x, use y and z
		}
		else if (B_abs >= A_abs && B_abs >= C_abs)
		{
			x = 2;
			y = 0; // ignore y, use x and z
		}

		// Solve for the offsets of p_s from the projection reference point
		// along the camera's "right" and "up" directions
		ReferenceObject<Double> dR = new ReferenceObject<Double>(0.0);
		ReferenceObject<Double> dU = new ReferenceObject<Double>(0.0);

		// This solves dR*e_u + dU*e_v = PRP - p_s on two axes. The sign convention follows
		// LinearSolve's c and f terms.
		if (ProjectionUtils.LinearSolve(e_u.v[x],e_v.v[x],PRP.p[x]-p_s.p[x],
			e_u.v[y],e_v.v[y],PRP.p[y]-p_s.p[y], dR,dU))
		{
			// Scale our projected coords for the imaging plane width and height
			dU.value /= heightOfImagingPlaneInMm;
			dR.value /= widthOfImagingPlaneInMm;

			// The entire screen's 4 field of views extends from the center
			// of the screen to the top, bottom and two sides

			// dR and dU now range from -1 to 1; map them to pixel
			// coordinates around the center of the screen
			outputPixel.value.p[0] = (double)screen_x * 0.5 + dR.value * ((double) screen_x * 0.5);
			// Pixel y grows with dU, so whether up maps to larger y depends on the caller's screen
			// origin. Points outside the field of view fall outside 0..screen_x or 0..screen_y;
			// they are not clipped.
			outputPixel.value.p[1] = (double)screen_y * 0.5 + dU.value * ((double) screen_y * 0.5);

			return true;
		}

		return false;
	}
	
	// #region Triangle Functions
	static void LargestTriangleInHull(ArrayList<Point2> hull, ReferenceObject<Integer> v0,
			ReferenceObject<Integer> v1, ReferenceObject<Integer> v2) {
		// hull indices of the triangle currently examined
		int a = 0;
		int b = 1;
		int c = 2;
		
		int l = hull.size();
		v0.value = a;
		v1.value = b;
		v2.value = c;

		for(;;){
			// move c forward as long as the triangle grows
			if (TriArea(hull.get(a),hull.get(b),hull.get(c)) <=
					TriArea(hull.get(a),hull.get(b),hull.get((c + 1) % l))){
				c = (c + 1) % l;
				continue;
			}
			// then move b forward as long as the triangle grows, checking c again after each step
			if (TriArea(hull.get(a),hull.get(b),hull.get(c)) <=
					TriArea(hull.get(a),hull.get((b + 1) % l),hull.get(c))){
				b = (b + 1) % l;
				continue;
			}
			// keep the largest triangle found so far
			if (TriArea(hull.get(a),hull.get(b),hull.get(c)) >
				TriArea (hull.get(v0.value),	hull.get(v1.value),hull.get(v2.value))){
				v0.value = a;
				v1.value = b;
				v2.value = c;
			}
			a = (a + 1) % l;
			// These steps keep a, b and c distinct after a advances.
			if (a == b) b = (b + 1) % l;
			if (b == c) c = (c + 1) % l;
			// stop when a comes back to the first point
			if (a == 0) break ;
		}
	}

	/**
	 * Returns the interior angles in radians. A repeated vertex gives a zero vector, and
	 * normalizing it produces NaN.
	 */
	static void TriAngles(Point2 a, Point2 b, Point2 c, ReferenceObject<Double> angleA,
			ReferenceObject<Double> angleB, ReferenceObject<Double> angleC) {
		Vector2 vA, vB, vC;

		vC = VectorUtils.Vector2FromTwoPoints(a, c);
		vB = VectorUtils.Vector2FromTwoPoints(a, b);
		vB.Normalize(); vC.Normalize();
		angleA.value = Math.acos(VectorUtils.DotProduct(new Vector2(vC),new Vector2(vB)));

		vC  = VectorUtils.Vector2FromTwoPoints(b, a); 
		vA  = VectorUtils.Vector2FromTwoPoints(b, c);
		vA.Normalize(); vC.Normalize();
		angleB.value = Math.acos(VectorUtils.DotProduct(new Vector2(vC),new Vector2(vA)));
		// the interior angles of a triangle sum to pi
		angleC.value = 3.141592654 - (angleA.value + angleB.value);
	}
	
	public static double TriArea(Point2 a, Point2 b, Point2 c) {
		double area;

		// This is the shoelace formula; the sign gives orientation and is discarded. For example,
		// (0,0), (2,0), (0,2) gives 2.
		area = ((a.x()*(b.y()-c.y()))+(b.x()*(c.y()-a.y()))+(c.x()*(a.y()-b.y())))/2.0;
		return(Math.abs(area));
	}	
	
	/**
	 * This maps w_s from the w frame into the s frame by writing it in terms of w_1 + s*(w_2-w_1)
	 * + u*(w_3-w_1) and reusing s and u with the s points. It returns false if the w points are
	 * coincident or collinear.
	 */
	public static boolean TransformCoordinates(Point2 w_1, Point2 s_1, Point2 w_2, Point2 s_2,
			   Point2 w_3, Point2 s_3, Point2 w_s, ReferenceObject<Point2> s_s) {
		Vector2 wU, wV;
		Vector2 sU, sV;
		ReferenceObject<Double> s = new ReferenceObject<Double>(0.0);
		ReferenceObject<Double> u = new ReferenceObject<Double>(0.0);

		wU = VectorUtils.Vector2FromTwoPoints(w_2, w_1); wV = VectorUtils.Vector2FromTwoPoints(w_3, w_1);
		if (NearZero(wU.Length()) || NearZero(wV.Length()))
			return(false);
		if (LinearSolve(wU.x(), wV.x(), w_1.x()-w_s.x(),
				wU.y(), wV.y(), w_1.y()-w_s.y(), s, u)) {
		sU = VectorUtils.Vector2FromTwoPoints(s_2, s_1); sV = VectorUtils.Vector2FromTwoPoints(s_3, s_1);
		// The result is s_1 + s*sU + u*sV, an affine map fixed by the three point pairs.
		s_s.value = VectorUtils.Point2PlusOriginAndVector(VectorUtils.Point2PlusOriginAndVector(s_1, 
				VectorUtils.Vector2Scale(s.value,sU)),
				VectorUtils.Vector2Scale(u.value,sV));
		return(true);
		}
		else return(false);
		}

	// #region Numerical Utility Functions

	///     Returns true if the value is near zero.
	public static boolean NearZero(double x) {
		// The threshold is absolute, not relative, so very small but valid geometries count as
		// zero.
		return (Math.abs(x) < epsilon);
	}

	/**
	 * This solves a*x + b*y + c = 0 and d*x + e*y + f = 0 by Cramer's rule. It returns false and
	 * leaves x and y untouched when the determinant is near zero.
	 */
	public static boolean LinearSolve(double a, double b, double c,
			double d, double e, double f,
			ReferenceObject<Double> x, ReferenceObject<Double> y)
	{
		double dt = a * e - b * d;
		if (NearZero(dt)) return false;
		// For example, a=1, b=0, c=-2, d=0, e=1, f=-3 gives x=2, y=3.
		x.value = (b * f - e * c) / dt;
		y.value = (d * c - a * f) / dt;
		return true;
	}
	//#endregion

	
}
