package com.ralrovio.io;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;

import io.jhdf.HdfFile;
import io.jhdf.WritableHdfFile;
import io.jhdf.api.WritableGroup;
import io.jhdf.api.WritableNode;

/** Writes small HDF5 files in the Volve layouts the readers expect, with jhdf's writer. */
public class VolveTestData {
	// Seismic: trace t = (inline - INLINE_MIN) * XLINES + (xline - XLINE_MIN), sample s = (depth - DEPTH_MIN) / DEPTH_STEP.
	public static final int INLINE_MIN = 10, INLINE_MAX = 14, INLINE_STEP = 1, XLINE_MIN = 20, XLINE_MAX = 23, XLINE_STEP = 1;
	/**
	 * SAMPLES = (50 - 0) / 10 + 1 = 6; TRACES = 5 inlines x 4 xlines = 20.
	 */
	public static final int DEPTH_MIN = 0, DEPTH_MAX = 50, DEPTH_STEP = 10, XLINES = 4, TRACES = 20, SAMPLES = 6;
	public static final int X_MIN = 435000, X_MAX = 435100, Y_MIN = 6478000, Y_MAX = 6478075; // metres
	/** Property i holds the TraceData value + 0.5 + i. */
	public static final String[] PROPERTIES = {"Pseudo_Density", "ucs", "Shmax", "Static_Poissions_Ratio"};
	// Grid: regular CELL-metre cells, cell (i, j) spans x i..i+1, y j..j+1 (times CELL, north edge at the lower y),
	// before the MAPAXES offset (X_MIN, Y_MIN); layer k spans z -(TOP + k * DZ) down to -(TOP + (k + 1) * DZ).
	public static final int NI = 108, NJ = 100, NK = 63, CELL = 10, TOP = 2000, DZ = 5;

	/**
	 * Order matters: attrs pairs these names with its values by position.
	 */
	private static final String[] ATTRS = {"Axis_Unit_Category", "Axis_Unit_Name", "Axis_Unit_Symbol", "Data_Range",
			"Data_Unit_Category", "Data_Unit_Name", "Data_Unit_Symbol", "Depth_Range", "Inline_Range", "Note", "X_Range",
			"Xline_Range", "Y_Range"};

	/** TraceData value at [t][s] = offset + t * 100 + s. */
	public static float traceValue(float offset, int t, int s) {
		// Example: offset 10000, trace 3, sample 2 gives 10302.
		return offset + t * 100 + s;
	}

	public static void writeSeismic(File f, float offset) {
		try (WritableHdfFile h = HdfFile.write(f.toPath())) {
			WritableGroup v = h.putGroup("Volve");
			// Data_Range spans the first trace's first sample to the last trace's last sample.
			float lo = traceValue(offset, 0, 0), hi = traceValue(offset, TRACES - 1, SAMPLES - 1);
			attrs(v.putGroup("Seismic_Volumes").putDataset("TraceData", values(offset)), "Length", "metre", "m",
					new float[] {lo, hi}, "Velocity", "metre per second", "m/s", new int[] {DEPTH_MIN, DEPTH_MAX, DEPTH_STEP},
					new int[] {INLINE_MIN, INLINE_MAX, INLINE_STEP}, "unused", new int[] {X_MIN * 100, X_MAX * 100},
					new int[] {XLINE_MIN, XLINE_MAX, XLINE_STEP}, new int[] {Y_MIN * 100, Y_MAX * 100});
			WritableGroup p = v.putGroup("Properties");
			for (int i = 0; i < PROPERTIES.length; i++) {
				// Property i adds 0.5 + i: Shmax, i = 2, adds 2.5.
				float add = 0.5f + i;
				// Property data sets take only the first seven attribute names.
				attrs(p.putDataset(PROPERTIES[i], values(offset + add)), "Length", "metre", "m",
						new double[] {lo + add, hi + add}, "Unitless", "none", "-");
			}
		}
	}

	private static float[][] values(float offset) {
		float[][] d = new float[TRACES][SAMPLES];
		for (int t = 0; t < TRACES; t++)
			for (int s = 0; s < SAMPLES; s++)
				d[t][s] = traceValue(offset, t, s);
		return d;
	}

	/** Names the attributes "00_...", "01_..." so that name order is the order the reader indexes. */
	private static void attrs(WritableNode n, Object... vals) {
		for (int i = 0; i < vals.length; i++)
			n.putAttribute(String.format("%02d_%s", i, ATTRS[i]), vals[i]);
	}

	public static void writeGrdecl(File f) {
		try (WritableHdfFile h = HdfFile.write(f.toPath())) {
			WritableGroup v = h.putGroup("Volve");
			WritableGroup zr = v.putGroup("GRDECL").putGroup("ZONES").putGroup("ZR");
			zr.putDataset("SPECGRID", new int[] {NI, NJ, NK});
			// The first pair is the offset added to every grid x and y.
			zr.putDataset("MAPAXES", new float[] {X_MIN, Y_MIN, 0, 0, 0, 0});
			zr.putDataset("XYREF", new double[] {0, 0});
			// LayerCoords[row][12 * NI][k]: row j < NJ holds the top corners of cell row j, row NJ + j the bottom
			// ones; each row has the north edge's 2 * NI corners (west, east per cell), then the south edge's, as x, y, z.
			// Rows of k values are shared between entries: they only need reading.
			float[][] xs = new float[NI + 1][NK], ys = new float[NJ + 1][NK], zs = new float[2][NK];
			// Each array holds one value for all NK layers, so one array can serve every cell on
			// that line.
			for (int n = 0; n <= NI; n++)
				Arrays.fill(xs[n], n * CELL);
			for (int n = 0; n <= NJ; n++)
				Arrays.fill(ys[n], n * CELL);
			for (int k = 0; k < NK; k++) {
				zs[0][k] = -(TOP + k * DZ);
				zs[1][k] = -(TOP + (k + 1) * DZ);
			}
			// Inner arrays stay null here and get the shared arrays below.
			float[][][] zc = new float[2 * NJ][12 * NI][];
			for (int r = 0; r < 2 * NJ; r++)
				for (int e = 0; e < 4 * NI; e++) {
					// c = e % (2 * NI) is a corner of an edge, and (c + 1) / 2 picks its x line; c
					// = 3, the east corner of cell 1, gives xs[2].
					zc[r][3 * e] = xs[(e % (2 * NI) + 1) / 2];
					// e / (2 * NI) is 0 for the north edge and 1 for the south, one CELL further
					// on.
					zc[r][3 * e + 1] = ys[r % NJ + e / (2 * NI)];
					// Rows below NJ take layer tops, the rest layer bottoms.
					zc[r][3 * e + 2] = zs[r / NJ];
				}
			zr.putGroup("ZCORN").putDataset("LayerCoords", zc);
			// A 4 x 4 surface and two DFN triangles.
			float[][] surf = new float[16][];
			for (int n = 0; n < 16; n++)
				surf[n] = new float[] {n % 4 * 100, n / 4 * 100, -TOP - n};
			v.putGroup("SURFACES").putGroup("Top_Hugin").putDataset("COORDINATES", surf);
			WritableGroup dfn = v.putGroup("DFN").putGroup("Family_1");
			dfn.putDataset("COORDINATES", new float[][] {{0, 0, -TOP}, {10, 0, -TOP}, {0, 10, -TOP - 10}, {10, 10, -TOP - 10}});
			dfn.putDataset("CONNECTIVITIES", new int[][] {{0, 1, 2}, {1, 3, 2}});
		}
	}

	/** /Wells/W1/Logs/GR = {1.5, 2.5, 3.5}. */
	public static void writeWell(File f) {
		try (WritableHdfFile h = HdfFile.write(f.toPath())) {
			h.putGroup("Wells").putGroup("W1").putGroup("Logs").putDataset("GR", new double[] {1.5, 2.5, 3.5});
		}
	}

	/** Where the code looks for its files, relative to the working directory. */
	public static final String VOLVE = "D:/home/site/wwwroot/prototype_files/files/volve/";
	public static final String HORIZONS = "Geophysical_Interpretations/Horizons/Horizons_DEPTH/";
	/** The horizon files VolveControl.launchVolve names, and the names their headers give. */
	public static final String[] HORIZON_FILES = {"Official_Horizons/BCU+ST10010ZC11_NoF10_160913_adjVolve_EasyDC+STAT+DEPTH.dat",
			"Official_Horizons/SHETLAND_GP_Top+ST10010ZC11_160913_unadj_EasyDC+STAT+DEPTH.dat",
			"Official_Horizons/Hugin_Fm_Base+ST10010ZC11_Near_190314_adj_2999_EasyDC+STAT+DEPTH.dat",
			"Official_Horizons/Hugin_Fm_Top+ST10010ZC11_Near_190314_adj2_2760_EasyDC+STAT+DEPTH.dat",
			"Official_Horizons/Ty_Fm_Top+ST10010ZC11_270613_updateF11wells_EasyDC+STAT+DEPTH.dat",
			"Other_Horizons/Seabed+VelBuild_04_08+PUB+DEPTH.dat"};
	/** Two wells, standing on the traces of (inline 11, xline 21) and (inline 13, xline 22). */
	public static final String WELLS = "---\nW1,Top_A,435025,6478025,2500\nW1,Top_B,435026,6478026,2600\n#\n---\n"
			+ "W2,Top_A,435075,6478050,2550\n#\n";
	private static boolean laidOut;

	/** Lays the data set out where the code looks for it, once, and fills the trace table. */
	public static synchronized void layOut() throws Exception {
		// Synchronized, so test classes sharing one JVM lay the data out once.
		if (laidOut)
			return;
		new File(VOLVE + "volve4d").mkdirs();
		// The years differ only in their offset: 2015 holds 2011's values plus 10000.
		writeSeismic(new File(VOLVE + "volve4d/Volve2011_Seismic.petrabytes"), 0);
		writeSeismic(new File(VOLVE + "volve4d/Volve2015_Seismic.petrabytes"), 10000);
		writeSeismic(new File(VOLVE + "volve4d/Volve2018_Seismic.petrabytes"), 20000);
		writeGrdecl(new File(VOLVE + "volve_grdecl_project.petrabytes"));
		write("Geophysical_Interpretations/Wells/VolveWellTraj.csv", WELLS);
		for (String name : HORIZON_FILES)
			write(HORIZONS + name, horizon(name.substring(name.indexOf('/') + 1, name.indexOf('+'))));
		write("Geophysical_Interpretations/Fault_polygons/2014_Volve_Hugin_Base.dat", horizon("Hugin_Base_Faults"));
		fillTraceTable();
		laidOut = true;
	}

	/** A horizon file: comment lines, the line before the header, four header lines, three points and a short row. */
	public static String horizon(String name) {
		// The last row, "2,2", has too few columns for a point.
		return "# Volve\n==\nHEADER\n" + name + "\nx,y,depth\nm\nEND HEADER\n1,1,435000,6478000,2500\n"
				+ "1,2,435100,6478000,2510\n2,1,435000,6478075,2520\n2,2\n";
	}

	private static void write(String path, String text) throws Exception {
		File f = new File(VOLVE + path);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
	}

	/** The trace table the seismic reader queries. */
	public static final String TABLE = "ph_master_seismic_db.ph_traces_segy_volvetest1_st10010zc11_mig_vel";

	public static Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/ph_master_seismic_db", "root", "<DB_PASSWORD>");
	}

	/** One row a trace: id, x, y (metres x 100), xline, inline, the trace's row in TraceData. */
	private static void fillTraceTable() throws Exception {
		try (Connection con = connect()) {
			// Emptied first so that a rerun leaves no stale rows.
			con.createStatement().execute("delete from " + TABLE);
			PreparedStatement ps = con.prepareStatement("insert into " + TABLE + " values (?, ?, ?, ?, ?, ?)");
			for (int t = 0; t < TRACES; t++) {
				int inline = INLINE_MIN + t / XLINES, xline = XLINE_MIN + t % XLINES;
				ps.setInt(1, t + 1);
				// Traces are 25 m apart: inline 11 lies at x 435025 and xline 21 at y 6478025,
				// each stored times 100.
				ps.setInt(2, (X_MIN + (inline - INLINE_MIN) * 25) * 100);
				ps.setInt(3, (Y_MIN + (xline - XLINE_MIN) * 25) * 100);
				ps.setInt(4, xline);
				ps.setInt(5, inline);
				// The sixth column is the row in TraceData, equal to t.
				ps.setInt(6, t);
				ps.addBatch();
			}
			ps.executeBatch();
		}
	}
}
