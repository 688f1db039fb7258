/*
 * Reads corner-point grid, surface and DFN geometry from an HDF5 file and turns it into flat
 * vertex arrays and triangle index arrays. The constructor opens the file and picks the ZG or ZR
 * zone group, plus an optional single top-level group used as a path prefix. It then reads the
 * grid dimensions and the map offset, which the grid and surface readers use afterwards. Each
 * reader reopens the shared H5File, edits the dataset's selection arrays to read slices, builds
 * its arrays and closes the file in a finally block. readGridDataHDF builds a cell-range shell and
 * then the whole-grid shadow shell. Results are exposed through getters and stay null until the
 * matching reader fills them.
 */
package com.ralrovio.io;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import javolution.util.FastTable;

import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.h5.H5File;
import ncsa.hdf.object.h5.H5Group;
import ncsa.hdf.object.h5.H5ScalarDS;

/**
 * Holds one H5File handle and the arrays filled by the readers; the grid and surface readers
 * depend on gridDims or gridOffsetCoords set by the constructor.
 */
public class PH_GRDECL_HDF_IO {

	/**
	 * Flattened x,y,z triples of the cell-range shell, with the MAPAXES x and y offset already
	 * added; three floats per vertex referenced by gridInds.
	 */
	private float gridPoints[] = null;
	/**
	 * Triangle vertex indices into gridPoints, three per triangle and two triangles per face quad.
	 */
	private int gridInds[] = null;
	/**
	 * Vertices of the whole-grid outline: top triangulation vertices, then bottom ones, then eight
	 * corner points for the side walls.
	 */
	private float shadowPoints[] = null;
	/**
	 * Triangles over shadowPoints: top ones, bottom ones shifted by the top vertex count, then 24
	 * wall indices.
	 */
	private int shadowInds[] = null;
	/**
	 * DFN coordinates as stored in the file; no map offset is added to them.
	 */
	private float dfnPoints[] = null;
	private int dfnInds[] = null;
	/**
	 * Per-surface vertex and index arrays, indexed in step with surfNames by the surface's
	 * position in the SURFACES group.
	 */
	private float surfPoints[][] = null;
	private int surfInds[][] = null;
	private String surfNames[] = null;
	/**
	 * SPECGRID values; elements 0, 1 and 2 are used as the cell counts numI, numJ and numK.
	 */
	private int gridDims[] = null;
	/**
	 * MAPAXES values; elements 0 and 1 are added to every x and y written by the grid and surface
	 * readers.
	 */
	private float gridOffsetCoords[] = null;
	/**
	 * Opened read-only by the constructor and reused by every public reader, each of which reopens
	 * it and closes it in a finally block.
	 */
	private H5File hdf5File = null;
	
	public PH_GRDECL_HDF_IO(String hdfFilePath){
		
		int ijkDimsArray[] = null;
		
		// Without an HDF5 FileFormat the constructor returns with every field still null.
		FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);
		if(fileFormat == null)
			return;
		String zonePath = "/GRDECL/ZONES/ZG";
		String zcornPath = "/GRDECL/ZONES/ZG/ZCORN/LayerCoords";
		String fullSizePath = "/GRDECL/ZONES/ZG/SPECGRID";
		String coordsOffsetPath = "/GRDECL/ZONES/ZG/MAPAXES";
		try {	
			hdf5File = (H5File) fileFormat.open(hdfFilePath, FileFormat.READ);
			if(hdf5File == null)
				return;
			// The ZG zone group is preferred; when it is absent the paths switch to the ZR zone.
			H5Group group = getGroup(hdf5File, zonePath);
			boolean isZG = true;
			if(group == null){
				zcornPath = "/GRDECL/ZONES/ZR/ZCORN/LayerCoords";
				fullSizePath = "/GRDECL/ZONES/ZR/SPECGRID";
				coordsOffsetPath = "/GRDECL/ZONES/ZR/MAPAXES";
				isZG = false;
			}

			hdf5File.open();
			Group root =  (Group) ((DefaultMutableTreeNode) hdf5File.getRootNode()).getUserObject();
			String idNodeName = "";
			// A root with exactly one member is treated as a wrapper group whose name prefixes
			// every path, and in that case the ZR zone is used even if ZG was found above.
			if(root.getMemberList().size() == 1){
				Group idNode =  (Group) root.getMemberList().get(0);
				idNodeName = idNode.getName();
				zcornPath = idNodeName+"/GRDECL/ZONES/ZR/ZCORN/LayerCoords";
				fullSizePath  = idNodeName+"/GRDECL/ZONES/ZR/SPECGRID";
				coordsOffsetPath = idNodeName+"/GRDECL/ZONES/ZR/MAPAXES";	
			}			
			// getDataset returns null on failure, so a missing SPECGRID or MAPAXES throws at
			// init() and lands in the catch.
			H5ScalarDS ijkDimsDS  = getDataset(hdf5File, fullSizePath);
			ijkDimsDS.init();
			ijkDimsArray = (int[]) ijkDimsDS.getData();
			H5ScalarDS mapaxes  = getDataset(hdf5File, coordsOffsetPath);
			mapaxes.init();
			gridOffsetCoords = (float[]) mapaxes.getData();
			hdf5File.close();

		} catch (Exception ex) {	
			ex.printStackTrace();
		}		
		// Assigned after the try, so a failed read leaves gridDims null.
		gridDims = ijkDimsArray;
    	
	}

	
	/**
	 * Builds one triangulated mesh per member of the SURFACES group: each COORDINATES dataset is
	 * read with a row stride of redSize, its points are Delaunay-triangulated, and vertices and
	 * indices are stored at the member's position. redSize must be positive because it is both the
	 * stride and the divisor of the row count. Returns false only when the SURFACES group is
	 * missing; an exception is printed and the method still returns true.
	 */
	public boolean readSurfaceDataHDF(int redSize) {
		System.out.println("Reading Surface data");

		try {
			hdf5File.open();
			
			Group root =  (Group) ((DefaultMutableTreeNode) hdf5File.getRootNode()).getUserObject();
			String idNodeName = "";
			if(root.getMemberList().size() == 1){
				Group idNode =  (Group) root.getMemberList().get(0);
				idNodeName = idNode.getName();
			}	
			ArrayList<String> objNames = new ArrayList<String>();
	
			
			Group group = getGroup(hdf5File, idNodeName+"/SURFACES/");
			if(group == null)
				return false;
			
			int numObjects = group.getNumberOfMembersInFile();
			List<HObject> nameList = group.getMemberList();
			
			float vertsbuff[] = null;
			int indsbuff[] = null;
			// Arrays are sized by getNumberOfMembersInFile while entries come from getMemberList,
			// so the two counts must agree for every slot to be filled.
			surfNames = new String[numObjects];
			surfPoints = new float[numObjects][];
			surfInds = new int[numObjects][];
			
			String name = "";
			for (int r = 0; r < numObjects; r++){
				HObject faultGroupObject = nameList.get(r);
				String path = faultGroupObject.getFullName();
				// The surface name is the last path segment; for example, the full name
				// /ID/SURFACES/Top yields Top.
				int index = path.lastIndexOf("/");
				name = path.substring(index+1);
				objNames.add(name);

				System.out.println("Obj Name " + name);
					
				surfNames[r] = name;
				
				H5ScalarDS datasetCoords = getDataset(hdf5File, path+"/COORDINATES");
				datasetCoords.init();
				long[] coordsDims = datasetCoords.getDims();
				// These arrays are the dataset's live selection, so editing them before read()
				// decides which subset is returned.
				long[] selectedCoords = datasetCoords.getSelectedDims();
				long[] startCoords = datasetCoords.getStartDims();
				long[] stride =	datasetCoords.getStride();
						
				stride[0] = redSize;
				// The row count is coordsDims[0]/redSize in long division before rounding. For
				// example, 1000 rows with redSize 3 give 333 rows, read at rows 0, 3, … 996, with
				// three columns each.
				selectedCoords[0] = Math.round(coordsDims[0]/redSize);
				selectedCoords[1] = 3;
				startCoords[1] = 0;
						
				float[] xyz = (float[]) datasetCoords.read();
				  
				// selected[1]=3 keeps the buffer a multiple of three, and each triple becomes one
				// inserted Point_dt.
				Delaunay_Triangulation deTri = new Delaunay_Triangulation();
				for(int j = 0; j < xyz.length; j+=3){
				   Point_dt vert = new Point_dt(xyz[j],xyz[j+1], xyz[j+2]);
				   deTri.insertPoint(vert);
				}
				xyz = null;
				int len = deTri.size();
				int fracNum[] = new int[len];
				vertsbuff = new float[len*3];
				// Vertices are copied in getVertex order while the triangle loop writes each
				// Point_dt's getIndex, so those indices must follow this order for the mesh to
				// line up.
				for (int j = 0; j < len; j++){
				    fracNum[j] = j;
				    Point_dt point = deTri.getVertex(j);
				    vertsbuff[j*3] = (float) point.x()+gridOffsetCoords[0];
				    vertsbuff[j*3+1] = (float) point.y()+gridOffsetCoords[1];
				    vertsbuff[j*3+2] = (float) point.z();
				} 
				// Sized for every triangle; half-plane triangles are skipped, so entries past
				// triIndex keep the default 0.
				indsbuff = new int[deTri.trianglesSize()*3];
				int triIndex = 0;
				Iterator<Triangle_dt> tri_it = deTri.trianglesIterator();
				while(tri_it.hasNext()) {
				     Triangle_dt tri = tri_it.next();
				     if(!tri.isHalfplane()) {
				         Point_dt vert = tri.p1();
				         indsbuff[triIndex] = vert.getIndex();
				         vert = tri.p2();
				         indsbuff[triIndex+1] = vert.getIndex();
				         vert = tri.p3();
				         indsbuff[triIndex+2] = vert.getIndex();
				         triIndex+=3;
				    }
				}
				surfPoints[r] = vertsbuff;
				surfInds[r] = indsbuff;
			}
		} catch (Exception e) {	
			e.printStackTrace();
		} finally {
			hdf5File.close();
		}
		System.out.println("Done reading Surface data");

		return true;
		
	}



	
	/**
	 * Builds a quad shell around cells i0..i1-1, j0..j1-1 and k0..k1-1 from the ZCORN LayerCoords
	 * dataset. It reads the top of layer k0, the bottom of layer k1-1, then the left, right, front
	 * and back faces layer by layer. Each quad gets four fresh vertices and two triangles, so no
	 * vertex is shared between quads. Results go to gridPoints and gridInds, and the method then
	 * rebuilds the shadow shell.
	 */
	public void readGridDataHDF(int i0, int j0, int k0, int i1,  int j1, int k1){
		
		int indCount = 0;
		float xPos[] = null; 
		float yPos[] = null;
		float zPos[] = null;
		int indices[] = null;
		ArrayList<float []> shellCoords = new ArrayList<float []>();
		ArrayList<Integer> shellFillInds = new ArrayList<Integer>();
		
		FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);
		if(fileFormat == null)
			return;
		String zonePath = "/GRDECL/ZONES/ZG";
		String zcornPath = "/GRDECL/ZONES/ZG/ZCORN/LayerCoords";
		String fullSizePath = "/GRDECL/ZONES/ZG/SPECGRID";
		try {
			
			hdf5File.open();

			if(hdf5File == null)
				return;

			H5Group group = getGroup(hdf5File, zonePath);
			boolean isZG = true;
			if(group == null){
				zcornPath = "/GRDECL/ZONES/ZR/ZCORN/LayerCoords";
				fullSizePath = "/GRDECL/ZONES/ZR/SPECGRID";
				isZG = false;
			}
			
			Group root =  (Group) ((DefaultMutableTreeNode) hdf5File.getRootNode()).getUserObject();
			String idNodeName = "";
			if(root.getMemberList().size() == 1){
				Group idNode =  (Group) root.getMemberList().get(0);
				idNodeName = idNode.getName();
				zcornPath = idNodeName+"/GRDECL/ZONES/ZR/ZCORN/LayerCoords";
				fullSizePath  = idNodeName+"/GRDECL/ZONES/ZR/SPECGRID";			
			}			

		    H5ScalarDS xyRefDS = getDataset(hdf5File, idNodeName+"/GRDECL/ZONES/ZR/XYREF");
		    xyRefDS.init();

		    double xyref[] = (double[]) xyRefDS.getData();
		    H5ScalarDS zcornDS = getDataset(hdf5File, zcornPath);
		    zcornDS.init();
		    // These are the dataset's live selection arrays; each face below sets only some
		    // entries, so values left by an earlier face carry over and the face order matters.
		    long[] selected  = zcornDS.getSelectedDims();
		    long[] dims  = zcornDS.getDims();
		    long[] start = zcornDS.getStartDims();
		    long[] stride =  zcornDS.getStride();
		    int downSize = 1;

			int numI = gridDims[0];
			int numJ = gridDims[1];
			int numK = gridDims[2];
			
			int irange = i1-i0;
			int jrange = j1-j0;
			int krange = k1-k0;
					
			//Top surface for slice
			selected[0] = dims[0]/2;
			selected[1] = dims[1]/3;
			selected[2] = 1;
			       		    
			// Dimension 1 interleaves x, y and z, so a stride of 3 starting at offsets 0, 1 and 2
			// gives three parallel arrays for the layer.
			stride[1] = 3;
			start[2] = k0;
			start[1] = 0;

			xPos = (float[]) zcornDS.read();
			start[1] = start[1] + 1;
			yPos = (float[]) zcornDS.read();
			start[1] = start[1] + 1;
			zPos = (float[]) zcornDS.read();
			
			for(int j = j0; j < j1; ++j)
            {
                for(int i = i0; i < i1; ++i)
                {
                    // Each j row spans 4*numI entries, two runs of 2*numI corner values, so a
                    // cell's corners are 2i and 2i+1 in the first run and the same plus 2*numI in
                    // the second. For example, numI=3, i=1, j=2 gives NW 26, NE 27, SW 32 and SE
                    // 33.
                    int coTopNW = j*numI*4 + i*2;
                    int coTopNE = coTopNW + 1;
                    int coTopSW = coTopNW + numI*2;
                    int coTopSE = coTopSW + 1;
                    
                    shellCoords.add(new  float[]{xPos[coTopNW], yPos[coTopNW], zPos[coTopNW]});
                    shellCoords.add(new  float[]{xPos[coTopNE], yPos[coTopNE], zPos[coTopNE]});
                    shellCoords.add(new  float[]{xPos[coTopSW], yPos[coTopSW], zPos[coTopSW]});
                    shellCoords.add(new  float[]{xPos[coTopSE], yPos[coTopSE], zPos[coTopSE]});
                    
                    // indCount numbers vertices in the order they are appended to shellCoords,
                    // which keeps these indices aligned with gridPoints.
                    int topNW = indCount++;
                    int topNE = indCount++;
                    int topSW = indCount++;
                    int topSE = indCount++;
              
                    //Top
                    shellFillInds.add(topNW);
                    shellFillInds.add(topSE);
                    shellFillInds.add(topSW);
                    // The triangles NW-SE-SW and NW-NE-SE split the quad along its NW-SE diagonal
                    // with the same winding.
                    shellFillInds.add(topNW);
                    shellFillInds.add(topNE);
                    shellFillInds.add(topSE);
                }
            }
			
			//Bottom surface for slice
			selected[0] = dims[0]/2;
			selected[1] = dims[1]/3;
			selected[2] = 1;
			       		    
			stride[1] = 3;
			// Bottom corners come from the second half of dimension 0 at layer k1-1; selected and
			// stride repeat the top settings.
			start[0] = dims[0]/2;
			start[1] = 0;
			start[2] = k1-1;

			xPos = (float[]) zcornDS.read();
			start[1] = start[1] + 1;
			yPos = (float[]) zcornDS.read();
			start[1] = start[1] + 1;
			zPos = (float[]) zcornDS.read();

			for(int j = j0; j < j1; ++j)
            {
                for(int i = i0; i < i1; ++i)
                {
                    int coTopNW = j*numI*4 + i*2;
                    int coTopNE = coTopNW + 1;
                    int coTopSW = coTopNW + numI*2;
                    int coTopSE = coTopSW + 1;
                    
                    shellCoords.add(new  float[]{xPos[coTopNW], yPos[coTopNW], zPos[coTopNW]});
                    shellCoords.add(new  float[]{xPos[coTopNE], yPos[coTopNE], zPos[coTopNE]});
                    shellCoords.add(new  float[]{xPos[coTopSW], yPos[coTopSW], zPos[coTopSW]});
                    shellCoords.add(new  float[]{xPos[coTopSE], yPos[coTopSE], zPos[coTopSE]});
                    
                    int topNW = indCount++;
                    int topNE = indCount++;
                    int topSW = indCount++;
                    int topSE = indCount++;
              
                    shellFillInds.add(topNW);
                    shellFillInds.add(topSE);
                    shellFillInds.add(topSW);
                    shellFillInds.add(topNW);
                    shellFillInds.add(topNE);
                    shellFillInds.add(topSE);
                }
            }
			
			//Left surface for slice
			selected[0] = dims[0];
			selected[1] = 2;
			selected[2] = 1;
			       		    
			// Left face: each read takes two values along dimension 1, dims[1]/2 apart, over all
			// of dimension 0, once per layer k.
			stride[1] = dims[1]/2;
			start[0] = 0;
			for(int k= k0; k < k1; ++k){
				start[2] = k;
				// Starts at 6*i0 and moves to +1 and +2 for y and z; for example, i0=2 reads x at
				// 12, y at 13 and z at 14.
				start[1] = 6*i0;	
				xPos = (float[]) zcornDS.read();
				start[1] = start[1] + 1;
				yPos = (float[]) zcornDS.read();
				start[1] = start[1] + 1;
				zPos = (float[]) zcornDS.read();
				for(int j = j0; j < j1; ++j)
				{
					// Here the read is indexed along j, so the corners are 2j and 2j+1, with the
					// second pair numJ*2 further on.
					int coTopNW = j*2;
					int coTopNE = coTopNW + 1;
					int coTopSW = coTopNW + numJ*2;
					int coTopSE = coTopSW + 1;
					           
					shellCoords.add(new  float[]{xPos[coTopNW], yPos[coTopNW], zPos[coTopNW]});
					shellCoords.add(new  float[]{xPos[coTopNE], yPos[coTopNE], zPos[coTopNE]});
					shellCoords.add(new  float[]{xPos[coTopSW], yPos[coTopSW], zPos[coTopSW]});
					shellCoords.add(new  float[]{xPos[coTopSE], yPos[coTopSE], zPos[coTopSE]});
					           
					int topNW = indCount++;
					int topNE = indCount++;
					int topSW = indCount++;
					int topSE = indCount++;
					          
					shellFillInds.add(topNW);
					shellFillInds.add(topSE);
					shellFillInds.add(topSW);
					shellFillInds.add(topNW);
					shellFillInds.add(topNE);
					shellFillInds.add(topSE);
				}
			}
			//Right surface for slice
			selected[0] = dims[0];
			selected[1] = 2;
			selected[2] = 1;
			       		    
			stride[1] = dims[1]/2;
			start[0] = 0;
			for(int k= k0; k < k1; ++k){
				start[2] = k;
				// The right face starts at 6*i1-3; for example, i1=4 reads x at 21, y at 22 and z
				// at 23.
				start[1] = 6*i1-3;	
				xPos = (float[]) zcornDS.read();
				start[1] = start[1] + 1;
				yPos = (float[]) zcornDS.read();
				start[1] = start[1] + 1;
				zPos = (float[]) zcornDS.read();
				for(int j = j0; j < j1; ++j)
				{
					int coTopNW = j*2;
					int coTopNE = coTopNW + 1;
					int coTopSW = coTopNW + numJ*2;
					int coTopSE = coTopSW + 1;
					           
					shellCoords.add(new  float[]{xPos[coTopNW], yPos[coTopNW], zPos[coTopNW]});
					shellCoords.add(new  float[]{xPos[coTopNE], yPos[coTopNE], zPos[coTopNE]});
					shellCoords.add(new  float[]{xPos[coTopSW], yPos[coTopSW], zPos[coTopSW]});
					shellCoords.add(new  float[]{xPos[coTopSE], yPos[coTopSE], zPos[coTopSE]});
					           
					int topNW = indCount++;
					int topNE = indCount++;
					int topSW = indCount++;
					int topSE = indCount++;
					          
					shellFillInds.add(topNW);
					shellFillInds.add(topSE);
					shellFillInds.add(topSW);
					shellFillInds.add(topNW);
					shellFillInds.add(topNE);
					shellFillInds.add(topSE);
				}
			}
			//Front surface for slice
			selected[0] = 2;
			selected[1] = dims[1]/3/2;
			selected[2] = 1;
			       		    
			// Front face: two rows of dimension 0, dims[0]/2 apart, starting at row j1-1 and
			// reading from the second half of dimension 1 with a stride of 3.
			stride[0] = dims[0]/2;
			stride[1] = 3;
			start[0] = j1-1;
			for(int k= k0; k < k1; ++k){
				start[2] = k;
				start[1] = dims[1]/2;	
				xPos = (float[]) zcornDS.read();
				start[1] = start[1] + 1;
				yPos = (float[]) zcornDS.read();
				start[1] = start[1] + 1;
				zPos = (float[]) zcornDS.read();
				for(int i = i0; i < i1; ++i)
				{
					int coTopNW = i*2;

					int coTopNE = coTopNW + 1;
					int coTopSW = coTopNW + numI*2; 
					int coTopSE = coTopSW + 1;
					           
					shellCoords.add(new  float[]{xPos[coTopNW], yPos[coTopNW], zPos[coTopNW]});
					shellCoords.add(new  float[]{xPos[coTopNE], yPos[coTopNE], zPos[coTopNE]});
					shellCoords.add(new  float[]{xPos[coTopSW], yPos[coTopSW], zPos[coTopSW]});
					shellCoords.add(new  float[]{xPos[coTopSE], yPos[coTopSE], zPos[coTopSE]});
					           
					int topNW = indCount++;
					int topNE = indCount++;
					int topSW = indCount++;
					int topSE = indCount++;
					          
					shellFillInds.add(topNW);
					shellFillInds.add(topSE);
					shellFillInds.add(topSW);
					shellFillInds.add(topNW);
					shellFillInds.add(topNE);
					shellFillInds.add(topSE);
				}
			}
			//Back surface for slice
			selected[0] = 2;
			selected[1] = dims[1]/3/2;
			selected[2] = 1;
			       		    
			stride[0] = dims[0]/2;
			stride[1] = 3;
			// The back face keeps the front's selection and strides, changing only the start row
			// to j0 and the column offset to 0.
			start[0] = j0;
			for(int k= k0; k < k1; ++k){
				start[2] = k;
				start[1] = 0;	
				xPos = (float[]) zcornDS.read();
				start[1] = start[1] + 1;
				yPos = (float[]) zcornDS.read();
				start[1] = start[1] + 1;
				zPos = (float[]) zcornDS.read();
				for(int i = i0; i < i1; ++i)
				{
					int coTopNW = i*2;
					int coTopNE = coTopNW + 1;
					int coTopSW = coTopNW + numI*2;
					int coTopSE = coTopSW + 1;
					           
					shellCoords.add(new  float[]{xPos[coTopNW], yPos[coTopNW], zPos[coTopNW]});
					shellCoords.add(new  float[]{xPos[coTopNE], yPos[coTopNE], zPos[coTopNE]});
					shellCoords.add(new  float[]{xPos[coTopSW], yPos[coTopSW], zPos[coTopSW]});
					shellCoords.add(new  float[]{xPos[coTopSE], yPos[coTopSE], zPos[coTopSE]});
					           
					int topNW = indCount++;
					int topNE = indCount++;
					int topSW = indCount++;
					int topSE = indCount++;
					          
					shellFillInds.add(topNW);
					shellFillInds.add(topSE);
					shellFillInds.add(topSW);
					shellFillInds.add(topNW);
					shellFillInds.add(topNE);
					shellFillInds.add(topSE);
				}
			}
			// Offsets are added only to x and y; z is copied unchanged.
			float xOff = gridOffsetCoords[0];
			float yOff = gridOffsetCoords[1];
			
			gridPoints = new float[shellCoords.size()*3];
			indices = new int[shellFillInds.size()];

			for(int i = 0; i < shellCoords.size(); ++i){
				float point[] = shellCoords.get(i);
				int pos = i*3;
				gridPoints[pos] = point[0]+xOff;
				gridPoints[pos+1] = point[1]+yOff;
				gridPoints[pos+2] = point[2];
			}
			for(int i = 0; i < shellFillInds.size(); ++i)
				indices[i] = shellFillInds.get(i);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			hdf5File.close();
		}
				
		// Assigned after the finally block, so a failure before the index array is built leaves
		// gridInds null; the shadow shell is then rebuilt.
		gridInds = indices;
		readGridDataHDFshadowShell();		

	}


	/**
	 * Builds a coarse outline of the whole grid. NW corners of every tenth cell in i and j are
	 * taken from the top of layer 0 and the bottom of layer numK-1 and triangulated separately.
	 * The four grid corners of each layer feed eight wall triangles that join the two surfaces.
	 * Results go to shadowPoints and shadowInds.
	 */
	private void readGridDataHDFshadowShell(){
		
		float pnts[] = null;
		HashSet<Point_dt> shellCoords = new HashSet<Point_dt>();
		ArrayList<float []> sideCoords =  new ArrayList<float []>();

		
		FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);
		if(fileFormat == null)
			return;
		String zonePath = "/GRDECL/ZONES/ZG";
		String zcornPath = "/GRDECL/ZONES/ZG/ZCORN/LayerCoords";
		String fullSizePath = "/GRDECL/ZONES/ZG/SPECGRID";
		try {
			
			hdf5File.open();

			if(hdf5File == null)
				return;

			H5Group group = getGroup(hdf5File, zonePath);
			boolean isZG = true;
			if(group == null){
				zcornPath = "/GRDECL/ZONES/ZR/ZCORN/LayerCoords";
				fullSizePath = "/GRDECL/ZONES/ZR/SPECGRID";
				isZG = false;
			}
			Group root =  (Group) ((DefaultMutableTreeNode) hdf5File.getRootNode()).getUserObject();
			String idNodeName = "";
			if(root.getMemberList().size() == 1){
				Group idNode =  (Group) root.getMemberList().get(0);
				idNodeName = idNode.getName();
				zcornPath = idNodeName+"/GRDECL/ZONES/ZR/ZCORN/LayerCoords";
				fullSizePath  = idNodeName+"/GRDECL/ZONES/ZR/SPECGRID";			
			}			

		    H5ScalarDS xyRefDS = getDataset(hdf5File, idNodeName+"/GRDECL/ZONES/ZR/XYREF");
		    xyRefDS.init();

		    double xyref[] = (double[]) xyRefDS.getData();
		    H5ScalarDS zcornDS = getDataset(hdf5File, zcornPath);
		    zcornDS.init();
		    long[] selected  = zcornDS.getSelectedDims();
		    long[] dims  = zcornDS.getDims();
		    long[] start = zcornDS.getStartDims();
		    long[] stride =  zcornDS.getStride();
		    // Sampling step for i and j; with numI=25 the loop visits i=0, 10 and 20, so the last
		    // column is reached only through the corner points below.
		    final int DOWNSIZE = 10;
			int numI = gridDims[0];
			int numJ = gridDims[1];
			int numK = gridDims[2];
			
			int irange = numI;
			int jrange = numJ;
			int krange = numK;

			//Top surface for slice
			selected[0] = dims[0]/2;
			selected[1] = dims[1]/3;
			selected[2] = 1;
			       		    
			stride[1] = 3;
			start[2] = 0;
			start[1] = 0;

			
			float xPos[] = (float[]) zcornDS.read();
			start[1] = start[1] + 1;
			float yPos[] = (float[]) zcornDS.read();
			start[1] = start[1] + 1;
			float zPos[] = (float[]) zcornDS.read();
			
			for(int j = 0; j < numJ; j+=DOWNSIZE)
            {
                for(int i = 0; i < numI; i+=DOWNSIZE)
                {
                    int coTopNW = j*numI*4 + i*2;
                    
                    // Because this is a HashSet, points that are equal under Point_dt's equals and
                    // hashCode are kept once before triangulation.
                    shellCoords.add(new Point_dt(xPos[coTopNW], yPos[coTopNW], zPos[coTopNW]));               

                }
            }	
			
				
			
    		float aPoint[] = new float[3];
			// Corner offsets follow the cell layout: 0 is cell (0,0), (numI-1)*2 is cell
			// (numI-1,0), (numJ-1)*numI*4 is cell (0,numJ-1), and their sum is the last cell. For
			// example, numI=3 and numJ=2 give 0, 4, 12 and 16.
			int coTopNW = 0;
    		aPoint[0] = xPos[coTopNW];
    		aPoint[1] = yPos[coTopNW];
    		aPoint[2] = zPos[coTopNW];
			sideCoords.add(aPoint);
			System.out.println(xPos[coTopNW]);

			aPoint = new float[3];
			coTopNW = (numI-1)*2;
			aPoint[0] = xPos[coTopNW];
    		aPoint[1] = yPos[coTopNW];
    		aPoint[2] = zPos[coTopNW];
			sideCoords.add(aPoint);
			System.out.println(xPos[coTopNW]);

			aPoint = new float[3];
			coTopNW = (numJ-1)*numI*4;
			aPoint[0] = xPos[coTopNW];
    		aPoint[1] = yPos[coTopNW];
    		aPoint[2] = zPos[coTopNW];
			sideCoords.add(aPoint);
			System.out.println(xPos[coTopNW]);
			
			aPoint = new float[3];
			coTopNW = (numJ-1)*numI*4 + (numI-1)*2;
			aPoint[0] = xPos[coTopNW];
    		aPoint[1] = yPos[coTopNW];
    		aPoint[2] = zPos[coTopNW];
			sideCoords.add(aPoint);				
			System.out.println(xPos[coTopNW]);

			// The set's iteration order decides the point order handed to the triangulation.
			Point_dt []points = new Point_dt[shellCoords.size()];
			shellCoords.toArray(points);
			Delaunay_Triangulation deTriTop = new Delaunay_Triangulation(points);

			//Bottom surface for slice
			shellCoords =  new HashSet<Point_dt>();
			selected[0] = dims[0]/2;
			selected[1] = dims[1]/3;
			selected[2] = 1;
			       		    
			stride[1] = 3;
            // start[0] moves to the second half of dimension 0 and start[2] to the last layer; the
            // same sampling and corner picks follow, so sideCoords ends with four top corners and
            // then four bottom ones.
            start[0] = dims[0]/2;
			start[1] = 0;
			start[2] = numK - 1;

			xPos = (float[]) zcornDS.read();
			start[1] = start[1] + 1;
			yPos = (float[]) zcornDS.read();
			start[1] = start[1] + 1;
			zPos = (float[]) zcornDS.read();

			for(int j = 0; j < numJ; j+=DOWNSIZE)
            {
                for(int i = 0; i < numI; i+=DOWNSIZE)
                {
                    coTopNW = j*numI*4 + i*2;

                    shellCoords.add(new Point_dt(xPos[coTopNW], yPos[coTopNW], zPos[coTopNW]));
                }
            }	
			

			aPoint = new float[3];
			coTopNW = 0;
			aPoint[0] = xPos[coTopNW];
			aPoint[1] = yPos[coTopNW];
			aPoint[2] = zPos[coTopNW];
			sideCoords.add(aPoint);

			aPoint = new float[3];
			coTopNW = (numI - 1) * 2;
			aPoint[0] = xPos[coTopNW];
			aPoint[1] = yPos[coTopNW];
			aPoint[2] = zPos[coTopNW];
			sideCoords.add(aPoint);

			aPoint = new float[3];
			coTopNW = (numJ - 1) * numI * 4;
			aPoint[0] = xPos[coTopNW];
			aPoint[1] = yPos[coTopNW];
			aPoint[2] = zPos[coTopNW];
			sideCoords.add(aPoint);

			aPoint = new float[3];
			coTopNW = (numJ - 1) * numI * 4 + (numI - 1) * 2;
			aPoint[0] = xPos[coTopNW];
			aPoint[1] = yPos[coTopNW];
			aPoint[2] = zPos[coTopNW];
			sideCoords.add(aPoint);	
			
			points = new Point_dt[shellCoords.size()];
			shellCoords.toArray(points);
			Delaunay_Triangulation deTriBot = new Delaunay_Triangulation(points);
			System.out.println("DONE Building Delaunay");
			
			int lenTop = deTriTop.size();
			int lenBot = deTriBot.size();
			Point_dt point = null;
			System.out.println("Building vertices");
			// Room for every top and bottom vertex plus 24 floats for the eight corner points.
			shadowPoints = new float[lenBot*3+lenTop*3+24];
			int index = 0;
			int offsetTop = 0;

			//build vertex vector
			
			float xOff = gridOffsetCoords[0];
			float yOff = gridOffsetCoords[1];
			
			for (int j = 0; j < lenTop; j++){
			    point = deTriTop.getVertex(j);
			    shadowPoints[index] =  (float) point.x()+xOff;
		        shadowPoints[index+1] =  (float) point.y()+yOff;
		        shadowPoints[index+2] =  (float) point.z();
	            index+=3;
			}

			// offsetTop equals lenTop and is added to the bottom triangle indices so they point
			// past the block of top vertices.
			offsetTop = index/3;
			for (int j = 0; j < lenBot; j++){
			    point = deTriBot.getVertex(j);
			    shadowPoints[index] =  (float) point.x()+xOff;
		        shadowPoints[index+1] =  (float) point.y()+yOff;
		        shadowPoints[index+2] =  (float) point.z();
	            index+=3;
			}
			
			// startSideCoord is lenTop+lenBot, the index of the first of the eight corner
			// vertices.
			int startSideCoord = index/3;
			for(int i = 0; i < sideCoords.size();++i){
				float p[] = sideCoords.get(i);
				shadowPoints[index] = p[0]+xOff;
				shadowPoints[index+1] = p[1]+yOff;
				shadowPoints[index+2] = p[2];
				index+=3;
			}
			
			index = 0;
			// Sized for every triangle of both meshes plus 24 wall indices; skipped half-plane
			// triangles leave trailing zeros after the walls.
			shadowInds = new int[deTriTop.trianglesSize()*3+deTriBot.trianglesSize()*3+24];

			Iterator<Triangle_dt> tri_it = deTriTop.trianglesIterator();
			while(tri_it.hasNext()) {
			     Triangle_dt tri = tri_it.next();
			     if(!tri.isHalfplane()) {
			         Point_dt vert = tri.p1();
			         shadowInds[index] = vert.getIndex();
			         vert = tri.p2();
			         shadowInds[index+1] = vert.getIndex();
			         vert = tri.p3();
			         shadowInds[index+2] = vert.getIndex();
			         index+=3;
			     }
			}
			tri_it = deTriBot.trianglesIterator();
			while(tri_it.hasNext()) {
			     Triangle_dt tri = tri_it.next();
			     if(!tri.isHalfplane()) {
			         Point_dt vert = tri.p1();
			         shadowInds[index] = vert.getIndex()+offsetTop;
			         vert = tri.p2();
			         shadowInds[index+1] = vert.getIndex()+offsetTop;
			         vert = tri.p3();
			         shadowInds[index+2] = vert.getIndex()+offsetTop;
			         index+=3;
			     }
			}

			// Corners 0-3 are the top ones (first, i end, j end, both ends) and 4-7 the matching
			// bottom ones. Each pair of triangles closes one side; for example, 0,1,5 and 0,5,4
			// join the top and bottom edges along j=0.
			int aloneSideInds[] = {0,1,5,  0,5,4,  
					               2,6,7,  2,7,3,  
					               2,0,4,  2,4,6,  
					               3,7,5,  3,5,1};
			for(int i = 0; i < 24; ++i){
				// Wall indices are written right after the last triangle actually stored, starting
				// at position index.
				int sideInd = aloneSideInds[i]+startSideCoord;
				shadowInds[index+i] = sideInd;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			hdf5File.close();
		}
				
	}
	
	/**
	 * Returns the larger of the two values, and old on a tie.
	 */
	private int compareMax(int old, int curr){
		if(curr > old)
			return curr;
		return old;
	}
	
	/**
	 * Reads the DFN group. It prints and collects the first string value of each attribute on the
	 * first member's Properties dataset, then loads COORDINATES and CONNECTIVITIES of the member
	 * Family_1 into dfnPoints and dfnInds. Returns false when the group is missing or any step
	 * throws, and true otherwise.
	 */
	public boolean readDFNdata(){
		System.out.println("Reading DFN data");
		String type = "DFN";
		ArrayList<String> propList = new ArrayList<String>();
		
		try {
			hdf5File.open();
			Group root =  (Group) ((DefaultMutableTreeNode) hdf5File.getRootNode()).getUserObject();
			String idNodeName = "";
			if(root.getMemberList().size() == 1){
				Group idNode =  (Group) root.getMemberList().get(0);
				idNodeName = idNode.getName();
			}	
			Group group = (Group)hdf5File.get(idNodeName+"/DFN");
			if(group == null)
				return false;
			
			List<HObject> nameList = group.getMemberList();
			
			// Only the first member's Properties are read; an empty DFN group makes get(0) throw,
			// which the catch turns into a false return.
			HObject faultGroupObject = nameList.get(0);
			String fullName = faultGroupObject.getFullName();
			H5ScalarDS ds = getDataset(hdf5File, fullName+"/Properties");
			if(ds != null){
				ds.init();
				List props = ds.getMetadata();
				for(int k = 0; k < props.size(); ++k){
					Attribute attr =  (Attribute) props.get(k);
					// Each attribute value is cast to String[], so a non-string attribute throws
					// and aborts the whole read.
					String val[] = (String[])attr.getValue();
					System.out.println(val[0]);
					propList.add(val[0]);
				}
			}
			
			// Geometry always comes from Family_1, whichever member was first above.
			String fullName1 = idNodeName+"/DFN/Family_1";
			System.out.println("DFN path " + fullName1);
			H5ScalarDS datasetCoords = getDataset(hdf5File, fullName1+"/COORDINATES");
			datasetCoords.init();
			H5ScalarDS datasetConn = getDataset(hdf5File, fullName1+"/CONNECTIVITIES");
			datasetConn.init();
			
			
			long[] selected = datasetConn.getSelectedDims();
			long[] start = datasetConn.getStartDims();
			long[] dims = datasetConn.getDims();
			long[] stride =	datasetConn.getStride();
			
			
			// Only the connectivity selection is narrowed to three columns, so dfnInds holds three
			// indices per row; the coordinates use the default selection.
			selected[1] = 3;
			
			float[] coords = (float[]) datasetCoords.read();
			int[] conn = (int[]) datasetConn.read();
			
			dfnPoints = coords;
			dfnInds = conn;

			
		} catch (Exception e) {
			
			e.printStackTrace();
			
			System.out.println("Unable to complete reading DFN data");
			return false;
			
		} finally {
			hdf5File.close();
		}
		
		System.out.println("Completed reading DFN data");
		
        return true;
		
	}
	
	
	/**
	 * These getters return the fields themselves, so callers share the arrays; each stays null
	 * until its reader fills it.
	 */
	public int[] getGridIndices(){
		return gridInds;
	}

	public float[] getGridPoints(){
		return gridPoints;
	}	
	
	public int[] getShadowInds(){
		return shadowInds;
	}
	
	public float[] getShadowPoints(){
		return shadowPoints;
	}	
	
	public int[] getDfnIndices(){
		return dfnInds;
	}
	
	public float[] getDfnPoints(){
		return dfnPoints;
	}	
	
	public float[][] getsurfPoints(){
		return surfPoints;
	}	

	public int[][] getsurfInds(){
		return surfInds;
	}	

	public String[] getsurfNames(){
		return surfNames;
	}	

	/**
	 * Returns the same array as getShadowPoints.
	 */
	public float[] getshadowPoints(){
		return shadowPoints;
	}

	
	/**
	 * Looks up a path and casts the result to H5ScalarDS; any exception, including a failed cast,
	 * is printed and yields null, so a caller that calls init() on the result fails inside its own
	 * try.
	 */
	public H5ScalarDS getDataset(H5File hdf,  String dsPath) {	

		H5ScalarDS ds = null;
		try {
			ds = (H5ScalarDS)hdf.get(dsPath);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return ds;
		
	}
	

	/**
	 * Same pattern for groups: null on any lookup or cast failure.
	 */
	public H5Group getGroup(H5File hdf,  String grPath) {
		
		H5Group gr = null;
		
		try {
			gr = (H5Group)hdf.get(grPath);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return gr;
		
	}

	public int[] getGridDims(){
		return gridDims;
	}
	
	/**
	 * Depth-first search below gr for an object whose full name equals name exactly. Groups are
	 * pushed on a FastTable used as a stack and popped with removeLast, so the last child group
	 * found is searched first. Returns the first match or null, and gr itself is never compared.
	 */
	private HObject findObject(Group gr,  String name) {
		
		Group g = gr;
		FastTable<Group> groupList = new FastTable<Group>();
		groupList.add(g);
		HObject obj = null;
		
		while (groupList.size() > 0) {
			
			g = groupList.removeLast();
			List<HObject> members = g.getMemberList();
			
			int n = g.getMemberList().size();
			for (int i = 0; i < n; i++) {
				obj = members.get(i);
				if (obj.getFullName().equals(name)) {
					return obj;
				}
				else if (obj instanceof Group) {
					groupList.add((Group)obj);
				}
			}
		}
		
		return null;
		
	}

	
	
}
