package com.ralrovio.io;

/**
 * Reads a fault polygon file; its points are laid out as in a horizon file.
 */
public class PH_Faults_Volve_IO {

	public float[] readFaultSticksFile(String path) {
		// Uses the horizon reader on a one-file list: three floats a point, e.g. 9 for three
		// points.
		return new PH_HORIZON_VOLVE_IO(new String[] {path}).getHorCoords();
	}
}
