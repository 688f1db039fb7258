/*
 * A Vaadin layout that shows one plane of a seismic volume (inline, crossline or depth) from an
 * HDF reader and overlays well positions. Each setup method loads a plane through the shared
 * reader and packs the samples, axis ranges, steps, data range, units and the wells on that plane
 * into one JSON object. It then swaps in a fresh container with id "Seismic_plot" and calls the
 * browser function seisPlot. Each update method builds the same object but calls seismicChangePlot
 * through UI.access, targeting the same element id. The update methods therefore rely on a setup
 * call having created that container first.
 */
package com.ralrovio.io;

import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.dependency.JsModule;
import com.vaadin.flow.component.orderedlayout.FlexLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;

import elemental.json.Json;
import elemental.json.JsonArray;
import elemental.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Bundles the script with this component; the executeJs calls below invoke seisPlot and
 * seismicChangePlot by name in the browser page.
 */
@JsModule("src/Seismic_plot.js")
public class SeismicControl extends VerticalLayout{
	/**
	 * Path given at construction; setHDF passes a new path to the reader but does not change this
	 * field.
	 */
	private String hdfFilePath;
	/**
	 * Single reader shared by every method; each plane load replaces the plane data that
	 * getSeismicPCdata and the range getters return next.
	 */
	PH_SEISMIC_HDF_IO readerSeis;
	private double maxData;
	private double minData;
	/**
	 * Parallel to wellLoc by index: wellNames[i] labels wellLoc.get(i), and only when i is below
	 * the array length.
	 */
	String wellNames[] = null;
	/**
	 * Each entry needs at least two ints; by the comparisons below, [0] is matched against
	 * crossline plane numbers and [1] against inline plane numbers.
	 */
	ArrayList<int[]> wellLoc = null;
	public SeismicControl(String hdfPath) {
		hdfFilePath = hdfPath;
		readerSeis = new PH_SEISMIC_HDF_IO(hdfFilePath);
	}
	public SeismicControl(String hdfPath, String[] names, ArrayList<int []> wellLoc) {
		hdfFilePath = hdfPath;
		wellNames = names;
		this.wellLoc = wellLoc;
	}
	
	/**
	 * Sets up the surface data, then loads the inline plane at element 1 of the reader's inline
	 * range list, with no property path.
	 */
	public void initSeisPlaneInline() {
		List<Integer> maxmin = readerSeis.getMinMax_Inline();
		readerSeis.setupSeismicSurfdata();
		int inLinePlaneNum = maxmin.get(1);
		readerSeis.setupSeismicDataInline(inLinePlaneNum, null);
	}
	
	/**
	 * Uses the xline range from the reader to pick the plane number, then loads that xline plane.
	 */
	public void initSeisPlaneXline() {
		List<Integer> maxmin = readerSeis.getMinMax_Xline();
		readerSeis.setupSeismicSurfdata();
		// Element 1 of the range list picks the plane, the same choice the inline version makes.
		int xLinePlaneNum = maxmin.get(1);
		readerSeis.setupSeismicDataXline(xLinePlaneNum, null);
	}
	
	
	/**
	 * Loads the depth plane at the minimum depth.
	 */
	public void initSeisPlaneDepth() {
		readerSeis.setupSeismicSurfdata();
		int depthVal = readerSeis.getDepthMin();
		readerSeis.setupSeismicDataDepth(depthVal, null);
	}
	
	/**
	 * Only the reader is redirected; loaded planes and hdfFilePath are not refreshed here.
	 */
	public void setHDF(String path){
		readerSeis.setHdf5File(path);
	}
	/**
	 * Loads one inline plane and draws a new chart for it, replacing anything this layout held
	 * before.
	 */
	public void setupSeisPlaneInline(int planeNum, String propPath) {

		System.out.println("Processing data for Inline plane: "+planeNum);
		readerSeis.setupSeismicDataInline(planeNum, propPath);
		// Read after the plane load because that call is what fills the reader's sample array.
		float pcData[] = readerSeis.getSeismicPCdata();
		
		// Build Seismic_plot.js object
		JsonObject seisJobj = Json.createObject();
		JsonArray inLineMinMax = Json.createArray();
		JsonArray xLineMinMax = Json.createArray();
		JsonArray dataVals = Json.createArray();
		JsonArray depthMinMax = Json.createArray();
		JsonArray wellNamesJson = Json.createArray();
		JsonArray wellLocale = Json.createArray();
		
		// Counts wells kept so far; it serves as the next free slot in both WellLoc and WellNames,
		// so the two arrays stay aligned.
		int wbCount = 0;
		if(this.wellLoc != null) {
			System.out.println("There are "+this.wellLoc.size() +" well locations with "+wellNamesJson.length()+" names");
			for (int i = 0; i < this.wellLoc.size(); i++){
				int[] spot = this.wellLoc.get(i);
				System.out.println("Spot "+spot[0]+", "+spot[1]);
				// Keeps only wells whose inline coordinate equals this plane and sends their
				// crossline coordinate. For example, with wells (5,10), (7,10) and (5,12) and
				// planeNum 10, WellLoc becomes [5,7].
				if (spot[1] == planeNum) {
					System.out.println("Adding Spot "+spot[0]+", "+spot[1]+" to plane.");
					wellLocale.set(wbCount, spot[0]);
					
					if(this.wellNames != null) {
						// Names exist only for wells whose index is below the names length, so
						// WellNames can end up shorter than WellLoc.
						if (i < this.wellNames.length) {
							wellNamesJson.set(wbCount, this.wellNames[i]);
						}
					}					
					wbCount++;
				}
			}
		}
		
		inLineMinMax.set(0, readerSeis.getInLmin());
		inLineMinMax.set(1, readerSeis.getInLmax());
		xLineMinMax.set(0, readerSeis.getxLmin());
		xLineMinMax.set(1, readerSeis.getxLmax());
		depthMinMax.set(0, readerSeis.getDepthMin());
		depthMinMax.set(1, readerSeis.getDepthMax());
		// Copies every sample into the JSON array in the same order the reader returned them.
		for(int i = 0; i < pcData.length; i++){
			dataVals.set(i, pcData[i]);
		}
		seisJobj.put("InLstep", readerSeis.getInLstep());
		seisJobj.put("InLineMinMax", inLineMinMax);
		seisJobj.put("XLstep", readerSeis.getxLstep());
		seisJobj.put("XLineMinMax", xLineMinMax);
		seisJobj.put("DepthStep", readerSeis.getDepthStep());
		seisJobj.put("DepthMinMax", depthMinMax);
		seisJobj.put("Data", dataVals);
		seisJobj.put("DataMin", readerSeis.getDataMin());
		seisJobj.put("DataMax", readerSeis.getDataMax());
		seisJobj.put("PlaneNum", planeNum);
		seisJobj.put("WellLoc", wellLocale);
		seisJobj.put("WellNames", wellNamesJson);
		seisJobj.put("Units", readerSeis.getUnits());
		// Tells the script which kind of plane the data and WellLoc describe.
		seisJobj.put("type", "Inline");

		// Drops the previous container so that only one element with id "Seismic_plot" exists when
		// seisPlot runs.
		this.removeAll();
		
		FlexLayout chartLayout = new FlexLayout();
		chartLayout.setId("Seismic_plot");
		chartLayout.setMinHeight("515px");
		chartLayout.setMinWidth("700px");
		this.add(chartLayout);

		// UI.getCurrent() is set only on a thread handling a request for this UI, so this method
		// must run there; the update methods instead take a UI and use access.
		UI.getCurrent().getElement().executeJs("seisPlot($0, $1)", seisJobj, "Seismic_plot");


	}
	
	/**
	 * Same payload as setupSeisPlaneInline, but keeps the existing container and asks the script
	 * to redraw it in place.
	 */
	public void updateSeisPlaneInline(int planeNum, String propPath, UI ui) {

		readerSeis.setupSeismicDataInline(planeNum, propPath);
		float pcData[] = readerSeis.getSeismicPCdata();
		
		// Build Seismic_plot.js object
		JsonObject seisJobj = Json.createObject();
		JsonArray inLineMinMax = Json.createArray();
		JsonArray xLineMinMax = Json.createArray();
		JsonArray dataVals = Json.createArray();
		JsonArray depthMinMax = Json.createArray();
		JsonArray wellNamesJson = Json.createArray();
		JsonArray wellLocale = Json.createArray();
		
		int wbCount = 0;
		if(this.wellLoc != null) {
			System.out.println("There are "+this.wellLoc.size() +" well locations with "+wellNamesJson.length()+" names");
			for (int i = 0; i < this.wellLoc.size(); i++){
				int[] spot = this.wellLoc.get(i);
				System.out.println("Spot "+spot[0]+", "+spot[1]);
				if (spot[1] == planeNum) {
					System.out.println("Adding Spot "+spot[0]+", "+spot[1]+" to plane.");
					wellLocale.set(wbCount, spot[0]);
					
					if(this.wellNames != null) {
						if (i < this.wellNames.length) {
							wellNamesJson.set(wbCount, this.wellNames[i]);
						}
					}					
					wbCount++;
				}
			}
		}
		
		inLineMinMax.set(0, readerSeis.getInLmin());
		inLineMinMax.set(1, readerSeis.getInLmax());
		xLineMinMax.set(0, readerSeis.getxLmin());
		xLineMinMax.set(1, readerSeis.getxLmax());
		depthMinMax.set(0, readerSeis.getDepthMin());
		depthMinMax.set(1, readerSeis.getDepthMax());
		for(int i = 0; i < pcData.length; i++){
			dataVals.set(i, pcData[i]);
		}
		seisJobj.put("InLstep", readerSeis.getInLstep());
		seisJobj.put("InLineMinMax", inLineMinMax);
		seisJobj.put("XLstep", readerSeis.getxLstep());
		seisJobj.put("XLineMinMax", xLineMinMax);
		seisJobj.put("DepthStep", readerSeis.getDepthStep());
		seisJobj.put("DepthMinMax", depthMinMax);
		seisJobj.put("Data", dataVals);
		seisJobj.put("DataMin", readerSeis.getDataMin());
		seisJobj.put("DataMax", readerSeis.getDataMax());
		seisJobj.put("PlaneNum", planeNum);
		seisJobj.put("WellLoc", wellLocale);
		seisJobj.put("WellNames", wellNamesJson);
		seisJobj.put("Units", readerSeis.getUnits());
		seisJobj.put("type", "Inline");


		// You must wrap the call in access in case the controller is running on a background thread
		ui.access(() -> { 
			// The JSON is fully built before access, so only the browser call runs under the
			// session lock.
			ui.getElement().executeJs("seismicChangePlot($0, $1)", seisJobj, "Seismic_plot");
		});   

	}
	
	/**
	 * Crossline counterpart of setupSeisPlaneInline; the well filter swaps the roles of the two
	 * coordinates.
	 */
	public void setupSeisPlaneXline(int planeNum, String propPath) {

		System.out.println("Processing data for Xline plane: "+planeNum);
		readerSeis.setupSeismicDataXline(planeNum, propPath);
		float pcData[] = readerSeis.getSeismicPCdata();
		
		// Build Seismic_plot.js object
		JsonObject seisJobj = Json.createObject();
		JsonArray inLineMinMax = Json.createArray();
		JsonArray xLineMinMax = Json.createArray();
		JsonArray dataVals = Json.createArray();
		JsonArray depthMinMax = Json.createArray();
		JsonArray wellNamesJson = Json.createArray();
		JsonArray wellLocale = Json.createArray();
		
		int wbCount = 0;
		if(this.wellLoc != null) {
			System.out.println("There are "+this.wellLoc.size() +" well locations with "+wellNamesJson.length()+" names");
			for (int i = 0; i < this.wellLoc.size(); i++){
				int[] spot = this.wellLoc.get(i);
				System.out.println("Spot "+spot[0]+", "+spot[1]);
				// Matches the well's crossline coordinate to the plane and sends its inline
				// coordinate. For example, with wells (5,10) and (5,12) and planeNum 5, WellLoc
				// becomes [10,12].
				if (spot[0] == planeNum) {
					System.out.println("Adding Spot "+spot[0]+", "+spot[1]+" to plane.");
					wellLocale.set(wbCount, spot[1]);
					
					if(this.wellNames != null) {
						if (i < this.wellNames.length) {
							wellNamesJson.set(wbCount, this.wellNames[i]);
						}
					}					
					wbCount++;
				}
			}
		}
		
		inLineMinMax.set(0, readerSeis.getInLmin());
		inLineMinMax.set(1, readerSeis.getInLmax());
		xLineMinMax.set(0, readerSeis.getxLmin());
		xLineMinMax.set(1, readerSeis.getxLmax());
		depthMinMax.set(0, readerSeis.getDepthMin());
		depthMinMax.set(1, readerSeis.getDepthMax());
		for(int i = 0; i < pcData.length; i++){
			dataVals.set(i, pcData[i]);
		}
		seisJobj.put("InLstep", readerSeis.getInLstep());
		seisJobj.put("InLineMinMax", inLineMinMax);
		seisJobj.put("XLstep", readerSeis.getxLstep());
		seisJobj.put("XLineMinMax", xLineMinMax);
		seisJobj.put("DepthStep", readerSeis.getDepthStep());
		seisJobj.put("DepthMinMax", depthMinMax);
		seisJobj.put("Data", dataVals);
		seisJobj.put("DataMin", readerSeis.getDataMin());
		seisJobj.put("DataMax", readerSeis.getDataMax());
		seisJobj.put("PlaneNum", planeNum);
		seisJobj.put("WellLoc", wellLocale);
		seisJobj.put("WellNames", wellNamesJson);
		seisJobj.put("Units", readerSeis.getUnits());
		seisJobj.put("type", "Xline");

		this.removeAll();
		
		FlexLayout chartLayout = new FlexLayout();
		chartLayout.setId("Seismic_plot");
		chartLayout.setMinHeight("515px");
		chartLayout.setMinWidth("700px");
		this.add(chartLayout);

		UI.getCurrent().getElement().executeJs("seisPlot($0, $1)", seisJobj, "Seismic_plot");


	}
	
	/**
	 * Redraws the existing crossline chart in place, using the same filter and payload as
	 * setupSeisPlaneXline.
	 */
	public void updateSeisPlaneXline(int planeNum, String propPath, UI ui) {

		readerSeis.setupSeismicDataXline(planeNum, propPath);
		float pcData[] = readerSeis.getSeismicPCdata();
		
		// Build Seismic_plot.js object
		JsonObject seisJobj = Json.createObject();
		JsonArray inLineMinMax = Json.createArray();
		JsonArray xLineMinMax = Json.createArray();
		JsonArray dataVals = Json.createArray();
		JsonArray depthMinMax = Json.createArray();
		JsonArray wellNamesJson = Json.createArray();
		JsonArray wellLocale = Json.createArray();
		
		int wbCount = 0;
		if(this.wellLoc != null) {
			System.out.println("There are "+this.wellLoc.size() +" well locations with "+wellNamesJson.length()+" names");
			for (int i = 0; i < this.wellLoc.size(); i++){
				int[] spot = this.wellLoc.get(i);
				System.out.println("Spot "+spot[0]+", "+spot[1]);
				if (spot[0] == planeNum) {
					System.out.println("Adding Spot "+spot[0]+", "+spot[1]+" to plane.");
					wellLocale.set(wbCount, spot[1]);
					
					if(this.wellNames != null) {
						if (i < this.wellNames.length) {
							wellNamesJson.set(wbCount, this.wellNames[i]);
						}
					}					
					wbCount++;
				}
			}
		}
		
		inLineMinMax.set(0, readerSeis.getInLmin());
		inLineMinMax.set(1, readerSeis.getInLmax());
		xLineMinMax.set(0, readerSeis.getxLmin());
		xLineMinMax.set(1, readerSeis.getxLmax());
		depthMinMax.set(0, readerSeis.getDepthMin());
		depthMinMax.set(1, readerSeis.getDepthMax());
		for(int i = 0; i < pcData.length; i++){
			dataVals.set(i, pcData[i]);
		}
		seisJobj.put("InLstep", readerSeis.getInLstep());
		seisJobj.put("InLineMinMax", inLineMinMax);
		seisJobj.put("XLstep", readerSeis.getxLstep());
		seisJobj.put("XLineMinMax", xLineMinMax);
		seisJobj.put("DepthStep", readerSeis.getDepthStep());
		seisJobj.put("DepthMinMax", depthMinMax);
		seisJobj.put("Data", dataVals);
		seisJobj.put("DataMin", readerSeis.getDataMin());
		seisJobj.put("DataMax", readerSeis.getDataMax());
		seisJobj.put("PlaneNum", planeNum);
		seisJobj.put("WellLoc", wellLocale);
		seisJobj.put("WellNames", wellNamesJson);
		seisJobj.put("Units", readerSeis.getUnits());
		seisJobj.put("type", "Xline");
		


		// You must wrap the call in access in case the controller is running on a background thread
		ui.access(() -> { 
			ui.getElement().executeJs("seismicChangePlot($0, $1)", seisJobj, "Seismic_plot");
		});   

	}

	
	/**
	 * Loads one depth slice; here wells are sent as coordinate pairs, not as single positions
	 * along the plane.
	 */
	public void setupSeisPlaneDepth(int planeNum, String propPath) {

		System.out.println("Processing data for Depth plane: "+planeNum);
		readerSeis.setupSeismicDataDepth(planeNum, propPath);
		float pcData[] = readerSeis.getSeismicPCdata();
		// For depth, DataMin and DataMax come from this two-element array rather than from
		// getDataMin and getDataMax as in the inline and crossline methods.
		float dataMinMax[] = readerSeis.getDataMinMax();
		
		System.out.println("pcData Length: "+pcData.length);
		
		// Build Seismic_plot.js object
		JsonObject seisJobj = Json.createObject();
		JsonArray inLineMinMax = Json.createArray();
		JsonArray xLineMinMax = Json.createArray();
		JsonArray dataVals = Json.createArray();
		JsonArray depthMinMax = Json.createArray();
		JsonArray wellNamesJson = Json.createArray();
		JsonArray wellLocale = Json.createArray();
		
		int wbCount = 0;
		if(this.wellLoc != null) {
			System.out.println("There are "+this.wellLoc.size() +" well locations with "+wellNamesJson.length()+" names");
			for (int i = 0; i < this.wellLoc.size(); i++){
				int[] spot = this.wellLoc.get(i);
				System.out.println("Spot "+spot[0]+", "+spot[1]);
				// Wells are added only for plane number 0; for any other depth the WellLoc and
				// WellNames arrays stay empty.
				if (planeNum == 0) {
					// A well with a negative coordinate is skipped without using a slot, so later
					// wells shift down in both arrays.
					if ((spot[0] < 0) || (spot[1] < 0)) {
						continue;
					}
					System.out.println("Adding Spot "+spot[0]+", "+spot[1]+" to plane.");
					// Pairs are flattened as [x0,y0,x1,y1,...]. For example, wells (3,4), (-1,2)
					// and (6,8) give WellLoc [3,4,6,8] and names from indices 0 and 2 in slots 0
					// and 1.
					wellLocale.set(wbCount*2, spot[0]);
					wellLocale.set(wbCount*2 + 1, spot[1]);
					
					if(this.wellNames != null) {
						if (i < this.wellNames.length) {
							wellNamesJson.set(wbCount, this.wellNames[i]);
						}
					}					
					wbCount++;
				}
			}
		}
		
		inLineMinMax.set(0, readerSeis.getInLmin());
		inLineMinMax.set(1, readerSeis.getInLmax());
		xLineMinMax.set(0, readerSeis.getxLmin());
		xLineMinMax.set(1, readerSeis.getxLmax());
		depthMinMax.set(0, readerSeis.getDepthMin());
		depthMinMax.set(1, readerSeis.getDepthMax());
		for(int i = 0; i < pcData.length; i++){
			dataVals.set(i, pcData[i]);
		}
		seisJobj.put("InLstep", readerSeis.getInLstep());
		seisJobj.put("InLineMinMax", inLineMinMax);
		seisJobj.put("XLstep", readerSeis.getxLstep());
		seisJobj.put("XLineMinMax", xLineMinMax);
		seisJobj.put("DepthStep", readerSeis.getDepthStep());
		seisJobj.put("DepthMinMax", depthMinMax);
		seisJobj.put("Data", dataVals);
		seisJobj.put("DataMin", dataMinMax[0]);
		seisJobj.put("DataMax", dataMinMax[1]);
		seisJobj.put("PlaneNum", planeNum);
		seisJobj.put("WellLoc", wellLocale);
		seisJobj.put("WellNames", wellNamesJson);
		seisJobj.put("Units", readerSeis.getUnits());
		seisJobj.put("type", "Depth");

		this.removeAll();
		
		FlexLayout chartLayout = new FlexLayout();
		chartLayout.setId("Seismic_plot");
		chartLayout.setMinHeight("515px");
		chartLayout.setMinWidth("700px");
		this.add(chartLayout);

		UI.getCurrent().getElement().executeJs("seisPlot($0, $1)", seisJobj, "Seismic_plot");


	}
	
	/**
	 * Redraws an existing depth chart in place, with the same pair layout and plane-0 rule as
	 * setupSeisPlaneDepth.
	 */
	public void updateSeisPlaneDepth(int planeNum, String propPath, UI ui) {

		readerSeis.setupSeismicDataDepth(planeNum, propPath);
		float pcData[] = readerSeis.getSeismicPCdata();
		float dataMinMax[] = readerSeis.getDataMinMax();
		
		System.out.println("pcData Length: "+pcData.length);
		
		// Build Seismic_plot.js object
		JsonObject seisJobj = Json.createObject();
		JsonArray inLineMinMax = Json.createArray();
		JsonArray xLineMinMax = Json.createArray();
		JsonArray dataVals = Json.createArray();
		JsonArray depthMinMax = Json.createArray();
		JsonArray wellNamesJson = Json.createArray();
		JsonArray wellLocale = Json.createArray();
		
		int wbCount = 0;
		if(this.wellLoc != null) {
			System.out.println("There are "+this.wellLoc.size() +" well locations with "+wellNamesJson.length()+" names");
			for (int i = 0; i < this.wellLoc.size(); i++){
				int[] spot = this.wellLoc.get(i);
				System.out.println("Spot "+spot[0]+", "+spot[1]);
				if (planeNum == 0) {
					if ((spot[0] < 0) || (spot[1] < 0)) {
						continue;
					}
					System.out.println("Adding Spot "+spot[0]+", "+spot[1]+" to plane.");
					wellLocale.set(wbCount*2, spot[0]);
					wellLocale.set(wbCount*2 + 1, spot[1]);
					
					if(this.wellNames != null) {
						if (i < this.wellNames.length) {
							wellNamesJson.set(wbCount, this.wellNames[i]);
						}
					}					
					wbCount++;
				}
			}
		}
		
		inLineMinMax.set(0, readerSeis.getInLmin());
		inLineMinMax.set(1, readerSeis.getInLmax());
		xLineMinMax.set(0, readerSeis.getxLmin());
		xLineMinMax.set(1, readerSeis.getxLmax());
		depthMinMax.set(0, readerSeis.getDepthMin());
		depthMinMax.set(1, readerSeis.getDepthMax());
		for(int i = 0; i < pcData.length; i++){
			dataVals.set(i, pcData[i]);
		}
		seisJobj.put("InLstep", readerSeis.getInLstep());
		seisJobj.put("InLineMinMax", inLineMinMax);
		seisJobj.put("XLstep", readerSeis.getxLstep());
		seisJobj.put("XLineMinMax", xLineMinMax);
		seisJobj.put("DepthStep", readerSeis.getDepthStep());
		seisJobj.put("DepthMinMax", depthMinMax);
		seisJobj.put("Data", dataVals);
		seisJobj.put("DataMin", dataMinMax[0]);
		seisJobj.put("DataMax", dataMinMax[1]);
		seisJobj.put("PlaneNum", planeNum);
		seisJobj.put("WellLoc", wellLocale);
		seisJobj.put("WellNames", wellNamesJson);
		seisJobj.put("Units", readerSeis.getUnits());
		seisJobj.put("type", "Depth");


		// You must wrap the call in access in case the controller is running on a background thread
		ui.access(() -> { 
			ui.getElement().executeJs("seismicChangePlot($0, $1)", seisJobj, "Seismic_plot");
		});   

	}
	/**
	 * @return the wellNames
	 */
	public String[] getWellNames() {
		return wellNames;
	}
	/**
	 * @param wellNames the wellNames to set
	 */
	public void setWellNames(String[] wellNames) {
		this.wellNames = wellNames;
	}
	/**
	 * @return the wellLoc
	 */
	public ArrayList<int[]> getWellLoc() {
		return wellLoc;
	}
	/**
	 * @param wellLoc the wellLoc to set
	 */
	public void setWellLoc(ArrayList<int[]> wellLoc) {
		this.wellLoc = wellLoc;
	}
	/**
	 * Exposes the shared reader; loading a plane through it changes what the next build here will
	 * read.
	 */
	public PH_SEISMIC_HDF_IO getReader() {
		return this.readerSeis;
	}
	/**
	 * Only delegates to the superclass and adds no cleanup of its own.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

}
