package com.ralrovio.io;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.triangulate.DelaunayTriangulationBuilder;

/**
 * 2D Delaunay triangulation on x and y; z is carried along. Points with the same x and y are kept
 * once, the first one inserted. The triangles are computed by JTS when they are first asked for.
 */
public class Delaunay_Triangulation {

	private ArrayList<Point_dt> vertices = new ArrayList<Point_dt>();
	/**
	 * Keyed on x and y alone, because JTS Coordinate equality is 2D. A second point at the same
	 * spot is dropped, and JTS corners map back to the Point_dt inserted first.
	 */
	private HashMap<Coordinate, Point_dt> sites = new HashMap<Coordinate, Point_dt>();
	private ArrayList<Triangle_dt> triangles = null;

	public Delaunay_Triangulation() {
	}

	public Delaunay_Triangulation(Point_dt[] points) {
		for (Point_dt p : points)
			insertPoint(p);
	}

	public void insertPoint(Point_dt p) {
		Coordinate site = new Coordinate(p.x(), p.y());
		if (sites.containsKey(site))
			return;
		p.setIndex(vertices.size());
		vertices.add(p);
		sites.put(site, p);
		// A new vertex invalidates the cached triangles.
		triangles = null;
	}

	/**
	 * @return the number of vertices
	 */
	public int size() {
		return vertices.size();
	}

	public Point_dt getVertex(int index) {
		return vertices.get(index);
	}

	public Iterator<Triangle_dt> trianglesIterator() {
		return triangles().iterator();
	}

	public int trianglesSize() {
		return triangles().size();
	}

	private ArrayList<Triangle_dt> triangles() {
		if (triangles != null)
			return triangles;
		triangles = new ArrayList<Triangle_dt>();
		// Fewer than three distinct sites give an empty list, and that list is cached too.
		if (vertices.size() < 3)
			return triangles;
		DelaunayTriangulationBuilder builder = new DelaunayTriangulationBuilder();
		builder.setSites(sites.keySet());
		Geometry tris = builder.getTriangles(new GeometryFactory());
		for (int i = 0; i < tris.getNumGeometries(); i++) {
			Coordinate[] c = tris.getGeometryN(i).getCoordinates();
			// Each JTS triangle is a closed ring, so c[0] to c[2] are its corners; the lookup
			// relies on JTS returning the input x and y unchanged.
			triangles.add(new Triangle_dt(sites.get(c[0]), sites.get(c[1]), sites.get(c[2])));
		}
		return triangles;
	}
}
