// Stand-in for the HDF-Java object API (ncsa.hdf.object), reading through jhdf.
package ncsa.hdf.object;

import java.lang.reflect.Array;

public class Attribute {
	private final io.jhdf.api.Attribute attr;

	public Attribute(io.jhdf.api.Attribute attr) {
		this.attr = attr;
	}

	/** The values as a 1-D array (String[], float[], int[], ...); a scalar comes in an array of one. */
	public Object getValue() {
		Object v = attr.getData();
		if (v.getClass().isArray()) return v;
		Object a = Array.newInstance(attr.getDataType().getJavaType(), 1);
		Array.set(a, 0, v);
		return a;
	}

	public Datatype getType() {
		return new Datatype(attr.getDataType());
	}

	public String toString(String delimiter) {
		Object v = getValue();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < Array.getLength(v); i++)
			b.append(i > 0 ? delimiter : "").append(Array.get(v, i));
		return b.toString();
	}

	@Override
	public String toString() {
		return attr.getName();
	}
}
