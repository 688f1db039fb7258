// Stand-in for the HDF-Java object API (ncsa.hdf.object.h5), reading through jhdf.
package ncsa.hdf.object.h5;

import ncsa.hdf.object.Dataset;

public class H5ScalarDS extends Dataset {
	public H5ScalarDS(io.jhdf.api.Dataset ds) {
		super(ds);
	}
}
