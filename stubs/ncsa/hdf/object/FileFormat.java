// Stand-in for the HDF-Java object API (ncsa.hdf.object), reading through jhdf.
package ncsa.hdf.object;

import ncsa.hdf.object.h5.H5File;

public abstract class FileFormat {
	public static final String FILE_TYPE_HDF5 = "HDF5";
	public static final int READ = 0;

	public static FileFormat getFileFormat(String type) {
		return FILE_TYPE_HDF5.equals(type) ? new H5File(null) : null;
	}

	public FileFormat open(String path, int access) {
		// The access argument is ignored, so opening is always read-only, unlike HDF-Java.
		return new H5File(path);
	}

	public abstract void close();
}
