package com.ralrovio.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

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
		assertEquals(300, data[VolveTestData.SAMPLES]);
		float[] points = reader.getSeismicPCpoints();
		assertArrayEquals(new float[] {0, 0, 0, 0, 0, 10, 0, 0, 20}, java.util.Arrays.copyOf(points, 9));
	}

	@Test
	void planeReadsClampOutOfRangeLines() {
		reader.setupSeismicDataInline(99, null);
		assertEquals(1600, reader.getSeismicPCdata()[0]);
		assertEquals(VolveTestData.XLINES * VolveTestData.SAMPLES, reader.getSeismicPCdata().length);
		reader.setupSeismicDataInline(3, null);
		assertEquals(0, reader.getSeismicPCdata()[0]);
		reader.setupSeismicDataXline(-5, null);
		assertEquals(400, reader.getSeismicPCdata()[VolveTestData.SAMPLES]);
		reader.setupSeismicDataDepth(999, null);
		assertEquals(105, reader.getSeismicPCdata()[1]);
		reader.setupSeismicDataDepth(-10, "/Properties/Shmax");
		assertEquals(102.5f, reader.getSeismicPCdata()[1]);
		assertEquals(2.5f, reader.getDataMin());
	}

	@Test
	void inlinePlanePointsStandOnTheirTraces() {
		reader.setupSeismicDataInline(11, null);
		float[] points = reader.getSeismicPCpoints();
		assertArrayEquals(new float[] {435025, 6478000, 0, 435025, 6478000, -10}, java.util.Arrays.copyOf(points, 6));
		assertEquals(List.of(14, 10), reader.getMinMax_Inline());
		assertEquals(List.of(23, 20), reader.getMinMax_Xline());
	}

	@Test
	void nearestInlineXline() {
		assertArrayEquals(new int[] {21, 11}, reader.getNearestInlineXline(435025, 6478025));
		assertArrayEquals(new int[] {22, 13}, reader.getNearestInlineXline(435079, 6478046));
		assertArrayEquals(new int[] {-1, -1}, reader.getNearestInlineXline(400000, 6000000));
	}
}
