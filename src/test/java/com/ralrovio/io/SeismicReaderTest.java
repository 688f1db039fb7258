/*
 * Checks PH_SEISMIC_HDF_IO on the 2011 volume, where TraceData at trace t, sample s holds t x 100
 * + s, and on the trace table VolveTestData fills in the local MySQL database. One reader is built
 * before all tests and shared, so each test first sets up the plane it reads. Expected values are
 * traced back to a trace and sample through the formulas at the top of VolveTestData.
 */
package com.ralrovio.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** PH_SEISMIC_HDF_IO on the laid out 2011 volume and trace table. */
class SeismicReaderTest {

	private static PH_SEISMIC_HDF_IO reader;

	@BeforeAll
	static void data() throws Exception {
		VolveTestData.layOut();
		reader = new PH_SEISMIC_HDF_IO(VolveTestData.VOLVE + "volve4d/Volve2011_Seismic.petrabytes");
	}

	@Test
	void downSampledCubeAsPoints() {
		reader.setupSeismicPCdata(4);
		float[] data = reader.getSeismicPCdata();
		// every xline range'th trace row (3 here), one row of all samples a read
		assertEquals(7 * VolveTestData.SAMPLES, data.length);
		// data[6] starts the second row, trace 3: 300.
		assertEquals(300, data[VolveTestData.SAMPLES]);
		float[] points = reader.getSeismicPCpoints();
		// The first trace's samples step 10 m down from z 0.
		assertArrayEquals(new float[] {0, 0, 0, 0, 0, 10, 0, 0, 20}, java.util.Arrays.copyOf(points, 9));
	}

	@Test
	void planeReadsClampOutOfRangeLines() {
		// Inline 99 is clamped to 14, whose first trace is 16: 1600; the plane holds 4 xlines x 6
		// samples.
		reader.setupSeismicDataInline(99, null);
		assertEquals(1600, reader.getSeismicPCdata()[0]);
		assertEquals(VolveTestData.XLINES * VolveTestData.SAMPLES, reader.getSeismicPCdata().length);
		// Inline 3 is clamped to 10: trace 0.
		reader.setupSeismicDataInline(3, null);
		assertEquals(0, reader.getSeismicPCdata()[0]);
		// Xline -5 is clamped to 20; the plane's second trace is inline 11's, t 4: 400.
		reader.setupSeismicDataXline(-5, null);
		assertEquals(400, reader.getSeismicPCdata()[VolveTestData.SAMPLES]);
		// Depth 999 is clamped to 50, sample 5; trace 1 gives 105.
		reader.setupSeismicDataDepth(999, null);
		assertEquals(105, reader.getSeismicPCdata()[1]);
		// Depth -10 is clamped to 0; Shmax is property 2, adding 2.5, so trace 1 gives 102.5.
		reader.setupSeismicDataDepth(-10, "/Properties/Shmax");
		assertEquals(102.5f, reader.getSeismicPCdata()[1]);
		assertEquals(2.5f, reader.getDataMin());
	}

	@Test
	void inlinePlanePointsStandOnTheirTraces() {
		reader.setupSeismicDataInline(11, null);
		float[] points = reader.getSeismicPCpoints();
		assertArrayEquals(new float[] {435025, 6478000, 0, 435025, 6478000, -10}, java.util.Arrays.copyOf(points, 6));
		// Maximum first, then minimum.
		assertEquals(List.of(14, 10), reader.getMinMax_Inline());
		assertEquals(List.of(23, 20), reader.getMinMax_Xline());
	}

	@Test
	void firstPlanesOfEachTypeAreReadAsThatType() {
		VolveControl vc = new VolveControl();
		vc.setReaderSeis(reader);
		// Xline 20 holds the traces of inlines 10 to 14; the second, t 4, gives 400.
		vc.initSeisPlaneXline();
		// xline 20: the traces of inlines 10 to 14
		assertEquals(5 * VolveTestData.SAMPLES, reader.getSeismicPCdata().length);
		assertEquals(400, reader.getSeismicPCdata()[VolveTestData.SAMPLES]);
		vc.initSeisPlaneDepth();
		// A depth plane holds one value a trace.
		assertEquals(VolveTestData.TRACES, reader.getSeismicPCdata().length);
	}

	@Test
	void rangeQueriesReleaseTheirConnections() throws Exception {
		try (Connection con = VolveTestData.connect()) {
			int before = connected(con);
			for (int n = 0; n < 10; n++) {
				reader.getMinMax_Inline();
				reader.getMinMax_Xline();
			}
			// The server's thread count must not grow over 20 range queries.
			assertTrue(connected(con) <= before);
		}
	}

	private static int connected(Connection con) throws Exception {
		ResultSet rs = con.createStatement().executeQuery("show status like 'Threads_connected'");
		rs.next();
		return rs.getInt(2);
	}

	@Test
	void nearestInlineXline() throws Exception {
		assertArrayEquals(new int[] {21, 11}, reader.getNearestInlineXline(435025, 6478025));
		// x 435079 is nearest inline 13 (435075), y 6478046 nearest xline 22 (6478050); xline
		// comes first.
		assertArrayEquals(new int[] {22, 13}, reader.getNearestInlineXline(435079, 6478046));
		// A point far from every trace gives -1, -1.
		assertArrayEquals(new int[] {-1, -1}, reader.getNearestInlineXline(400000, 6000000));
		// a trace off the grid, nearer in x but farther away than the trace of (inline 11, xline 21)
		try (Connection con = VolveTestData.connect()) {
			// Trace 99 at (435029, 6478040) is about 10.05 m from the query point; the trace of
			// (inline 11, xline 21) is about 7.07 m.
			con.createStatement().execute("insert into " + VolveTestData.TABLE + " values (99, 43502900, 647804000, 98, 98, 0)");
			try {
				assertArrayEquals(new int[] {21, 11}, reader.getNearestInlineXline(435030, 6478030));
			} finally {
				// Removed even on failure, so later tests see only the 20 grid traces.
				con.createStatement().execute("delete from " + VolveTestData.TABLE + " where id = 99");
			}
		}
	}
}
