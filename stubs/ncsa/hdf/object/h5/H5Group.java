// Stand-in for the HDF-Java object API (ncsa.hdf.object.h5), reading through jhdf.
package ncsa.hdf.object.h5;

import ncsa.hdf.object.Group;

public class H5Group extends Group {
	public H5Group(io.jhdf.api.Group g) {
		super(g);
	}
}
