// Stand-in for the HDF-Java object API (ncsa.hdf.object), reading through jhdf.
package ncsa.hdf.object;

import io.jhdf.api.Node;
import ncsa.hdf.object.h5.H5Group;
import ncsa.hdf.object.h5.H5ScalarDS;

public abstract class HObject {
	protected final Node node;

	protected HObject(Node node) {
		this.node = node;
	}

	/** Wraps a jhdf group or data set; null for anything else. */
	public static HObject wrap(Node n) {
		if (n instanceof io.jhdf.api.Group) return new H5Group((io.jhdf.api.Group) n);
		// Compound data sets get this class too, unlike HDF-Java's H5CompoundDS.
		if (n instanceof io.jhdf.api.Dataset) return new H5ScalarDS((io.jhdf.api.Dataset) n);
		return null;
	}

	public String getName() {
		return node.getName();
	}

	/** The path from the root, e.g. /a/b (jhdf ends group paths with a slash). */
	public String getFullName() {
		String p = node.getPath();
		return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
	}
}
