/*
 * Loads a seismic volume stored in an HDF5 file and turns slices of it into flat float arrays of
 * xyz points with matching sample values. A MySQL trace table maps inlines, xlines and map
 * coordinates to trace rows. The constructor or setHdf5File reads the grid ranges once from the
 * TraceData attributes into fields that later calls rely on for clamping, spacing and depth steps.
 * Each read method reopens the shared H5File, reads through hyperslab selections and closes it
 * again, leaving results in seismicPCpoints, seismicPCdata or seismicSurfpoints for the getters.
 * The inline and xline readers query the trace table first for each trace's position and row
 * index, then read those rows in the same order, so points and values pair up by index.
 */
package com.ralrovio.io;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Datatype;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.h5.H5File;
import ncsa.hdf.object.h5.H5Group;
import ncsa.hdf.object.h5.H5ScalarDS;

/**
 *
 * Logic to read in P3D cube as a float array and translate to XY points
 * for data load
 * 
 * Logic imports HDF based P3D (seismic) data
 * 
 */
public class PH_SEISMIC_HDF_IO  {

    /**
     * Point cloud as xyz triples, three floats per point; after an inline or xline read, point n
     * belongs to value n in seismicPCdata.
     */
    private float[] seismicPCpoints = null;
    /**
     * Sample values, laid out trace by trace, with each trace's samples kept together.
     */
    private float[] seismicPCdata = null;
    /**
     * Surface points as x, y, 0 triples, one per trace-table row; null until setupSeismicSurfdata
     * runs.
     */
    private float[] seismicSurfpoints = null;
    /**
     * Value range of the active property from attribute 3, with dataRange equal to max minus min.
     */
    private float dataMin, dataMax, dataRange;
    /**
     * Inline numbers from attribute 8: min, max and step, with inLrange as max minus min, which is
     * not a count.
     */
    private int inLmin, inLmax, inLrange, inLstep;
    /**
     * Map x extent in coordinate units (stored integers divided by 100); xStep is the x distance
     * per inline step.
     */
    private float xMin, xMax, xRange, xStep; 
    /**
     * Xline numbers from attribute 11, in the same form as the inline fields.
     */
    private int xLmin, xLmax, xLrange, xLstep;
    /**
     * Map y extent from attribute 12; yStep is the y distance per xline step.
     */
    private float yMin, yMax, yRange, yStep;
    /**
     * Depth axis from attribute 7: min, max and step, with depthRange as max minus min.
     */
    private int depthMin, depthMax, depthRange, depthStep;
    /**
     * Samples per trace, taken from the second dimension of the last dataset whose ranges were
     * read.
     */
    private int traceSize;
    /**
     * Display label set by _setUnits from the property path.
     */
    private String units;
    /**
     * Shared file handle; each read method opens it, reads and closes it, so calls on one instance
     * must not overlap.
     */
    private H5File hdf5File = null;
    // The trace database; its account is a setting, by default the local database's
    private static final String DB_URL = "jdbc:mysql://localhost:3306/ph_master_seismic_db";
    /**
     * Account name comes from the RALROVIO_DB_USER environment variable when it is set.
     */
    private static final String DB_USER = System.getenv().getOrDefault("RALROVIO_DB_USER", "root");
    /**
     * Password comes from the RALROVIO_DB_PASSWORD environment variable when it is set, otherwise
     * from the fixed default.
     */
    private static final String DB_PASSWORD = System.getenv().getOrDefault("RALROVIO_DB_PASSWORD", "<DB_PASSWORD>");

    /**
     * Read-only open of the HDF5 file followed by one load of every range field. If HDF5 support
     * is not registered, it returns with hdf5File null and all ranges zero.
     */
    public PH_SEISMIC_HDF_IO(String hdfFilePath) {
        
        FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);
        if (fileFormat == null) return;

        try {
            // Creates the file object read-only; the file itself is opened and closed around each
            // read by the methods below.
            hdf5File = (H5File) fileFormat.open(hdfFilePath, FileFormat.READ);
            if (hdf5File!= null) {
                _setRanges();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
       
    }

    /**
     * Logic for reading data range attributes
     */
    private void _setRanges() {
    
        // Dataset path under the single top-level group; it is prefixed with that group's name
        // below.
        String path = "/Seismic_Volumes/TraceData";
        
        // retrieve an instance of H5File
        FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);

        if (fileFormat == null) {
            System.err.println("Cannot find HDF5 FileFormat.");
            return;
        }

        try {
            // open the file and retrieve the file structure
            hdf5File.open();
            
            // The root group is stored as the user object of the file's tree root node.
            Group root = (Group) ((DefaultMutableTreeNode) hdf5File.getRootNode()).getUserObject();
            String idNodeName = "";
            Group idNode;
            // A prefix is added only when the root holds exactly one member, e.g. a group "W1"
            // gives "W1/Seismic_Volumes/TraceData"; with none or several members the path is used
            // from the root as is.
            if (root.getMemberList().size() == 1) {
                idNode = (Group) root.getMemberList().get(0);
                idNodeName = idNode.getName();
            }
            String dsPath = idNodeName + path;
            
            //get TraceData Dataset
            Dataset dataset = getDataset(dsPath);
            dataset.init();
            
            // The first dimension indexes traces, which the trace table's column 6 points into,
            // and the second holds the samples of one trace.
            long[] dims = dataset.getDims();
            traceSize = (int) dims[1];
            
            List attrList = dataset.getMetadata();
            // The reads below use attribute indices 0 through 12 by position, so the dataset must
            // carry at least thirteen attributes in this order; otherwise the index error is
            // caught and printed, and the fields read so far keep their new values.
            if (attrList.size() < 12) {
                attrList = dataset.getMetadata();
            }
            //print all attributes to console for debug
            for (int i=0; i<attrList.size(); i++) {
                Attribute attr = (Attribute) attrList.get(i);
                System.out.println(attr.toString());
                System.out.println(attr.toString("  "));
            }
            
            //get axis unit category
            Attribute attr = (Attribute) attrList.get(0); 
            String[] temp = (String[]) attr.getValue();
            String axUnitCat = temp[0];
            attr = (Attribute) attrList.get(1);
            String axUnitName = ((String[]) attr.getValue())[0];
            attr = (Attribute) attrList.get(2);
            String axUnitSym = ((String[]) attr.getValue())[0];
            
            attr = (Attribute) attrList.get(3);
            Datatype dt = attr.getType();
            String dtDesc = dt.getDatatypeDescription();
            System.out.println("Datatype is " + dtDesc);
            // A datatype description containing "32" is taken as 32-bit float; anything else is
            // read as double and narrowed to float.
            if (dtDesc.contains("32")) {
                float[] datrangeVals = (float[]) attr.getValue();
                dataMin = datrangeVals[0];
                dataMax = datrangeVals[1];
                
            } else {
                double[] datrangeVals = (double[]) attr.getValue();
                dataMin = (float) datrangeVals[0];
                dataMax = (float) datrangeVals[1];
            }
            // For example, a min of 1500.0 and a max of 6000.0 give a dataRange of 4500.0.
            dataRange = dataMax - dataMin; 
            
            //get data unit category
            attr = (Attribute) attrList.get(4); 
            String datUnitCat = ((String[]) attr.getValue())[0];
            attr = (Attribute) attrList.get(5);
            String datUnitName = ((String[]) attr.getValue())[0];
            attr = (Attribute) attrList.get(6);
            String datUnitSym = ((String[]) attr.getValue())[0];
            
            //axis range index vals
            attr = (Attribute) attrList.get(7); 
            // Each axis range attribute is an int triple of min, max and step.
            int[] depthrangeVals = (int[]) attr.getValue();
            depthMin = depthrangeVals[0];
            depthMax = depthrangeVals[1];
            depthStep = depthrangeVals[2];
            depthRange = depthMax - depthMin;
            
            attr = (Attribute) attrList.get(8);
            int[] inLrangeVals = (int[]) attr.getValue();
            inLmin = inLrangeVals[0];
            inLmax = inLrangeVals[1];
            inLstep = inLrangeVals[2];
            inLrange = inLmax - inLmin;
            // Number of inline steps, e.g. inlines 1000 to 1200 with step 2 give 200 / 2 = 100;
            // this integer division drops any remainder.
            int numInl = inLrange/inLstep;
            
            // Attribute 10 stores x in hundredths, e.g. 50000 to 100000 gives 500.0 to 1000.0. A
            // 500.0 extent over 100 inline steps gives an xStep of 5.0.
            attr = (Attribute) attrList.get(10);
            int[] xrangeVals = (int[]) attr.getValue();
            xMin = xrangeVals[0]/100f;
            xMax = xrangeVals[1]/100f;
            xRange = xMax - xMin;
            xStep = xRange/numInl;
            
            attr = (Attribute) attrList.get(11);
            int[] xLrangeVals = (int[]) attr.getValue();
            xLmin = xLrangeVals[0];
            xLmax = xLrangeVals[1];
            xLstep = xLrangeVals[2];
            xLrange = xLmax - xLmin;
            // Number of xline steps; yStep below is the y extent divided by this count, e.g. 300.0
            // / 60 = 5.0.
            int numXl = xLrange/xLstep;
            
            attr = (Attribute) attrList.get(12); 
            int[] yrangeVals = (int[]) attr.getValue();
            yMin = yrangeVals[0]/100f;
            yMax = yrangeVals[1]/100f;
            yRange = yMax - yMin;
            yStep = yRange/numXl;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Closing in finally releases the file even when an attribute read fails halfway.
            hdf5File.close();
        }
    
    }
    
    
    /**
     * Logic for reading data range attributes
     */
    private void _justUpdateDataRange(String propPath) {
    
        // Refreshes only traceSize and the data min, max and range for the chosen property
        // dataset; the axis ranges loaded by _setRanges stay as they were. A null path selects
        // TraceData.
        String path = propPath;
        if (path == null) path = "/Seismic_Volumes/TraceData";
        
        // retrieve an instance of H5File
        FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);

        if (fileFormat == null) {
            System.err.println("Cannot find HDF5 FileFormat.");
            return;
        }

        try {
            // open the file and retrieve the file structure
            hdf5File.open();
            
            Group root = (Group) ((DefaultMutableTreeNode) hdf5File.getRootNode()).getUserObject();
            String idNodeName = "";
            Group idNode;
            if (root.getMemberList().size() == 1) {
                idNode = (Group) root.getMemberList().get(0);
                idNodeName = idNode.getName();
            }
            String dsPath = idNodeName + path;
            
            //get selected Dataset
            Dataset dataset = getDataset(dsPath);
            dataset.init();
            
            long[] dims = dataset.getDims();
            // The inline and xline readers size their point arrays from this value, so it must
            // come from the same dataset they read.
            traceSize = (int) dims[1];
            
            // Attributes 0 to 6 are read by position in the same layout as TraceData, so each
            // property dataset needs that layout.
            List attrList = dataset.getMetadata();
            if (attrList.size() < 12) {
                attrList = dataset.getMetadata();
            }
            //print all attributes to console for debug
            for (int i=0; i<attrList.size(); i++) {
                Attribute attr = (Attribute) attrList.get(i);
                System.out.println(attr.toString());
                System.out.println(attr.toString("  "));
            }
            
            //get axis unit category
            Attribute attr = (Attribute) attrList.get(0); 
            String[] temp = (String[]) attr.getValue();
            String axUnitCat = temp[0];
            attr = (Attribute) attrList.get(1);
            String axUnitName = ((String[]) attr.getValue())[0];
            attr = (Attribute) attrList.get(2);
            String axUnitSym = ((String[]) attr.getValue())[0];
            
            attr = (Attribute) attrList.get(3);
            Datatype dt = attr.getType();
            String dtDesc = dt.getDatatypeDescription();
            System.out.println("Datatype is " + dtDesc);
            if (dtDesc.contains("32")) {
                float[] datrangeVals = (float[]) attr.getValue();
                dataMin = datrangeVals[0];
                dataMax = datrangeVals[1];
                
            } else {
                double[] datrangeVals = (double[]) attr.getValue();
                dataMin = (float) datrangeVals[0];
                dataMax = (float) datrangeVals[1];
            }
            dataRange = dataMax - dataMin; 
            
            //get data unit category
            attr = (Attribute) attrList.get(4); 
            String datUnitCat = ((String[]) attr.getValue())[0];
            attr = (Attribute) attrList.get(5);
            String datUnitName = ((String[]) attr.getValue())[0];
            attr = (Attribute) attrList.get(6);
            String datUnitSym = ((String[]) attr.getValue())[0];
            
            // Closed inside the try, so an exception above leaves the file open until the next
            // open or close.
            hdf5File.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    
    }
    
    
    
    //reads the trace xy locations from the database into surface points
    public void setupSeismicSurfdata() {
        
        // Fills seismicSurfpoints with one x, y, 0 triple per trace-table row, in the order the
        // rows come back. The HDF5 file is not read, but the method still returns early when HDF5
        // support is missing.
        FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);

        if (fileFormat == null) {
            System.err.println("Cannot find HDF5 FileFormat.");
            return;
        }

        try (Connection con=DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD)) {
            int coordIndex = 0;
            // Since xStep is xRange divided by the inline step count, this is about inline steps
            // times xline steps, e.g. 100 × 60 = 6000 points.
            int numPoints = Math.round((xRange/xStep) * (yRange/yStep)); //assumes depth dimension first
            seismicSurfpoints = new float[numPoints * 3];
            
                
            // JDBC Connection
            Class.forName("com.mysql.jdbc.Driver");  
            Statement stmt=con.createStatement();  
            ResultSet rs=stmt.executeQuery("select * from ph_master_seismic_db.ph_traces_segy_volvetest1_st10010zc11_mig_vel");  
            int size =0;
            if (rs != null) {
                // The scrolling calls last and beforeFirst need a scrollable result set. getRow after
                // last gives the row count.
                rs.last();
                // The while(rs.next()) loop below starts at row 1 from before the first row.
                size = rs.getRow();
                rs.beforeFirst();
            }
            else
                return;
            // The array is sized again from the actual row count, three floats per row.
            seismicSurfpoints = new float[size * 3]; 
 
            while (rs.next())
            {
                // Columns 2 and 3 hold map coordinates in hundredths, e.g. 123456 becomes 1234.56.
                float x = rs.getInt(2)/100f;
                float y = rs.getInt(3)/100f;

                seismicSurfpoints[coordIndex] = x;
                seismicSurfpoints[coordIndex + 1] = y;
                seismicSurfpoints[coordIndex + 2] = 0f;
                coordIndex += 3;
                
            } 
            con.close();  
            
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    // Get inline max and min
    public List<Integer> getMinMax_Inline() {        
       
        // Result order is [max, min]; the list stays empty when the query or connection fails.
        List<Integer> maxMin = new ArrayList<>();
        String cmdString = "select max(inline),min(inline) from  ph_master_seismic_db.ph_traces_segy_volvetest1_st10010zc11_mig_vel";
        
        try (Connection con=DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD)) {
            // JDBC Connection
            Class.forName("com.mysql.jdbc.Driver");  
            Statement stmt=con.createStatement();  
            ResultSet rs=stmt.executeQuery(cmdString);  
            int size =0;
            if (rs != null) {
                rs.last();
                size =rs.getRow();
                // The aggregate query returns one row, so the cursor is moved onto it before
                // reading.
                rs.first();
            }
            else
                return null;
            
            // Column 1 is max(inline) and column 2 is min(inline), as ordered in the select list.
            maxMin.add(rs.getInt(1)); //max
            maxMin.add(rs.getInt(2)); //min
            
        }
        catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
        }         
        
        return maxMin;
    } 
    
    // Get xline max and min
    public List<Integer> getMinMax_Xline() {               
        // Same as the inline version for the xline column; the list is [max, min], or empty on a
        // database error.
        List<Integer> maxMin = new ArrayList<>();
        String cmdString = "select max(xline),min(xline) from  ph_master_seismic_db.ph_traces_segy_volvetest1_st10010zc11_mig_vel";
        
        try (Connection con=DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD)) {
            // JDBC Connection
            Class.forName("com.mysql.jdbc.Driver");  
            Statement stmt=con.createStatement();  
            ResultSet rs=stmt.executeQuery(cmdString);  
            int size =0;
            if (rs != null) {
                rs.last();
                size =rs.getRow();
                rs.first();
            }
            else
                return null;
            
            maxMin.add(rs.getInt(1)); //max
            maxMin.add(rs.getInt(2)); //min
            
        }
        catch (ClassNotFoundException | SQLException e) {
            e.printStackTrace();
        }
       
        return maxMin;
    }
    
    
    //reads the traces of one inline and builds their xyz points
    public void setupSeismicDataInline(int position, String propPath) {

        // A null propPath selects TraceData. The raw propPath is passed on because
        // _justUpdateDataRange applies the same default itself.
        String path = propPath;
        if (path == null) path = "/Seismic_Volumes/TraceData";
        // This refresh must come first because traceSize, used below to size the point array,
        // belongs to the selected dataset.
        _justUpdateDataRange(propPath); //reset main class range params based on selected dataset
        _setUnits(path);
        
        // retrieve an instance of H5File
        FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);

        if (fileFormat == null) {
            System.err.println("Cannot find HDF5 FileFormat.");
            return;
        }

        try (Connection con=DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD)) {
            // The requested inline is clamped to the file's range, e.g. 900 with inLmin 1000
            // becomes 1000.
            if (position < inLmin) position = inLmin;
            if (position > inLmax) position = inLmax;
            
            // Ordering by xline lays the traces out along the inline, and the data reads below
            // follow the same order.
            String cmdString = "select * from  ph_master_seismic_db.ph_traces_segy_volvetest1_st10010zc11_mig_vel where inline = " + 
                    String.valueOf(position) + " order by xline" ;
            
            int size;                  
            // JDBC Connection
            Class.forName("com.mysql.jdbc.Driver");  
            Statement stmt=con.createStatement();  
            ResultSet rs=stmt.executeQuery(cmdString);  
            size =0;
            if (rs != null) {
                rs.last();
                size =rs.getRow();
                rs.first();
            }
            else
                return;
            
            // One point per sample per trace, e.g. 3 traces × 250 samples × 3 floats = 2250
            // floats.
            int pointsSize = size * 3 * traceSize;
            System.out.println(pointsSize);
            System.out.println("Number of depth points " + depthRange/depthStep);
            System.out.println("Trace size " + traceSize);
            seismicPCpoints = new float[pointsSize];
            
            int[] traceInds = new int[size];
            int count=0;
            int coordIndex = 0;
            do {
                
                // Column 2 and 3 coordinates are divided by 100 to match _setRanges.
                float x = rs.getInt(2)/100f;
                float y = rs.getInt(3)/100f;
                
                for (int k=0; k<traceSize; k++) {
                    seismicPCpoints[coordIndex] = x;
                    seismicPCpoints[coordIndex+1] = y;
                    // Depth runs downward as negative z, e.g. sample 3 with depthStep 4 sits at z
                    // = -12.
                    seismicPCpoints[coordIndex+2] = -k*depthStep;
                    coordIndex += 3;
                }
                // Column 6 is the row index of this trace in the dataset's first dimension.
                traceInds[count] = rs.getInt(6);
                count++;
                              
            } while (rs.next());
          
            con.close();
            
            if (fileFormat == null) {
                System.err.println("Cannot find HDF5 FileFormat.");
                return;
            }
            
            // The file is opened only after the database rows are in hand and is closed again at
            // the end of the method.
            hdf5File.open();
            Group root = (Group) ((DefaultMutableTreeNode) hdf5File.getRootNode()).getUserObject();
            String idNodeName = "";
            Group idNode;
            if (root.getMemberList().size() == 1) {
                idNode = (Group) root.getMemberList().get(0);
                idNodeName = idNode.getName();
            }
            String dsPath = idNodeName + path;
            //get selected Dataset
            H5ScalarDS dataset = getDataset(dsPath);
            dataset.init();
            
            //get trace array sizes
            long[] dims = dataset.getDims();
            // These arrays are changed in place, and read() uses them as the hyperslab selection.
            long[] selected = dataset.getSelectedDims();
            long[] stride = dataset.getStride();
            long[] start = dataset.getStartDims();
            
            //read data back in based on trace indices for inline or xline
            System.out.println("Start data read");
            // Each read takes one trace row with all of its samples.
            selected[0] = 1;
            selected[1] = dims[1];
            ArrayList<float[]> planes = new ArrayList<float[]>();
            
            for (int i=0; i<traceInds.length; i++) {
                // Moving start[0] to the next stored row index makes each read() return that
                // trace.
                start[0] = traceInds[i];
                float[] planearray = (float[]) dataset.read();
                planes.add(planearray);
            }
            
            // The total assumes every trace returns the same length, which holds because each
            // selection has dims[1] samples.
            int datSize = planes.size() * planes.get(0).length;
            seismicPCdata = new float[datSize];
            int index = 0;
            for (int j=0; j<planes.size(); j++) {
                float[] planeDat = planes.get(j);
                for (int k=0; k<planeDat.length; k++) {
                    seismicPCdata[index] = planeDat[k];
                    index++;
                }
            }
        
        System.out.println("End data read");
        // Reached only when the reads succeed; an exception skips this close.
        hdf5File.close();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return;
        
    }
    
    
    //reads the traces of one xline and builds their xyz points
    public void setupSeismicDataXline(int position, String propPath) {

        // Mirror of the inline reader with the roles swapped: one xline is fixed and its traces
        // are taken in inline order.
        String path = propPath;
        if (path == null) path = "/Seismic_Volumes/TraceData";
        _justUpdateDataRange(propPath); //reset main class range params based on selected dataset
        _setUnits(path);
        
        FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);

        if (fileFormat == null) {
            System.err.println("Cannot find HDF5 FileFormat.");
            return;
        }

        try (Connection con=DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD)) {
            // The requested xline is clamped to the range from attribute 11.
            if (position < xLmin) position = xLmin;
            if (position > xLmax) position = xLmax;
            
            // Ordering by inline lays the traces out along the xline so that points and data rows
            // line up.
            String cmdString = "select * from  ph_master_seismic_db.ph_traces_segy_volvetest1_st10010zc11_mig_vel where xline = " + 
                    String.valueOf(position) + " order by inline" ;
            
            int size;                  
            // JDBC Connection
            Class.forName("com.mysql.jdbc.Driver");  
            Statement stmt=con.createStatement();  
            ResultSet rs=stmt.executeQuery(cmdString);  
            size =0;
            if (rs != null) {
                rs.last();
                size =rs.getRow();
                rs.first();
            }
            else
                return;
            
            // Three floats per sample for every trace on the xline.
            int pointsSize = size * 3 * traceSize;
            System.out.println(pointsSize);
            System.out.println("Number of depth points " + depthRange/depthStep);
            System.out.println("Trace size " + traceSize);
            seismicPCpoints = new float[pointsSize];
            
            int[] traceInds = new int[size];
            int count=0;
            int coordIndex = 0;
            do {
                
                float x = rs.getInt(2)/100f;
                float y = rs.getInt(3)/100f;
                
                for (int k=0; k<traceSize; k++) {
                    seismicPCpoints[coordIndex] = x;
                    seismicPCpoints[coordIndex+1] = y;
                    seismicPCpoints[coordIndex+2] = -k*depthStep;
                    coordIndex += 3;
                }
                // Row index into the dataset for this trace, used as start[0] below.
                traceInds[count] = rs.getInt(6);
                count++;
                              
            } while (rs.next());
            
            con.close();
            
            if (fileFormat == null) {
                System.err.println("Cannot find HDF5 FileFormat.");
                return;
            }
            
            hdf5File.open();
            Group root = (Group) ((DefaultMutableTreeNode) hdf5File.getRootNode()).getUserObject();
            String idNodeName = "";
            Group idNode;
            if (root.getMemberList().size() == 1) {
                idNode = (Group) root.getMemberList().get(0);
                idNodeName = idNode.getName();
            }
            String dsPath = idNodeName + path;
            //get selected Dataset
            H5ScalarDS dataset = getDataset(dsPath);
            dataset.init();
            
            //get trace array sizes
            long[] dims = dataset.getDims();
            long[] selected = dataset.getSelectedDims();
            long[] stride = dataset.getStride();
            long[] start = dataset.getStartDims();
            
            //read data back in based on trace indices for inline or xline
            System.out.println("Start data read");
            // One trace row with all of its samples per read.
            selected[0] = 1;
            selected[1] = dims[1];
            ArrayList<float[]> planes = new ArrayList<float[]>();
            
            for (int i=0; i<traceInds.length; i++) {
                start[0] = traceInds[i];
                float[] planearray = (float[]) dataset.read();
                planes.add(planearray);
            }
            
        // Traces are concatenated in query order, trace by trace, matching the point layout.
        int datSize = planes.size() * planes.get(0).length;
        seismicPCdata = new float[datSize];
        int index = 0;
        for (int j=0; j<planes.size(); j++) {
            float[] planeDat = planes.get(j);
            for (int k=0; k<planeDat.length; k++) {
                seismicPCdata[index] = planeDat[k];
                index++;
            }
        }
        
        System.out.println("End data read");
        hdf5File.close();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return;
        
    }
    
    //reads one depth plane of the data cube
    public void setupSeismicDataDepth(int position, String propPath) {
        
        // Reads one depth slice: a single sample column across every trace. Only seismicPCdata is
        // replaced, and seismicPCpoints keeps whatever an earlier call built.
        String path = propPath;
        if (path == null) path = "/Seismic_Volumes/TraceData";
        _justUpdateDataRange(propPath); //reset main class range params based on selected dataset
        _setUnits(path);
        
        FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);

        if (fileFormat == null) {
            System.err.println("Cannot find HDF5 FileFormat.");
            return;
        }

        try {
            // The depth is clamped to the file's range before it is turned into a sample index.
            if (position < depthMin) position = depthMin;
            if (position > depthMax) position = depthMax;
            
            if (fileFormat == null) {
                System.err.println("Cannot find HDF5 FileFormat.");
                return;
            }
            
            hdf5File.open();
            Group root = (Group) ((DefaultMutableTreeNode) hdf5File.getRootNode()).getUserObject();
            String idNodeName = "";
            Group idNode;
            if (root.getMemberList().size() == 1) {
                idNode = (Group) root.getMemberList().get(0);
                idNodeName = idNode.getName();
            }
            String dsPath = idNodeName + path;
            //get selected Dataset
            H5ScalarDS dataset = getDataset(dsPath);
            dataset.init();
            
            //get trace array sizes
            long[] dims = dataset.getDims();
            long[] selected = dataset.getSelectedDims();
            long[] stride = dataset.getStride();
            long[] start = dataset.getStartDims();
            
            //select every trace at the requested depth index
            int depthInd = (position - depthMin)/depthStep;
            System.out.println("Start data read");
            // All trace rows, one column wide, starting at the computed sample.
            selected[0] = dims[0];
            selected[1] = 1;
            start[1] = depthInd;
            float[] planearray = (float[]) dataset.read();            
            // The array holds dims[0] values, one per trace in dataset row order.
            seismicPCdata = planearray;
        
        System.out.println("Depth plane array length " + planearray.length);
        System.out.println("End data read");
        hdf5File.close();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    
    }
    
    private void _setUnits(String propertyPath) {
        // The first matching substring wins, checked in this order, and a path matching none gives
        // an empty label, e.g. ".../Pseudo_Density" gives "Psuedo Density (kg/m3)".
        String name = "";
        if (propertyPath.contains("TraceData"))
            name = "Velocity (m/s)";
        else if (propertyPath.contains("Dynamic_Bulk_Modulus"))
            name = "Dyn Bulk Mod (psi)";
        else if (propertyPath.contains("Pseudo_Density"))
            name = "Psuedo Density (kg/m3)";
        else if (propertyPath.contains("Shear_Slowness"))
            name = "Shear Slowness (m/s)";
        else if (propertyPath.contains("Tensile_Strength"))
            name = "Tensile Strength (psi)";
        else if (propertyPath.contains("ucs"))
            name = "UCS (psi)";
        units = name;
    }
    
    public String getUnits() {
        // Null until a read method has called _setUnits.
        return units;
    }
    
   
    //get nearest inline and xline from xy data in MySQL
    public int[] getNearestInlineXline(double x, double y) {
          
        // Stays {-1, -1} when no trace lies inside the search window.
        int[] inx = {-1,-1};
        
        //scale to the database coordinate units
        double xMult = x * 100;
        double yMult = y * 100;

        //set search limits
        String lowX = String.valueOf(xMult - xStep - 1000.0);
        String hiX = String.valueOf(xMult + xStep + 1000.0);
        String lowY = String.valueOf(yMult - yStep - 1000.0);
        String hiY = String.valueOf(yMult + yStep + 1000.0);
        
        try (Connection con=DriverManager.getConnection(DB_URL, DB_USER, DB_PASSWORD)) {
            // Within the window, rows are ordered by squared distance to the bound point and only
            // the nearest is kept.
            String cmdString = "select * from  ph_master_seismic_db.ph_traces_segy_volvetest1_st10010zc11_mig_vel " +
                    "where x between " + lowX + " and " + hiX + " and y between " + lowY + " and " + hiY + " order by " +
                    "pow(x - ?, 2) + pow(y - ?, 2) limit 1";
                        
            // JDBC Connection
            Class.forName("com.mysql.jdbc.Driver");  
            PreparedStatement stmt=con.prepareStatement(cmdString);  
            stmt.setDouble(1, xMult);
            stmt.setDouble(2, yMult);
            ResultSet rs=stmt.executeQuery();  
            int size =0;
            if (rs != null) {
                rs.last();
                size =rs.getRow();
                rs.first();
            }
            else
                return inx;
            
           // An empty window leaves the sentinel in place.
           if (size == 0)
               return inx;
           
            do {
                System.out.println("FOUND: x " + rs.getInt(2) + ", y " + rs.getInt(3) + ", inline "
                        + rs.getString(4) + ", xline " + rs.getInt(5) + ", index " + rs.getInt(6));

                // Column 4 is inline and column 5 is xline; both are parsed from their string
                // form.
                inx[0] = Integer.parseInt(rs.getString(4));
                inx[1] = Integer.parseInt(rs.getString(5));
            } while (rs != null && rs.next());

            con.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            // A database or parse error returns null, unlike the {-1, -1} returned for no match.
            return null;
        }
        
        return inx;
        
    }
 
    //logic for reading in the down-sampled 3D data cube and translating to xyz pts
    public void setupSeismicPCdata(int dwnSmp) {
        
        // Builds a down-sampled point cloud of the whole TraceData volume. Data comes from strided
        // reads, and the points come from grid offsets using the ranges from _setRanges.
        FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);

        if (fileFormat == null) {
            System.err.println("Cannot find HDF5 FileFormat.");
            return;
        }

        try {
            int coordIndex = 0;
            
            hdf5File.open();
            Group root = (Group) ((DefaultMutableTreeNode) hdf5File.getRootNode()).getUserObject();
            String idNodeName = "";
            Group idNode;
            if (root.getMemberList().size() == 1) {
                idNode = (Group) root.getMemberList().get(0);
                idNodeName = idNode.getName();
            }
            //get selected Dataset
            Dataset dataset = getDataset(idNodeName + "/Seismic_Volumes/TraceData");
            dataset.init();
            
            //dims collect actual dimension size and selected allows you to read subset of data
            //stride allows you to read every nth data point
            //start sets the starting point in the data
            long[] dims = dataset.getDims();
            long[] selected = dataset.getSelectedDims();
            long[] stride = dataset.getStride();
            long[] start = dataset.getStartDims();
            // Takes every dwnSmp-th trace row in the first dimension.
            stride[0]= dwnSmp;
            
            System.out.println("Start data read");
            // Rows per read, e.g. inLrange 200 with dwnSmp 4 gives 50 rows.
            int planeSize = inLrange/dwnSmp;
            System.out.println("Plane size is " + planeSize);
            selected[0] = planeSize;
            ArrayList<float[]> planes = new ArrayList<float[]>();
            
            // Each read starts xLrange rows further into the first dimension, giving one slice per
            // step until dims[0] is passed.
            for (int i=0; i<dims[0]; i+=xLrange) { // X line slices
                start[0] = i;
                float[] planearray = (float[]) dataset.read();
                planes.add(planearray);
            }
            
            // The slices are joined in read order into one array.
            int datSize = planes.size() * planes.get(0).length;
            seismicPCdata = new float[datSize];
            int index = 0;
            for (int j=0; j<planes.size(); j++) {
                float[] planeDat = planes.get(j);
                for (int k=0; k<planeDat.length; k++) {
                    seismicPCdata[index] = planeDat[k];
                    index++;
                }
            }
            
            coordIndex = 0;
            // One point per data value; the three loops below have to produce exactly that many
            // points for the arrays to pair by index.
            seismicPCpoints = new float[seismicPCdata.length * 3];
            //note that x for point cloud is inline, y is xline and z is depth
            for (int i=0; i<xLrange; i+= xLstep * dwnSmp) {
                for (int j=0; j<inLrange; j+=inLstep * dwnSmp) {
                    for (int k=0; k<depthRange; k+= depthStep) {
                        // These are offsets from the grid origin, not absolute coordinates, e.g. j
                        // = 8 with xStep 5.0 gives x = 40.0.
                        float x = j*xStep;
                        float y = i*yStep;
                        // k already advances in depthStep units.
                        float z = k;
                        seismicPCpoints[coordIndex] = x;
                        seismicPCpoints[coordIndex + 1] = y;
                        seismicPCpoints[coordIndex + 2] = z;
                        coordIndex += 3;
                    }
                }
            }
            
            System.out.println("End data read");
            hdf5File.close();
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return;
        
    }
    
    /**
     * Method to retrieve dataset
     * @param dsPath
     * @return H5ScalarDS
     */
    private H5ScalarDS getDataset(String dsPath) {
        try {
            // The cast requires a scalar dataset. On any failure this returns null, and callers
            // then fail at init() and land in their own catch block.
            return (H5ScalarDS) hdf5File.get(dsPath);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;   
    }
    
    /**
     * Get seismic voxel points
     * @return float[] of points
     */
    public float[] getSeismicPCpoints() {
        // The stored array itself is returned, so changes made by the caller alter this object's
        // data.
        return seismicPCpoints;
    }
    
    /**
     *  Get seismic data array
     * @return float[] of data
     */
    public float[] getSeismicPCdata() {
        return seismicPCdata;
    }

    public float getDataMin() {
        return dataMin;
    }

    public float getDataMax() {
        return dataMax;
    }
    
    public float[] getDataMinMax() {
        // A new two-element array on each call, in the order [min, max].
        return new float[] {dataMin,dataMax};
    }

    public float getDataRange() {
        return dataRange;
    }

    public int getInLmin() {
        return inLmin;
    }

    public int getInLmax() {
        return inLmax;
    }

    public int getInLrange() {
        return inLrange;
    }

    public int getInLstep() {
        return inLstep;
    }
    
    public int getxLmin() {
        return xLmin;
    }

    public int getxLmax() {
        return xLmax;
    }

    public int getxLrange() {
        return xLrange;
    }

    public int getxLstep() {
        return xLstep;
    }

    public int getDepthMin() {
        return depthMin;
    }

    public int getDepthMax() {
        return depthMax;
    }

    public int getDepthRange() {
        return depthRange;
    }

    public int getDepthStep() {
        return depthStep;
    }
    
    /**
     *  Get seismic surface points
     * @return float[] of points
     */
    public float[] getSeismicSurfpoints() {
        // Null until setupSeismicSurfdata has run.
        return seismicSurfpoints;
    }

    public int getTraceSize() {
        return traceSize;
    }
    
    
    public H5File getHdf5File() {
        return hdf5File;
    }

    public void setHdf5File(String path) {
    
        // Replaces the file and reloads every range field from it, like the constructor does.
        FileFormat fileFormat = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5);
        if (fileFormat == null) return;

        try {
            // If opening throws, the previous file object and ranges are kept.
            hdf5File = (H5File) fileFormat.open(path, FileFormat.READ);
            if (hdf5File!= null) {
                _setRanges();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    
    /**
     * Method to retrieve group
     * @param grPath
     * @return H5Group
     */
    private H5Group getGroup(String grPath) {
        try {
            // Same lookup as getDataset, cast to a group; returns null on failure.
            return (H5Group) hdf5File.get(grPath);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;   
    }

    
}
