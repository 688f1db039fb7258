/*
 * Checks the io readers against the small files VolveTestData lays out once before all tests: the
 * grid shell and its shadow shell, surfaces and DFN, well HDF5 lookups, the well, horizon and
 * fault text files, the large-scale well CSV and Delaunay_Triangulation. Expected sizes and values
 * are derived from the test data's constants: 108 x 100 x 63 cells of 10 m, a top at 2000 m, 5 m
 * layers and the MAPAXES offset. Some tests write scratch files into the working directory.
 */
package com.ralrovio.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The GRDECL and well HDF5 readers, the text file readers and the triangulation. */
class GridAndFilesTest {

	private static final String FILES = VolveTestData.VOLVE + "Geophysical_Interpretations/";

	@BeforeAll
	static void data() throws Exception {
		VolveTestData.layOut();
	}

	@Test
	void gridShellAndShadowShell() {
		PH_GRDECL_HDF_IO reader = new PH_GRDECL_HDF_IO(VolveTestData.VOLVE + "volve_grdecl_project.petrabytes");
		// The arguments match the NI, NJ, NK grid VolveTestData writes, so the shell covers every
		// cell.
		reader.readGridDataHDF(0, 0, 0, 108, 100, 63);
		// top and bottom, left and right, front and back faces, a quad a cell face
		int quads = 2 * 108 * 100 + 2 * 100 * 63 + 2 * 108 * 63;
		float[] points = reader.getGridPoints();
		int[] inds = reader.getGridIndices();
		// 47808 quads (21600 + 12600 + 13608); 12 floats a quad are four x, y, z corners, 6
		// indices are its two triangles.
		assertEquals(quads * 12, points.length);
		assertEquals(quads * 6, inds.length);
		// The first corner is the MAPAXES offset at z -TOP; the next lies one 10 m cell east.
		assertArrayEquals(new float[] {435000, 6478000, -2000, 435010, 6478000, -2000}, Arrays.copyOf(points, 6));
		assertArrayEquals(new int[] {0, 3, 2, 0, 1, 3}, Arrays.copyOf(inds, 6));
		// Top faces come first, 108 x 100 quads of 12 floats, so the bottom faces start here at z
		// -(2000 + 63 x 5) = -2315.
		int bottom = 108 * 100 * 12;
		assertEquals(-2315, points[bottom + 2]);
		// shadow shell: 11 x 10 samples on top and bottom, 8 corners, all triangles inside
		float[] shadow = reader.getShadowPoints();
		int[] shadowInds = reader.getShadowInds();
		// 228 points of 3 floats, 684 in all.
		assertEquals((110 + 110 + 8) * 3, shadow.length);
		// 11 x 10 samples make 10 x 9 squares, two triangles each, 180 a face; the last 24 indices
		// are 8 side triangles.
		assertEquals(2 * 180 * 3 + 24, shadowInds.length);
		// the first side triangle joins two top corners to a bottom one
		int corner = shadow.length / 3 - 8;
		// corner = 228 - 8 = 220; the side triangles follow the 360 top and bottom ones.
		assertArrayEquals(new int[] {corner, corner + 1, corner + 5}, Arrays.copyOfRange(shadowInds, 2 * 180 * 3, 2 * 180 * 3 + 3));
		// The first 540 indices must reach z -2000 only, the next 540 z -2315 only.
		for (int i = 0; i < 180 * 3; i++) {
			assertEquals(-2000, shadow[shadowInds[i] * 3 + 2]);
			assertEquals(-2315, shadow[shadowInds[i + 180 * 3] * 3 + 2]);
		}
	}

	@Test
	void surfacesAndDfn() {
		PH_GRDECL_HDF_IO reader = new PH_GRDECL_HDF_IO(VolveTestData.VOLVE + "volve_grdecl_project.petrabytes");
		assertTrue(reader.readSurfaceDataHDF(1));
		assertArrayEquals(new String[] {"Top_Hugin"}, reader.getsurfNames());
		// The 16 input points are (n % 4 * 100, n / 4 * 100, -TOP - n): 18 triangles over the 4 x 4 square.
		float[] points = reader.getsurfPoints()[0];
		int[] inds = reader.getsurfInds()[0];
		// 16 points x 3 floats = 48; 3 x 3 squares x 2 triangles x 3 indices = 54.
		assertEquals(48, points.length);
		assertEquals(54, inds.length);
		Set<Integer> used = new HashSet<>();
		for (int i : inds) {
			used.add(i);
			// Subtracting X_MIN and Y_MIN removes the MAPAXES offset the reader applies.
			float x = points[i * 3] - VolveTestData.X_MIN, y = points[i * 3 + 1] - VolveTestData.Y_MIN;
			assertEquals(0, x % 100 + y % 100);
			// z = -TOP - n with n = y / 100 x 4 + x / 100; x 200, y 100 gives n 6 and z -2006.
			assertEquals(-VolveTestData.TOP - (y / 100 * 4 + x / 100), points[i * 3 + 2]);
		}
		// Every input point ends in some triangle.
		assertEquals(16, used.size());
		assertTrue(reader.readDFNdata());
		// The DFN connectivities come back flattened in row order.
		assertArrayEquals(new int[] {0, 1, 2, 1, 3, 2}, reader.getDfnIndices());
		assertEquals(12, reader.getDfnPoints().length);
	}

	@Test
	void wellDataSetFoundInTheGroupTree() throws Exception {
		File f = new File("well.h5");
		VolveTestData.writeWell(f);
		PH_WELL_HDF_IO reader = new PH_WELL_HDF_IO();
		assertArrayEquals(new double[] {1.5, 2.5, 3.5}, reader.getDataHDF(f.getPath(), "/Wells/W1/Logs/GR"));
		// A path the file lacks gives null rather than an exception.
		assertNull(reader.getDataHDF(f.getPath(), "/Wells/W2/Logs/GR"));
	}

	@Test
	void wellTrajectoriesOpenWithASurfacePoint() throws Exception {
		VolveWellData wells = new VolveWellData(new File(FILES + "Wells/VolveWellTraj.csv"));
		assertArrayEquals(new String[] {"W1", "W2"}, wells.getWellNames());
		// W2 starts at float 9: W1 holds a surface point and two tops, 3 points x 3 floats.
		assertArrayEquals(new int[] {0, 9}, wells.getWellStartInds());
		assertArrayEquals(new String[] {"SURFACE", "Top_A", "Top_B", "SURFACE", "Top_A"}, wells.getFormNames());
		// The surface point repeats the first top's x, y at z 0; depths are negated, 2500 to
		// -2500.
		assertArrayEquals(new float[] {435025, 6478025, 0, 435025, 6478025, -2500, 435026, 6478026, -2600},
				Arrays.copyOf(wells.getWellPaths(), 9));
		// a header line before the blocks starts no well
		File headed = new File("headed.csv");
		Files.writeString(headed.toPath(), "well,formation,x,y,depth\n" + VolveTestData.WELLS);
		assertArrayEquals(new int[] {0, 9}, new VolveWellData(headed).getWellStartInds());
	}

	@Test
	void missingFilesFailTheirRead() {
		// Each of the three readers reports a missing file with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> new VolveWellData(new File("missing.csv")));
		assertThrows(IllegalStateException.class, () -> new PH_HORIZON_VOLVE_IO(new String[] {"missing.dat"}));
		assertThrows(IllegalStateException.class, () -> new WellsLargeScaleTest(new File("missing.csv")));
	}

	@Test
	void horizonAndFaultFilesSkipCommentsHeadersAndShortRows() {
		PH_HORIZON_VOLVE_IO horizons = new PH_HORIZON_VOLVE_IO(new String[] {
				FILES + "Horizons/Horizons_DEPTH/" + VolveTestData.HORIZON_FILES[0],
				FILES + "Horizons/Horizons_DEPTH/" + VolveTestData.HORIZON_FILES[5]});
		// Names come from the header line, which horizon() fills with the file name's part before
		// '+'.
		assertArrayEquals(new String[] {"BCU", "Seabed"}, horizons.getNames());
		// The row "2,2" is skipped, so each file gives 3 points, 9 floats, and the second starts
		// at 9.
		assertArrayEquals(new int[] {0, 9}, horizons.getHorInds());
		assertEquals(18, horizons.getHorCoords().length);
		// x and y come from the third and fourth columns; depth 2500 becomes -2500.
		assertArrayEquals(new float[] {435000, 6478000, -2500, 435100, 6478000, -2510},
				Arrays.copyOf(horizons.getHorCoords(), 6));
		float[] faults = new PH_Faults_Volve_IO().readFaultSticksFile(FILES + "Fault_polygons/2014_Volve_Hugin_Base.dat");
		// The fault file has the horizon layout, so its 3 points give 9 floats.
		assertEquals(9, faults.length);
	}

	@Test
	void largeScaleWellsSkipEmptyCoordinates() throws Exception {
		File f = new File("wells.csv");
		// WB's row has an empty x and must be dropped.
		Files.writeString(f.toPath(), "x,y,z,name\n0.5,0.25,0,WA\n,0.1,0,WB\n0.1,0.2,0,WC\n");
		WellsLargeScaleTest wells = new WellsLargeScaleTest(f);
		assertArrayEquals(new String[] {"WA", "WC"}, wells.getWellNames());
		// WC starts at 6: each kept well has two points of 3 floats.
		assertArrayEquals(new int[] {0, 6}, wells.getWellStartInds());
		float[] paths = wells.getWellPaths();
		// x and y are scaled by 10000: 0.5 to 5000, 0.25 to 2500; the first point sits at z 0.
		assertArrayEquals(new float[] {5000, 2500, 0, 5000, 2500}, Arrays.copyOf(paths, 5));
		// Only a range is checked for the second point's depth.
		assertTrue(paths[5] <= -2000 && paths[5] >= -4000);
	}

	@Test
	void delaunayTriangulatesKnownPoints() {
		Delaunay_Triangulation tri = new Delaunay_Triangulation(new Point_dt[] {new Point_dt(0, 0, 1),
				new Point_dt(10, 0, 2), new Point_dt(0, 10, 3), new Point_dt(10, 10, 4), new Point_dt(5, 5, 5)});
		// Same x and y as (5, 5, 5), so it is ignored: size stays 5 and vertex 4 keeps z 5.
		tri.insertPoint(new Point_dt(5, 5, 6));
		assertEquals(5, tri.size());
		assertEquals(5, tri.getVertex(4).z());
		// The centre point splits the square into four triangles, each of which must use vertex 4.
		assertEquals(4, tri.trianglesSize());
		Set<Integer> corners = new HashSet<>();
		for (Iterator<Triangle_dt> it = tri.trianglesIterator(); it.hasNext();) {
			Triangle_dt t = it.next();
			assertFalse(t.isHalfplane());
			assertTrue(t.p1().getIndex() == 4 || t.p2().getIndex() == 4 || t.p3().getIndex() == 4);
			corners.addAll(Set.of(t.p1().getIndex(), t.p2().getIndex(), t.p3().getIndex()));
		}
		assertEquals(Set.of(0, 1, 2, 3, 4), corners);
	}
}
