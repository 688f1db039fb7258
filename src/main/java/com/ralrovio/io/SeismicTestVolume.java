package com.ralrovio.io;

/**
 * Holds range and step fields for a test seismic volume. All fields keep their defaults: null
 * arrays and zero numbers.
 */
public class SeismicTestVolume {

	// Seismic Data points setup and location
	private float [] seismicPCpoints = null;
	private float [] seismicPCdata = null;
	
	// Data Min/Max
	private float dataMin, dataMax, dataRange;
	
	// Inline Steps and Min/Max
	private int inLmin, inLmax, inLrange, inLstep;

	// Xline x-axis local Steps and Min/Max
	private int xMin, xMax, xRange, xStep;
	private int xLmin, xLmax, xLrange, xLstep;

	// Xline y-axis local Steps and Min/Max
	private int yMin, yMax, yRange, yStep;
	
	// Depth Slice Steps and Min/Max
	private int depthMin, depthMax, depthRange, depthStep;
	
	public SeismicTestVolume() {
		
	}
	
	/**
	 * Accepts min, max and step for three axes, but leaves every field unchanged.
	 */
	public void setXYZranges(int minX, int maxX, int stepX,
                             int minY, int maxY, int stepY,
                             int minZ, int maxZ, int stepZ)
	{
	}
	
}
