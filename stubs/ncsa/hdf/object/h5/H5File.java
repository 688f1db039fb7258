// Stand-in for the HDF-Java object API (ncsa.hdf.object.h5), reading through jhdf.
package ncsa.hdf.object.h5;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

import io.jhdf.HdfFile;
import io.jhdf.exceptions.HdfInvalidPathException;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.HObject;

/** Read-only. The jhdf file is opened on first use and reused until close(). */
public class H5File extends FileFormat {
	private final String path;
	private HdfFile hdf;

	public H5File(String path) {
		this.path = path;
	}

	public void open() {
		file();
	}

	private HdfFile file() {
		if (hdf == null) hdf = new HdfFile(new File(path));
		return hdf;
	}

	@Override
	public void close() {
		if (hdf != null) hdf.close();
		hdf = null;
	}

	/** A tree node whose user object is the root group. */
	public DefaultMutableTreeNode getRootNode() {
		// The node has no children, unlike HDF-Java, which builds the whole tree.
		return new DefaultMutableTreeNode(new H5Group(file()));
	}

	/** The group or data set at path (leading and trailing slashes optional); null if none. */
	public HObject get(String p) {
		String s = p.replaceAll("^/+|/+$", "");
		try {
			return HObject.wrap(s.isEmpty() ? file() : file().getByPath(s));
		} catch (HdfInvalidPathException e) {
			return null;
		}
	}
}
