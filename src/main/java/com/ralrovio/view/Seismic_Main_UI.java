/*
 * Builds an interactive seismic slice viewer: a toolbar of selects for year, property, plane type
 * and coordinate, play and pause buttons and wellbore and horizon checkboxes, above a
 * SeismicControl slice panel and beside a VolveControl 3D view that shares its reader.
 * _processSeismicChange turns the year and property choices into a file path and a dataset path,
 * reloads seisCont and redraws the current plane. The plane type listener rebuilds the coordinate
 * list, and the coordinate listener redraws one slice. Play starts a background task that steps
 * through the coordinates once a second, sharing _playFlag, currentCoordIndex and i with the UI
 * thread. The constructor must run SetUI first, because the button handlers attach to buttons that
 * SetUI creates.
 */
package com.ralrovio.view;

import com.ralrovio.dashboard.ui.RalroVio_Dashboard_MainUI;
import com.ralrovio.io.SeismicControl;
import com.ralrovio.io.VolveControl;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.shared.Registration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@Route(value = "seismic/main/integratedvolve", layout = RalroVio_Dashboard_MainUI.class)
public class Seismic_Main_UI extends VerticalLayout{
    // UI Components
    public final static String title = "seismic/main/integratedvolve/rt";
    private HorizontalLayout mainLayout = new HorizontalLayout();
    /**
     * Created in SetUI and given seisCont's reader, so the 3D view and the slice panel read the
     * same seismic data.
     */
    private VolveControl vc = null;
    private SeismicControl seisCont ;
    private Button playButton = null;
    private Button stopButton = null;
    /**
     * Holds the coordinates of the current plane type, from the reader's min to its max by its
     * step.
     */
    private Select<Integer> seismicPlaneCoordSelect = new Select<>();
    private Select<String> seismicPlaneTypeSelect = new Select<>();
    private Select<String> propertySelector = new Select<>();
    private Select<String> volveSeismicDateSelect = new Select<>();
    /**
     * Root folder of the data files. The year-specific seismic files sit under its volve/volve4d
     * subfolder.
     */
    private String basePath = "D:" + File.separator + "home" + File.separator + "site" + File.separator + "wwwroot"+ File.separator+"prototype_files"+ File.separator+"files";

    // Seismic Components
   
    private int currentCoordIndex = 0;
    /**
     * Captured when the view is built, on the request thread. The play task runs off that thread
     * and goes through this UI's access to change components.
     */
    protected UI ui = UI.getCurrent();
    /**
     * Set true on each play and false on pause or at the last slice. The play task's loops re-read
     * it on every step.
     */
    private Boolean _playFlag = true;
    private String hdfFilePathSeis = null;
    /**
     * The playback loop's coordinate. The lambdas passed to ui.access capture a copy of it, since
     * they run after the loop may have moved on.
     */
    private int i;
    /**
     * The running playback, cancelled when play is clicked again.
     */
    private Future<?> playTask;
    /**
     * The one plane type listener; setSeismicPlaneType replaces it.
     */
    private Registration planeTypeListener;
	private HorizontalLayout vcHlayout = new HorizontalLayout();

    
    private VerticalLayout vrightLayout = new VerticalLayout();
    private HorizontalLayout hlayout = new HorizontalLayout();
    /**
     * Stays null until the user changes the year, because the default is set before the listener
     * exists. _processSeismicChange then treats null as "2011".
     */
    private String dateSel;
    /**
     * Null until the user picks a property, because the default is set before the listener exists.
     * Null selects the seismic trace dataset.
     */
    private String propertySel;

    // need stored wellbore/geobody selections
    private boolean showHor = true;
    private boolean showWB = true;
    /**
     * Both boxes start checked, matching showWB and showHor.
     */
    Checkbox wbCheckbox = new Checkbox("", true);
    Checkbox horCheckbox = new Checkbox("", true);

	/**
	 * Dataset path inside the open file, passed to every setup and update call of seisCont.
	 * _processSeismicChange rewrites it from propertySel.
	 */
	private String propertyPath = "/Seismic_Volumes/TraceData"; // database path for viewer

    public Seismic_Main_UI()
    {
    	// The order matters: playEvent and stopEvent need the buttons that SetUI creates.
    	// _processSeismicChange needs the coordinate select, which SetUI has already filled.
    	SetUI();
   	 playEvent();
     stopEvent();
     _processSeismicChange();
    }
    
    private void SetUI() {
    	// Clears any children, so running SetUI again does not stack a second toolbar and viewer.
    	removeAll();
        playButton = new Button();
        Image playImage = new Image("icons" + File.separator + "play24.png", "play icon");
  	  playButton.getStyle().set("margin-top", "-30px");
  	playImage.getStyle().set("padding", "1px 1px 1px 1px");
        playButton.setIcon(playImage);
        

        stopButton = new Button();
        Image stopImage = new Image("icons" + File.separator + "pause24.png", "stop icon");
  	  stopButton.getStyle().set("margin-top", "-30px");
  	stopButton.getStyle().set("margin-left", "-10px");
  	stopButton.getStyle().set("padding", "1px 1px 1px 1px");
  	stopButton.setIcon(stopImage);
  	

        Button wellboresButton = new Button();
        Image wellboresImage = new Image("icons" + File.separator + "wellbore_16.png", "Wellbores");
 	  wellboresButton.getStyle().set("margin-top", "-30px");
 	wellboresButton.getStyle().set("margin-left", "-10px");
 	wellboresButton.setIcon(wellboresImage);
	// Shown disabled, as a label icon beside wbCheckbox, which does the toggling. The horizons
	// button is used the same way.
	wellboresButton.setEnabled(false);
 

      

        
        Button horizonsButton = new Button();
        Image horizonsImage = new Image("icons" + File.separator + "horizons16.png", "Horizons");
 	  horizonsButton.getStyle().set("margin-top", "-30px");
 	horizonsButton.getStyle().set("margin-left", "-10px");
 	horizonsButton.getStyle().set("hover" ,"Horizons");
        horizonsButton.setIcon(horizonsImage);
	horizonsButton.setEnabled(false);

        wbCheckbox.getStyle().set("margin-top", "-15px");
        wbCheckbox.getStyle().set("margin-left", "-15px");
        horCheckbox.getStyle().set("margin-top", "-15px");
        horCheckbox.getStyle().set("margin-left", "-15px");



        seismicPlaneCoordSelect.setLabel("Plane Coord");
        seismicPlaneCoordSelect.setWidth("80px");
        seismicPlaneCoordSelect.setClassName("two_D_View_plane");

        seismicPlaneTypeSelect.setLabel("Plane Select");
        seismicPlaneTypeSelect.setWidth("80px");
        seismicPlaneTypeSelect.setClassName("two_D_View_plane");

        volveSeismicDateSelect.setLabel("Select Time");
        volveSeismicDateSelect.getStyle().set("margin-top", "-30px");
        volveSeismicDateSelect.setWidth("80px");
        ArrayList<String> timeList = new ArrayList<>();
        timeList.add("2011");      
        timeList.add("2015");
        timeList.add("2018");
        // The years are already in order, so sorting keeps 2011, 2015, 2018.
        Collections.sort(timeList);
        volveSeismicDateSelect.setItems(timeList);
        // Set before the change listener is added, so it fires no reload and dateSel stays null.
        volveSeismicDateSelect.setValue("2011"); 
        
        propertySelector.setLabel("Select Property");
        propertySelector.setWidth("90px");
        propertySelector.setClassName("two_D_View_plane");
        
        ArrayList<String> propertyList = new ArrayList<>();
        propertyList.add("Seismic");
        propertyList.add("Pseudo Density");
        propertyList.add("UCS");
        propertyList.add("Dynamic Youngs Modulus");
        propertyList.add("Static Youngs Modulus");
        propertyList.add("Dynamic Bulk Modulus");
        propertyList.add("Dynamic Poission's Ratio");
        propertyList.add("Static Poission's Ratio");
        propertyList.add("Static Bulk Modulus");
        propertyList.add("Dynamic Shear Modulus");
        propertyList.add("Static Shear Modulus");
        propertyList.add("Sonic Porosity");
        propertyList.add("Density Porosity");
        propertyList.add("Shear Slowness");
        propertyList.add("Overburden");
        propertyList.add("Pore Pressure");
        propertyList.add("Shmin");
        propertyList.add("Shmax");
        // Alphabetical sorting puts "Seismic" among the other names, not first, though it is still
        // the default set below.
        Collections.sort(propertyList);
        propertySelector.setItems(propertyList);
        // Set before its listener exists, so propertySel stays null and the seismic trace dataset
        // is used.
        propertySelector.setValue("Seismic"); 
        
        // The 2011 file, matching the default year, is opened first.
        hdfFilePathSeis = basePath + File.separator + "volve" + File.separator + "volve4d" + File.separator + "Volve2011_Seismic.petrabytes";
        
        propertySelector.addValueChangeListener(event -> {
            propertySel = propertySelector.getValue();
            _processSeismicChange();
        });
        

        volveSeismicDateSelect.addValueChangeListener(event -> {
            dateSel = volveSeismicDateSelect.getValue();
            // check new HDF file for datasets avail
            _processSeismicChange();
        });
        
		// Opens the initial file. The reader that seisCont exposes supplies every coordinate range
		// used below.
		seisCont = new SeismicControl(hdfFilePathSeis);
		seisCont.getStyle().set("margin-top", "-17px");
		vc = new VolveControl();
		vc.setReaderSeis(seisCont.getReader());
		// launchVolve fills the well names and seismic locations handed on here.
		vc.launchVolve();
		seisCont.setWellNames(vc.getWbNames());
		seisCont.setWellLoc(vc.getWbSeismicLocales());
		vc.getStyle().set("margin-top", "-15px");
		vc.getStyle().set("margin-left", "-5px");
		// Must be registered before seismicPlaneTypeSelect gets its value, so that setting
		// "Inline" fills the coordinate list.
		setSeismicPlaneType();
		
		
		// dropdown picker for inline/xline/depth
        seismicPlaneCoordSelect.addValueChangeListener(event -> {
            // Both guards let the listener ignore events from clearing or refilling the list while
            // no value is set.
            if(seisCont == null) return;
            if (seismicPlaneCoordSelect.isEmpty()) return;

            // For example, picking 150 with "Inline" selected shows inline 150 of the current
            // dataset.
            currentCoordIndex = seismicPlaneCoordSelect.getValue();
            String selVal = seismicPlaneTypeSelect.getValue();
            if(selVal.equals("Inline")) {
                seisCont.setupSeisPlaneInline(currentCoordIndex,propertyPath);                
            } else if(selVal.equals("Xline")) {
                seisCont.setupSeisPlaneXline(currentCoordIndex,propertyPath);
            } else if(selVal.equals("Depth")) {
                seisCont.setupSeisPlaneDepth(currentCoordIndex,propertyPath);
                // For depth slices, the 3D view's depth plane moves to the same value.
                vc.setDepthPlaneDepth(currentCoordIndex, ui);
            }
        });
      
        
        wbCheckbox.addValueChangeListener(event -> {
            showWB = wbCheckbox.getValue();
            _updateVolve3dWellboreView();
        });
        horCheckbox.addValueChangeListener(event -> {
            showHor = horCheckbox.getValue();
            _updateVolve3dGeobodyView();
        });
        
		// Left to right: year, property, plane type, coordinate, play, pause, then each icon with
		// its visibility checkbox.
		hlayout.add(volveSeismicDateSelect,propertySelector, seismicPlaneTypeSelect, seismicPlaneCoordSelect, playButton,
                stopButton,wellboresButton, wbCheckbox, horizonsButton, horCheckbox);
        hlayout.getStyle().set("padding-left", "20px");   
        vrightLayout.add(hlayout);

		ArrayList<String> items = new ArrayList<>();
		items.add("Inline");
		items.add("Xline");
		items.add("Depth");
		seismicPlaneTypeSelect.setItems(items);
		// Fires the plane type listener, which fills the coordinates and selects the minimum. That
		// fires the coordinate listener, so the first inline slice is drawn before the constructor
		// goes on.
		seismicPlaneTypeSelect.setValue("Inline");
		seismicPlaneTypeSelect.setWidth("80px");
		vrightLayout.add(seisCont);
		vcHlayout.add(vc);
		vcHlayout.setSizeFull();
		
		// The 3D view fills the left side; the toolbar and slice panel stack on the right.
		mainLayout.add(vcHlayout,vrightLayout);
		vrightLayout.getStyle().set("margin-left", "-38px");
		mainLayout.setHeight("95%");
		mainLayout.setWidthFull();
		mainLayout.setPadding(false);
		add(mainLayout);
    }

    private void playEvent() {
        // Each click restarts playback from currentCoordIndex in the plane type selected at that
        // moment.
        playButton.addClickListener(event -> {
            // A new pool is created on every click and never shut down; an earlier playback task is
            // cancelled, which interrupts its sleep.
            ExecutorService executor = Executors.newCachedThreadPool();
            if (playTask != null) playTask.cancel(true);
            _playFlag = true;         
            // Replaces the plane type listener.
            setSeismicPlaneType();
            playTask = executor.submit(() -> {
                try {
                    // The outer loop runs again only if a for loop ends without the last-slice
                    // break. It re-reads the plane type each time.
                    while (_playFlag) 
                    {
                        String selVal = seismicPlaneTypeSelect.getValue();
                        if(selVal.equals("Inline")) 
                        {	
                        	// Prepares seisCont for inline slices before the reader's bounds are
                        	// read.
                        	seisCont.initSeisPlaneInline();
                            int maxPos = seisCont.getReader().getInLmax();
                            int step = seisCont.getReader().getInLstep();
                            // Resumes from the last shown coordinate.
                            for (i = currentCoordIndex; i <= maxPos; i+=step)
                            {
                                // After a pause, the remaining iterations skip their body, so the
                                // loop runs out without showing more slices and the outer while
                                // ends.
                                if (_playFlag) 
                                {
                                    int pos = i;
                                    // Setting the select also fires the coordinate listener on the
                                    // UI side, which sets up the same slice.
                                    ui.access(() -> seismicPlaneCoordSelect.setValue(pos));
                                    // Recorded before drawing, so a pause leaves currentCoordIndex
                                    // on the slice last shown and the next play starts there.
                                    currentCoordIndex = i;
                                    seisCont.updateSeisPlaneInline(i,propertyPath,ui);
                                    // One slice per second. A cancel from a later play interrupts
                                    // this sleep.
                                    Thread.sleep(1000);
                                    // Reaching the last slice (the last one on the grid when maxPos
                                    // is off it) stops playback and leaves currentCoordIndex there,
                                    // so the next play shows only that slice until the plane type
                                    // is reselected.
                                    if (i + step > maxPos) 
                                    {
                                        _playFlag = false;
                                        break;
                                    }
                                }
                            }
                        } else if (selVal.equals("Xline")) 
                        {
                        	// Same stepping as the inline branch, over the crossline range.
                        	seisCont.initSeisPlaneXline();
                            int maxPos = seisCont.getReader().getxLmax();
                            int step = seisCont.getReader().getxLstep();
                            for (i = currentCoordIndex; i <= maxPos;  i+=step) 
                            {
                                if (_playFlag) 
                                {
                                    int pos = i;
                                    ui.access(() -> seismicPlaneCoordSelect.setValue(pos));
                                    currentCoordIndex = i;
                                    seisCont.updateSeisPlaneXline(i,propertyPath,ui);
                                    Thread.sleep(1000);
                                    if (i + step > maxPos) 
                                    {
                                        _playFlag = false;
                                        break;
                                    }
                                }
                            }
                            
                        } else if (selVal.equals("Depth")) 
                        {
                        	// Same stepping as the inline branch over depths, also moving the 3D
                        	// depth plane each step.
                        	seisCont.initSeisPlaneDepth();
                            int maxPos = seisCont.getReader().getDepthMax();
                            int step = seisCont.getReader().getDepthStep();
                            for (i = currentCoordIndex; i <= maxPos; i+=step) 
                            {
                                if (_playFlag) 
                                {
                                    int pos = i;
                                    ui.access(() -> seismicPlaneCoordSelect.setValue(pos));
                                    currentCoordIndex = i;
                                    seisCont.updateSeisPlaneDepth(i,propertyPath, ui);
                                    vc.setDepthPlaneDepth(i, ui);
                                    Thread.sleep(1000);
                                    // With start 10, step 5 and max 20, this shows 10, 15 and 20,
                                    // then stops because 25 exceeds 20.
                                    if (i + step > maxPos) 
                                    {
                                        _playFlag = false;
                                        break;
                                    }
                                }
                            }                          
                        }                       
                    }
                } catch (Exception e) {
                    // Any failure, including the interrupt from cancelling, ends the task after
                    // printing its trace; the flag keeps its last value.
                    e.printStackTrace();
                }
            });
        });
    }

     // update 3d wellbore / horizon visibility
    private void _updateVolve3dWellboreView() {
        // Shows or hides the wellbores in the 3D view to match the checkbox.
        vc.viewWellbores(showWB);
    }

    private void _updateVolve3dGeobodyView() {
        // Shows or hides the horizons in the 3D view to match the checkbox.
        vc.viewHorizons(showHor);
    }

    private void _processSeismicChange() {
        // Returns early until the coordinate select has a value, for example while the list is
        // being refilled.
        if(seisCont == null) return;
        if (seismicPlaneCoordSelect.isEmpty()) return;

        if (dateSel == null) {
            dateSel = "2011";    
        }
        // need to process and re-init
        int index = seismicPlaneCoordSelect.getValue();
        String selVal = seismicPlaneTypeSelect.getValue();
        String dateVal = dateSel;
       
		// Matching uses contains, so the order of branches matters. A label matching none of them
		// keeps the previous propertyPath.
		if(propertySel != null && !propertySel.contains("Seismic")) 
		{
			if (propertySel.contains("Pseudo Density")) 
			{
				// For example, choosing "UCS" selects "/Properties/ucs" in the year's file.
				propertyPath = "/Properties/Pseudo_Density";				
			}
			else if (propertySel.contains("UCS")) 
			{
				propertyPath = "/Properties/ucs";				
			}
			else if (propertySel.contains("Dynamic Youngs Modulus")) 
			{
				propertyPath = "/Properties/Dynamic_Youngs_Modulus";				
			}
			else if (propertySel.contains("Static Youngs Modulus"))
			{
				propertyPath = "/Properties/Static_Youngs_Modulus";				
			}
			else if (propertySel.contains("Dynamic Bulk Modulus")) 
			{
				propertyPath = "/Properties/Dynamic_Bulk_Modulus";				
			}
			else if (propertySel.contains("Dynamic Poission's Ratio")) 
			{
				propertyPath = "/Properties/Dynamic_Poissions_Ratio";				
			}
			else if (propertySel.contains("Static Poission's Ratio")) 
			{
				propertyPath = "/Properties/Static_Poissions_Ratio";				
			}
			else if (propertySel.contains("Static Bulk Modulus")) 
			{
				propertyPath = "/Properties/Static_Bulk_Modulus";				
			}
			else if (propertySel.contains("Dynamic Shear Modulus")) 
			{
				propertyPath = "/Properties/Dynamic_Shear_Modulus";				
			}
			else if (propertySel.contains("Static Shear Modulus")) 
			{
				propertyPath = "/Properties/Static_Shear_Modulus";				
			}
			else if (propertySel.contains("Sonic Porosity")) 
			{
				propertyPath = "/Properties/Sonic_Porosity";				
			}
			else if (propertySel.contains("Density Porosity")) 
			{
				propertyPath = "/Properties/Density_Porosity";				
			}
			else if (propertySel.contains("Shear Slowness")) 
			{
				propertyPath = "/Properties/Shear_Slowness";				
			}
			else if (propertySel.contains("Overburden")) 
			{
				propertyPath = "/Properties/Overburden_Pressure";				
			}
			else if (propertySel.contains("Pore Pressure")) 
			{
				propertyPath = "/Properties/Pore_Pressure";				
			}
			else if (propertySel.contains("Shmin")) 
			{
				propertyPath = "/Properties/Shmin";				
			}
			else if (propertySel.contains("Shmax")) 
			{
				propertyPath = "/Properties/Shmax";				
			}
			
		}
		else propertyPath = "/Seismic_Volumes/TraceData";

        // Each year maps to its own file in this folder; for example, "2015" opens the 2015
        // seismic file there.
        String dateFileRoot = basePath + File.separator + "volve" + File.separator + "volve4d" + File.separator;

        if(dateSel.contains("2011")) {
            dateVal = dateFileRoot + "Volve2011_Seismic.petrabytes";    
        }
        else if(dateSel.contains("2015")) {
            dateVal = dateFileRoot + "Volve2015_Seismic.petrabytes";    
        }
        else if(dateSel.contains("2018")) {
            dateVal = dateFileRoot + "Volve2018_Seismic.petrabytes";    
        }

        // Reopens seisCont on the chosen year's file before any plane is set up again.
        seisCont.setHDF(dateVal);
        // Replaces the plane type listener.
        setSeismicPlaneType();

        // Redraws the current plane type at the kept index, using the new file and propertyPath.
        if(selVal.equals("Inline")) {
            seisCont.setupSeisPlaneInline(index,propertyPath);
        }
        else if(selVal.equals("Xline")) {
            seisCont.setupSeisPlaneXline(index,propertyPath);
        }
        else if(selVal.equals("Depth")) {
            seisCont.setupSeisPlaneDepth(index,propertyPath);
            // Keeps the 3D depth plane in step with the depth slice.
            vc.setDepthPlaneDepth(index, ui);
        }

    }

    /**
     * Registers a listener, in place of the one registered before, that rebuilds the coordinate
     * list from the reader's min, max and step whenever the plane type changes. For example, min
     * 10, max 20 and step 5 give 10, 15, 20. A step of zero or less never terminates.
     */
    public void setSeismicPlaneType()
	{
		// Without this removal, each call from play or a data change would add another listener,
		// and one plane type change would rebuild the list several times.
		if (planeTypeListener != null) planeTypeListener.remove();
		planeTypeListener = seismicPlaneTypeSelect.addValueChangeListener(event -> 
		{
			 String selVal = seismicPlaneTypeSelect.getValue();
			 if(selVal.equals("Inline")) 
			 {
				 // Switches seisCont to the new plane type before its min, max and step are read.
				 seisCont.initSeisPlaneInline();
	                int minPos = seisCont.getReader().getInLmin();
	                int maxPos = seisCont.getReader().getInLmax();
	                int step = seisCont.getReader().getInLstep();
	                ArrayList<Integer> listSel = new ArrayList<Integer>();
	                for (int i = minPos; i <= maxPos; i+=step) 
	                	listSel.add(i);                
	                seismicPlaneCoordSelect.removeAll();
	                // The new items replace the previous plane type's coordinates.
	                seismicPlaneCoordSelect.setItems(listSel);
	                // Fires the coordinate listener, which draws the first slice of the new plane
	                // type.
	                seismicPlaneCoordSelect.setValue(minPos);           
	                // Resetting this makes the next play start from the first slice of the new
	                // plane.
	                currentCoordIndex = minPos;
			 }
			 else if(selVal.equals("Xline")) 
			 {
				 seisCont.initSeisPlaneXline();
	             int minPos = seisCont.getReader().getxLmin();
	             int maxPos = seisCont.getReader().getxLmax();
	             int step = seisCont.getReader().getxLstep();
	             ArrayList<Integer> listSel = new ArrayList<Integer>();
	             for (int i = minPos; i <= maxPos; i+=step) 
	            	 listSel.add(i);               
	             seismicPlaneCoordSelect.removeAll();
	             seismicPlaneCoordSelect.setItems(listSel);
	             seismicPlaneCoordSelect.setValue(minPos);
	             currentCoordIndex = minPos;
			 }
			 else if(selVal.equals("Depth")) 
			 {
				 	seisCont.initSeisPlaneDepth();
	                int minPos = seisCont.getReader().getDepthMin();
	                int maxPos = seisCont.getReader().getDepthMax();
	                int step = seisCont.getReader().getDepthStep();
	                ArrayList<Integer> listSel = new ArrayList<Integer>();
	                for (int i = minPos; i <= maxPos; i+=step) 
	                	listSel.add(i);                
	                seismicPlaneCoordSelect.removeAll();
	                seismicPlaneCoordSelect.setItems(listSel);
	                seismicPlaneCoordSelect.setValue(minPos);
	                currentCoordIndex = minPos;
			 }	
		});
		}
    private void stopEvent()
    {
        // Pause only clears the flag. The task finishes its current slice and sleep, then draws
        // nothing more, and the slider keeps the last coordinate.
        stopButton.addClickListener(event ->
        {
            _playFlag = false;
        });

    }

}
