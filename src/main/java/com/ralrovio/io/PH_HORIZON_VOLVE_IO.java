/*
 * Reads a list of comma-separated horizon text files into one flat float array of coordinate
 * triples, plus one name and one start offset per file. The constructor does all the reading, so
 * the getters only return the arrays it filled. For file j, horInds[j] is the index in horCoords
 * where that file's triples begin.
 */
package com.ralrovio.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class PH_HORIZON_VOLVE_IO {
	String[] names;
	float[] horCoords;
	int[] horInds;

	public PH_HORIZON_VOLVE_IO(String[] fileList) {
		readHorFile(fileList);
	}

	private void readHorFile(String[] fileList) {
		String line = "";
		String fileName = "";
		names = new String[fileList.length];
		horInds = new int[fileList.length];
		
		ArrayList<Float> numList = new ArrayList<Float>();
		int ind = 0;
		BufferedReader in = null;
		try {
			for (int j = 0; j < fileList.length; j++) {
				boolean headerRead = false;
				fileName = fileList[j];

				File f = new File(fileName);

				in = new BufferedReader(new FileReader(f));

				// ind counts floats, not points: if file 0 has two data rows, ind reaches 6, so
				// file 1 starts at horCoords[6].
				horInds[j] = ind;

				while (in.ready()) {
					line = in.readLine();
					line = line.trim();

					if (line.startsWith("#") || line.startsWith("="))
						continue;

					// the first non-comment line is followed by four header lines; the first holds the horizon name
					if (!headerRead) {
						// The four header lines are echoed to standard output, and only the first
						// is kept as the name.
						for (int i = 0; i < 4; i++) {
							line = in.readLine();
							System.out.println(line);
							if (i == 0) {
								names[j] = line;
							}
						}
						headerRead = true;
						continue;
					}
					String[] tokens = line.split(",");
					// Rows with fewer than five fields are skipped; from longer rows fields 2, 3
					// and 4 are taken, with the sign of the third flipped.
					if (tokens.length > 4) {
						numList.add(Float.parseFloat(tokens[2]));
						numList.add(Float.parseFloat(tokens[3]));
						numList.add(-Float.parseFloat(tokens[4]));
						ind += 3;
					}

				}
				in.close();
			}
			// Built once after all files; a file that cannot be read fails the whole read.
			horCoords = new float[numList.size()];
			for (int i = 0; i < numList.size(); i++) {
				horCoords[i] = numList.get(i);
			}

		} catch (Exception ex) {
			System.err.println(line);
			System.err.println(fileName);
			// Any failure, including a bad number, stops the whole read and reports the last file
			// and line reached.
			throw new IllegalStateException("Cannot read horizon file " + fileName, ex);
		}
		finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return the names
	 */
	public String[] getNames() {
		return names;
	}

	/**
	 * @return the horCoords
	 */
	public float[] getHorCoords() {
		return horCoords;
	}

	/**
	 * @return the horInds
	 */
	public int[] getHorInds() {
		return horInds;
	}
}
