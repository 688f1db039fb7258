package com.ralrovio.io;

/**
 * A triangle of Delaunay_Triangulation. A triangle without a third corner is an outer half-plane.
 */
public class Triangle_dt {

	private Point_dt a, b, c;

	Triangle_dt(Point_dt a, Point_dt b, Point_dt c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}

	public Point_dt p1() {
		return a;
	}

	public Point_dt p2() {
		return b;
	}

	public Point_dt p3() {
		return c;
	}

	/**
	 * The test expects false for triangles that Delaunay_Triangulation builds from JTS output.
	 */
	public boolean isHalfplane() {
		return c == null;
	}
}
