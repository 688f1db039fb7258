// Stand-in for the HDF-Java object API (ncsa.hdf.object), reading through jhdf.
package ncsa.hdf.object;

import io.jhdf.object.datatype.DataType;
import io.jhdf.object.datatype.FloatingPoint;

public class Datatype {
	private final DataType type;

	public Datatype(DataType type) {
		this.type = type;
	}

	/** e.g. "32-bit floating-point", "64-bit integer", "String". */
	public String getDatatypeDescription() {
		if (type.getJavaType() == String.class) return "String";
		// Unsigned integers are not named so, unlike HDF-Java.
		return type.getSize() * 8 + "-bit " + (type instanceof FloatingPoint ? "floating-point" : "integer");
	}
}
