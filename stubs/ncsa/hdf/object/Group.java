// Stand-in for the HDF-Java object API (ncsa.hdf.object), reading through jhdf.
package ncsa.hdf.object;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public abstract class Group extends HObject {
	protected Group(io.jhdf.api.Group g) {
		super(g);
	}

	/** Groups and data sets, in name order as HDF5's default index gives them. */
	public List<HObject> getMemberList() {
		List<HObject> list = new ArrayList<>();
		for (io.jhdf.api.Node n : new TreeMap<>(((io.jhdf.api.Group) node).getChildren()).values()) {
			HObject o = wrap(n);
			// Named datatypes are dropped, whereas HDF-Java lists them.
			if (o != null) list.add(o);
		}
		return list;
	}

	public int getNumberOfMembersInFile() {
		return getMemberList().size();
	}
}
