// Stand-in for the HDF-Java object API (ncsa.hdf.object), reading through jhdf.
package ncsa.hdf.object;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import io.jhdf.api.dataset.ContiguousDataset;

/**
 * After init() the selection is the whole data set; callers edit the start, selected and stride
 * arrays in place. read() returns the selection (selected[i] elements from start[i], every
 * stride[i]-th) as one flat row-major primitive array.
 */
public abstract class Dataset extends HObject {
	private long[] dims, start, selected, stride;

	protected Dataset(io.jhdf.api.Dataset ds) {
		super(ds);
	}

	/**
	 * This stub selects the whole data set at any rank, whereas HDF-Java selects only a
	 * two-dimensional plane when the rank is above two.
	 */
	public void init() {
		int[] d = ((io.jhdf.api.Dataset) node).getDimensions();
		if (dims == null) {
			dims = new long[d.length];
			start = new long[d.length];
			selected = new long[d.length];
			stride = new long[d.length];
		}
		for (int i = 0; i < d.length; i++) {
			dims[i] = selected[i] = d[i];
			start[i] = 0;
			stride[i] = 1;
		}
	}

	public long[] getDims() { return dims; }
	public long[] getStartDims() { return start; }
	public long[] getSelectedDims() { return selected; }
	public long[] getStride() { return stride; }

	public Object getData() {
		// This stub reads anew on each call, whereas HDF-Java keeps the first result.
		return read();
	}

	public Object read() {
		io.jhdf.api.Dataset ds = (io.jhdf.api.Dataset) node;
		int[] shape = new int[dims.length];
		int n = 1;
		for (int i = 0; i < shape.length; i++) {
			shape[i] = (int) ((selected[i] - 1) * stride[i] + 1);
			n *= selected[i];
			if (start[i] + shape[i] > dims[i]) throw new IllegalArgumentException("selection outside the data set");
		}
		if (ds instanceof ContiguousDataset && ds.getSizeInBytes() < Integer.MAX_VALUE) {
			// Picks from the memory-mapped data: jhdf's slice read costs a file read per run of the
			// last dimension, which a selection of one along it makes a read per element.
			ByteBuffer src = ((ContiguousDataset) ds).getBuffer();
			int size = ds.getDataType().getSize();
			ByteBuffer dst = ByteBuffer.allocate(n * size).order(src.order());
			copy(src, dst, size, 0, 0);
			dst.rewind();
			return ds.getDataType().fillData(dst, new int[] {n}, null);
		}
		// Otherwise reads the bounding slice, then picks every stride-th element.
		Object out = Array.newInstance(ds.getJavaType(), n);
		pick(ds.getData(start.clone(), shape), 0, out, 0);
		return out;
	}

	private void copy(ByteBuffer src, ByteBuffer dst, int size, int d, long flat) {
		for (long j = 0; j < selected[d]; j++) {
			long i = flat * dims[d] + start[d] + j * stride[d];
			if (d == dims.length - 1) dst.put(src.slice((int) i * size, size));
			else copy(src, dst, size, d + 1, i);
		}
	}

	private int pick(Object a, int d, Object out, int pos) {
		for (int j = 0; j < selected[d]; j++) {
			int i = (int) (j * stride[d]);
			if (d == dims.length - 1) System.arraycopy(a, i, out, pos++, 1);
			else pos = pick(Array.get(a, i), d + 1, out, pos);
		}
		return pos;
	}

	/** The attributes, sorted by name as HDF5's default name index gives them. */
	public List<Attribute> getMetadata() {
		List<Attribute> list = new ArrayList<>();
		for (io.jhdf.api.Attribute a : new TreeMap<>(node.getAttributes()).values())
			list.add(new Attribute(a));
		return list;
	}
}
