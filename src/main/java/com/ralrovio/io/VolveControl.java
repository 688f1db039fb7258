/*
 * Builds a 3D view of a reservoir model in the browser. launchVolve reads a grid, well
 * trajectories, horizon surfaces, fault polygons and a seismic plane through the reader classes.
 * It packs their arrays into one JSON object and hands it to the client function volve_threejs,
 * together with the id of a flex layout that it adds. Later calls drive the same client view
 * through the id "VolvePlot", switching object visibility by name or moving the depth plane. The
 * seismic reader is shared state and must be supplied through setReaderSeis before launchVolve or
 * any initSeisPlane method runs. The name arrays that viewHorizons and viewWellbores read are
 * filled during launchVolve.
 */
package com.ralrovio.io;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dependency.JsModule;
import com.vaadin.flow.component.dependency.NpmPackage;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import elemental.json.Json;
import elemental.json.JsonArray;
import elemental.json.JsonNumber;
import elemental.json.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * class VolveControl
 * Launches the Volve 3D view
 * Prepares data for three.js
 *
 */
@JsModule("./src/threeD/threeJS_js/VolveDem.js")
@NpmPackage(value = "three", version = "0.123.0")
@NpmPackage(value = "three-css2drender", version = "1.0.0")
@NpmPackage(value = "three-trackballcontrols", version = "0.9.0")
@NpmPackage(value = "three-lut", version = "79.0.2")
@NpmPackage(value = "delaunator", version = "4.0.1")
public class VolveControl extends VerticalLayout {

    /**
     * Supplied from outside through setReaderSeis. launchVolve, prepSeismicJson and the
     * initSeisPlane methods call it without a null check, while prepWellboresJson skips its
     * seismic lookup when it is null.
     */
    PH_SEISMIC_HDF_IO readerSeis;
    private String xhtml;
    private String lutTableName;
    private int detailDepthFraction;
    private double[] deviationPoints;
    private String[] geoBodyNames;
    /**
     * Last payload built for the client, with keys Seismic, GRDECL, Wells and Horizons; it stays
     * null until launchVolve has run.
     */
    private JsonObject volveData;
    /**
     * Holds one array from getNearestInlineXline per well, in the order of the well start indices,
     * added only when readerSeis is set during prepWellboresJson.
     */
    private ArrayList<int[]> wbSeismicLocales;
    /**
     * Replaced on each prepWellboresJson call or by setWbNames; viewWellbores reads it and finds
     * it null before either has run.
     */
    private String[] wbNames;
    /**
     * reads the Volve data sets and hands them to the three.js view
     */
    public void launchVolve( )
    {
        //parse file paths to horizons and wellbores
        String basePath = "D:"+File.separator+"home"+File.separator+"site"+File.separator+"wwwroot"+
                File.separator+"prototype_files"+File.separator+"files";

        // The grid reader only receives the path here; its grid block is loaded later by
        // readGridDataHDF, before prepGRDECL reads it.
        String hdfFilePathGRD = basePath+File.separator+"volve"+File.separator+"volve_grdecl_project.petrabytes";
        PH_GRDECL_HDF_IO readerGRD = new PH_GRDECL_HDF_IO(hdfFilePathGRD);

        //extract wellbore trajectories from well trajectory csv file
        String wellTrajFilePath = basePath+File.separator+"volve"+File.separator+"Geophysical_Interpretations"+File.separator+"Wells"+
                File.separator+"VolveWellTraj.csv";
        // Parsing happens inside the constructor, so a missing or malformed trajectory file fails
        // here with IllegalStateException before any JSON is built.
        VolveWellData wellData = new VolveWellData(new File(wellTrajFilePath));

        //read all horizon data and combine in one json code object
        String horDir1 = basePath+File.separator+"volve"+File.separator+"Geophysical_Interpretations"+File.separator+"Horizons"+File.separator+
                "Horizons_DEPTH"+File.separator+"Official_Horizons"+File.separator;
        String horDir2 = basePath+File.separator+"volve"+File.separator+"Geophysical_Interpretations"+File.separator+"Horizons"+File.separator+
                "Horizons_DEPTH"+File.separator+"Other_Horizons"+File.separator;
        String horFilePath1 = horDir1+"BCU+ST10010ZC11_NoF10_160913_adjVolve_EasyDC+STAT+DEPTH.dat";
        String horFilePath2 = horDir1+"SHETLAND_GP_Top+ST10010ZC11_160913_unadj_EasyDC+STAT+DEPTH.dat";
        String horFilePath3 = horDir1+"Hugin_Fm_Base+ST10010ZC11_Near_190314_adj_2999_EasyDC+STAT+DEPTH.dat";
        String horFilePath4 = horDir1+"Hugin_Fm_Top+ST10010ZC11_Near_190314_adj2_2760_EasyDC+STAT+DEPTH.dat";
        String horFilePath5 = horDir1+"Ty_Fm_Top+ST10010ZC11_270613_updateF11wells_EasyDC+STAT+DEPTH.dat";
        String horFilePath6 = horDir2+"Seabed+VelBuild_04_08+PUB+DEPTH.dat";

        // All six paths go to one reader, which supplies both the horizon arrays and the names
        // kept in geoBodyNames.
        String [] horFilePaths = {horFilePath1,horFilePath2,horFilePath3,horFilePath4,horFilePath5,horFilePath6};

        PH_HORIZON_VOLVE_IO horReader = new PH_HORIZON_VOLVE_IO(horFilePaths);
        // Fills geoBodyNames, which viewHorizons loops over; calling viewHorizons before
        // launchVolve finds it null.
        _extractGeoBodyNames(horReader);

        //read volve fault polygons
        String faultFilePath = basePath+File.separator+"volve"+File.separator+"Geophysical_Interpretations"+File.separator+"Fault_polygons"+
                File.separator+"2014_Volve_Hugin_Base.dat";
        PH_Faults_Volve_IO faultPolyReader = new PH_Faults_Volve_IO();
        faultPolyReader.readFaultSticksFile(faultFilePath);

        //set up seismic inline plane at the max inline
        List<Integer> maxMin = readerSeis.getMinMax_Inline();
        // Surface data is set up before the inline data, in the same order initSeisPlaneInline
        // uses; the inline chosen is element 1 of the list from getMinMax_Inline.
        readerSeis.setupSeismicSurfdata();
        readerSeis.setupSeismicDataInline(maxMin.get(1),null);

        //read GRDECL grid
        readerGRD.readGridDataHDF(0,0,0,108,100,63);


        // The payload is rebuilt on each launch, and prepSeismicJson reads whichever plane the
        // seismic reader set up last, here the inline loaded just above.
        volveData = Json.createObject();
        volveData.put("Seismic", prepSeismicJson());
        volveData.put("GRDECL", prepGRDECL(readerGRD));

        // Besides building JSON, prepWellboresJson replaces wbNames and wbSeismicLocales, so those
        // getters reflect this launch only after this line.
        volveData.put("Wells", prepWellboresJson(wellData));
        volveData.put("Horizons", prepHorizonsJson(horReader));

        // Clearing the layout first keeps a repeated launch from adding a second container with
        // the same id.
        removeAll();
        FlexLayout chartLayout = new FlexLayout();
        // The client script finds its drawing target through this id, which every executeJs call
        // in this class passes as the second argument.
        chartLayout.setId("VolvePlot");
        chartLayout.setMinHeight("580px");
        chartLayout.setMinWidth("780px");
        add(chartLayout);

        // The JSON object is serialized as the first argument of the client function.
        // UI.getCurrent() is only set on a thread that is handling the UI, so this call must run
        // there.
        UI.getCurrent().getElement().executeJs("volve_threejs($0, $1)", volveData, "VolvePlot");
    }

    public JsonObject getVolveJsonObject() {
        return volveData;
    }

    /**
     * Sends the same state for every horizon name as two parallel arrays, so entry i of GeoNames
     * matches entry i of state; for example, three names and false give three false entries.
     */
    public void viewHorizons(boolean state) {
        //prepare geobody names and state for String selection
        JsonObject views = Json.createObject();
        JsonArray names = Json.createArray();
        JsonArray states = Json.createArray();
        for (int i=0;i<geoBodyNames.length;i++) {
            names.set(i,geoBodyNames[i]);
            states.set(i, state);
        }
        views.put("GeoNames", names);
        views.put("state", states);

        UI.getCurrent().getElement().executeJs(
                "objectVisibleSwitch($0, $1)", views, "VolvePlot");
    }

    /**
     * Builds the same parallel-array message as viewHorizons, but from wbNames, which is null
     * until prepWellboresJson or setWbNames has run.
     */
    public void viewWellbores(boolean state) {
        //prepare wellbore names and state for String selection
        JsonObject views = Json.createObject();
        JsonArray names = Json.createArray();
        JsonArray states = Json.createArray();

        for (int i=0;i<wbNames.length;i++) {
            names.set(i,wbNames[i]);
            states.set(i, state);
        }
        views.put("GeoNames", names);
        views.put("state", states);

        UI.getCurrent().getElement().executeJs(
                "objectVisibleSwitch($0, $1)", views, "VolvePlot");
    }

    // Unlike the other calls, this runs through ui.access with the UI passed in, so it can be
    // called from a background thread.
    public void setDepthPlaneDepth(int depth, UI ui)
    {
        ui.access(() ->
                ui.getElement().executeJs("adjustDepthPlane($0, $1)", depth, "VolvePlot")
        );
    }

    /**
     * Only the first element returned by the set's iterator is sent, as a bare string rather than
     * the names/state object the other visibility calls send; an empty set makes next() throw
     * NoSuchElementException.
     */
    public void changeGeoBodyView(Set<String> selSet)
    {
        //send the first selected geobody name to ThreeJS
        Iterator<String> setIt = selSet.iterator();
        String geoBodyName = setIt.next();
        System.out.println(geoBodyName);
        UI.getCurrent().getElement().executeJs(
                "objectVisibleSwitch($0, $1)", geoBodyName, "VolvePlot");
    }

    private void _extractGeoBodyNames(PH_HORIZON_VOLVE_IO horReader)
    {
        geoBodyNames = horReader.getNames();
    }

    public String[] getGeoBodyNames() {
        return geoBodyNames;
    }

    public String getXhtml() {
        return xhtml;
    }

    public void setXhtml(String xhtml) {
        this.xhtml = xhtml;
    }

    /**
     * Copies the reader's flat coordinate, index and name arrays into JSON arrays element by
     * element, in order, so the client gets exactly the layout the reader produced; each float is
     * widened to double on set.
     */
    public JsonObject prepHorizonsJson(PH_HORIZON_VOLVE_IO reader)
    {
        JsonObject horDataObject = Json.createObject();
        JsonArray horPointsJson = Json.createArray();
        JsonArray horNamesJson = Json.createArray();
        JsonArray horIndsJson = Json.createArray();
        float[] horPoints = reader.getHorCoords();
        for (int i=0; i < horPoints.length; i++) {
            horPointsJson.set(i, horPoints[i]);
        }
        int[] horInds = reader.getHorInds();
        for (int i=0; i < horInds.length; i++) {
            horIndsJson.set(i, horInds[i]);
        }
        String[] horNames = reader.getNames();
        for (int i=0; i < horNames.length; i++){
            horNamesJson.set(i, horNames[i]);
        }

        horDataObject.put("HorPoints", horPointsJson);
        horDataObject.put("HorInds", horIndsJson);
        horDataObject.put("HorNames", horNamesJson);

        return horDataObject;
    }

    /**
     * Builds the Wells message and, as a side effect, replaces wbNames and wbSeismicLocales.
     * WellInds holds float offsets into WellPaths where each well's first point starts, so index
     * and index+1 give that point's x and y.
     */
    public JsonObject prepWellboresJson(VolveWellData reader)
    {
        JsonObject wellsDataObject = Json.createObject();
        JsonArray wellPointsJson = Json.createArray();
        JsonArray wellNamesJson = Json.createArray();
        JsonArray wellIndsJson = Json.createArray();
        JsonArray formNamesJson = Json.createArray();
        wbSeismicLocales = new ArrayList<int[]>();

        wbNames = reader.getWellNames();
        for (int i=0; i < wbNames.length; i++) {
            wellNamesJson.set(i, wbNames[i]);
        }
        float[] wellPaths = reader.getWellPaths();
        for (int i=0; i < wellPaths.length; i++) {
            wellPointsJson.set(i, wellPaths[i]);
        }
        int[] wellInds = reader.getWellStartInds();
        for (int i=0; i < wellInds.length; i++) {
            // For example, if the first well has a surface point plus three tops, it spans 12
            // floats, so the second well starts at 12 and its x and y are wellPaths[12] and
            // wellPaths[13].
            int index = wellInds[i];
            wellIndsJson.set(i, index);
            // Without a seismic reader no locales are added, which leaves wbSeismicLocales empty
            // rather than null.
            if (readerSeis!=null) {

                //get wellbore location info for seismic
                double xx = wellPaths[index];
                double yy = wellPaths[index + 1];
                int[] inLxL = readerSeis.getNearestInlineXline(xx, yy);
                wbSeismicLocales.add(inLxL);
            }
        }
        // Formation names run one per point across all wells, so FormNames[k] labels WellPaths[3k]
        // to WellPaths[3k+2].
        String[] formNames = reader.getFormNames();
        for (int i=0; i < formNames.length; i++){
            formNamesJson.set(i, formNames[i]);
        }
        // Every call sends -1 as WellDetailIndex; this method never selects a detail well.
        int detailIndex = -1;
        wellsDataObject.put("WellNames", wellNamesJson);
        wellsDataObject.put("WellPaths", wellPointsJson);
        wellsDataObject.put("WellInds", wellIndsJson);
        wellsDataObject.put("FormNames", formNamesJson);
        wellsDataObject.put("WellDetailIndex", detailIndex);

        return wellsDataObject;
    }

    public ArrayList<int[]> getWbSeismicLocales() {
        return wbSeismicLocales;
    }

    public String[] getWbNames() {
        return wbNames;
    }

    /**
     * launchVolve calls this after readGridDataHDF, so the four arrays hold the block that call
     * loaded; each is copied in order with no reshaping.
     */
    public JsonObject prepGRDECL(PH_GRDECL_HDF_IO reader)
    {
        JsonObject grdDataObject = Json.createObject();
        JsonArray grdPointsJson = Json.createArray();
        JsonArray shadPointsJson = Json.createArray();
        JsonArray grdIndsJson = Json.createArray();
        JsonArray shadIndsJson = Json.createArray();

        float[] grdPoints = reader.getGridPoints();
        for (int i=0; i < grdPoints.length; i++) {
            grdPointsJson.set(i, grdPoints[i]);
        }
        int[] grdInds = reader.getGridIndices();
        for (int i=0; i < grdInds.length; i++) {
            grdIndsJson.set(i, grdInds[i]);
        }
        float[] shadPoints = reader.getshadowPoints();
        for (int i=0; i < shadPoints.length; i++) {
            shadPointsJson.set(i, shadPoints[i]);
        }
        int[] shadInds = reader.getShadowInds();
        for (int i=0; i < shadInds.length; i++) {
            shadIndsJson.set(i, shadInds[i]);
        }
        grdDataObject.put("GRDPoints", grdPointsJson);
        grdDataObject.put("GRDinds", grdIndsJson);
        grdDataObject.put("ShadPoints", shadPointsJson);
        grdDataObject.put("ShadInds", shadIndsJson);

        return grdDataObject;
    }

    /**
     * Reads the seismic reader's current surface and plane arrays, so the plane described is
     * whichever of the inline, crossline or depth setup calls ran last.
     */
    public JsonObject prepSeismicJson()
    {
        JsonObject seismicDataObject = Json.createObject();
        JsonArray seismicSurfPointsJson = Json.createArray();
        JsonArray seismicPointsJson = Json.createArray();
        JsonArray seismicDataJson = Json.createArray();
        JsonArray seismicDataRangeJson = Json.createArray();

        // DepthRange carries the trace size as one number, unlike SeisDataRange, which is copied
        // as an array.
        JsonNumber seismicDepthRangeJson = Json.create(readerSeis.getTraceSize());

        float[] seismicSurfPoints = readerSeis.getSeismicSurfpoints();
        for (int i=0; i < seismicSurfPoints.length; i++) {
            seismicSurfPointsJson.set(i, seismicSurfPoints[i]);
        }
        float[] seismicPoints = readerSeis.getSeismicPCpoints();
        for (int i=0; i < seismicPoints.length; i++) {
            seismicPointsJson.set(i, seismicPoints[i]);
        }
        float[] seismicData = readerSeis.getSeismicPCdata();
        for (int i=0; i < seismicData.length; i++) {
            seismicDataJson.set(i, seismicData[i]);
        }
        float[] seismicDataRange = readerSeis.getDataMinMax();
        for (int i=0; i < seismicDataRange.length; i++) {
            seismicDataRangeJson.set(i, seismicDataRange[i]);
        }
        seismicDataObject.put("DepthRange", seismicDepthRangeJson);
        seismicDataObject.put("SurfacePoints", seismicSurfPointsJson);
        seismicDataObject.put("SeisPoints", seismicPointsJson);
        seismicDataObject.put("SeisData", seismicDataJson);
        seismicDataObject.put("SeisDataRange", seismicDataRangeJson);

        return seismicDataObject;
    }



    public double[] getdeviationPoints() {
        return deviationPoints;
    }

    public void setdeviationPoints(double[] deviationPoints) {
        this.deviationPoints = deviationPoints;
    }

    public int getDetailDepthFraction() {
        return detailDepthFraction;
    }

    public void setWbSeismicLocales(ArrayList<int[]> wbSeismicLocales) {
        this.wbSeismicLocales = wbSeismicLocales;
    }

    public void setWbNames(String[] wbNames) {
        this.wbNames = wbNames;
    }

    public void setReaderSeis(PH_SEISMIC_HDF_IO readerSeis) {
        this.readerSeis = readerSeis;
    }

    public String getLutTableName() {
        return lutTableName;
    }

    public void setLutTableName(String lutTableName) {
        this.lutTableName = lutTableName;
    }

    public void setDetailDepthFraction(int detailDepthFraction) {
        this.detailDepthFraction = detailDepthFraction;
    }

    /**
     * Repeats the plane setup from launchVolve without building any JSON; prepSeismicJson must be
     * called afterwards to get the arrays for this plane.
     */
    public void initSeisPlaneInline() {
        List<Integer> maxmin = readerSeis.getMinMax_Inline();
        readerSeis.setupSeismicSurfdata();
        int inLinePlaneNum = maxmin.get(1);
        readerSeis.setupSeismicDataInline(inLinePlaneNum,null);
    }

    // The list is filled as [max, min], so get(1) gives the crossline minimum.
    public void initSeisPlaneXline() {
        List<Integer> maxmin = readerSeis.getMinMax_Xline();
        readerSeis.setupSeismicSurfdata();
        int xLinePlaneNum = maxmin.get(1);
        readerSeis.setupSeismicDataXline(xLinePlaneNum,null);
    }

    // Loads the depth plane at the depth minimum.
    public void initSeisPlaneDepth() {
        readerSeis.setupSeismicSurfdata();
        int depthVal = readerSeis.getDepthMin();
        readerSeis.setupSeismicDataDepth(depthVal,null);
    }

    public PH_SEISMIC_HDF_IO getReader() {
        return readerSeis;
    }

    @Override
    protected void finalize() throws Throwable {

        super.finalize();
    }
}
