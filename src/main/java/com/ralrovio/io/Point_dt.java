package com.ralrovio.io;

/**
 * A vertex of Delaunay_Triangulation: x, y and z, with its position in the triangulation's vertex
 * list. Points with equal coordinates are equal.
 */
public class Point_dt {

	private double x, y, z;
	/**
	 * Stays -1 until a triangulation inserts the point; a skipped duplicate keeps -1.
	 */
	private int index = -1;

	public Point_dt(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double x() {
		return x;
	}

	public double y() {
		return y;
	}

	public double z() {
		return z;
	}

	/**
	 * @return the position of this point in the getVertex order of its triangulation
	 */
	public int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Point_dt))
			return false;
		Point_dt p = (Point_dt) obj;
		// Compares z too, unlike the triangulation, which takes equal x and y as one site.
		return p.x == x && p.y == y && p.z == z;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) * 31 * 31 + Double.hashCode(y) * 31 + Double.hashCode(z);
	}
}
