/*
 * Reads HDF5 content through the HDF object library. getDataHDF opens a file read-only, searches
 * its group tree from the root for a dataset by full name, reads it as doubles and closes the
 * file. It prints the error and returns null on any failure. getDataset and getGroup instead look
 * up a path in a file the caller has already opened.
 */
package com.ralrovio.io;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import javolution.util.FastTable;

import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.h5.H5File;
import ncsa.hdf.object.h5.H5Group;
import ncsa.hdf.object.h5.H5ScalarDS;

public class PH_WELL_HDF_IO {


    public double[] getDataHDF(String hdfFilePath, String tablePath) {
		
	    FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);
	    if (fileFormat == null) return null;

	    // open the file and get the root group
	    H5File hdf5File = null;
		try {
            // This only creates the file object; the open call below loads the structure that
            // getRootNode needs.
            hdf5File = (H5File) fileFormat.open(hdfFilePath, FileFormat.READ);
			if(hdf5File==null) return null;
			
			hdf5File.open();
		    Group root = (Group) ((DefaultMutableTreeNode) hdf5File.getRootNode()).getUserObject();

			H5ScalarDS dset = (H5ScalarDS) findObject(root, tablePath);
		    // open the dataset and read the values as double
		    dset.init();
		    // If the dataset does not hold doubles, or no object matched, the resulting exception
		    // is caught below and null is returned.
		    double[] dataPoints = (double[])dset.read();
		    
		    fileFormat.close();
			
			return dataPoints;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// This runs on the success path as well, after the values have been read into memory.
			if (hdf5File != null) hdf5File.close();
		}
		
		return null;
	}


    public H5ScalarDS getDataset(H5File hdf, String dsPath) {
        try {
            // If the object at this path is not a scalar dataset, the cast fails and null is
            // returned.
            return (H5ScalarDS) hdf.get(dsPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public H5Group getGroup(H5File hdf, String grPath){
        try {
            return (H5Group) hdf.get(grPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Searches the group tree below the given group for an object with the given full name.
     */
    private HObject findObject(Group gr, String name) {
		Group g = gr;
		// Groups waiting to be searched are kept on a stack, and removeLast takes the most
		// recently added one, so the search goes depth-first.
		FastTable<Group> groupList = new FastTable<Group>();

		groupList.add(g);

		HObject obj = null;
		while (groupList.size() > 0) {
			g = groupList.removeLast();

			List<HObject> members = g.getMemberList();

			int n = g.getMemberList().size();

			for (int i = 0; i < n; i++) {
				obj = members.get(i);

				// The first member whose full name matches wins; null is returned when the whole
				// tree has no match.
				if (obj.getFullName().equals(name)) {
					return obj;
				}

				if (obj instanceof Group) {
					groupList.add((Group)obj);
				}
			}
		}
		return null;
	}
}
