/*
 * Routes the "seismic" path to a full-size horizontal layout with an empty top bar and a center
 * area that fills the remaining space. Building the view also refreshes the shared dashboard
 * header, top and side areas. The wildcard parameter then chooses what goes in the center: when
 * its second segment contains "integratedvolve", a new Seismic_Main_UI is placed there.
 */
package com.ralrovio.view;

import com.geoseis.dashboard.util.GeoSeis_Seismic_Action_View;
import com.ralrovio.dashboard.ui.RalroVio_Dashboard_MainUI;
import com.ralrovio.dashboard.ui.RalroVio_Dashboard_Update;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.BeforeEvent;
import com.vaadin.flow.router.HasUrlParameter;
import com.vaadin.flow.router.Route;
import com.vaadin.flow.router.WildcardParameter;

@Route(value="seismic", layout=RalroVio_Dashboard_MainUI.class)
public class RalroVio_Seismic_View extends HorizontalLayout implements HasUrlParameter<String>
{
	private VerticalLayout centerLayout = new VerticalLayout();
	public final static String title = "seismic/main";
	private GeoSeis_Seismic_Action_View uiAction;	


	public RalroVio_Seismic_View()
	{				
		setSizeFull();
		setMargin(false);


		HorizontalLayout flowLayout = new HorizontalLayout();

		centerLayout.setSizeFull();




		flowLayout.setWidthFull();

		add(flowLayout, centerLayout);
		// Gives all spare width to centerLayout, so the empty flowLayout takes none.
		this.expand(centerLayout);
		

		uiAction = new GeoSeis_Seismic_Action_View();


		// These static refreshes run each time the view is built, before any parameter is applied.
		RalroVio_Dashboard_Update.updateheaderLayot(true);
		RalroVio_Dashboard_Update.updateMainHeaderLayot(true);
		RalroVio_Dashboard_Update.updateTopLayout();

		RalroVio_Dashboard_Update.updateSideLayout();

	}
	

	@Override
	public void setParameter(BeforeEvent event, @WildcardParameter String parameter) {
		
		if(parameter.contains("/"))
		{
			
			// Any parameter with a slash clears the center, even one whose second segment later
			// matches nothing. A parameter with no slash, such as "main", leaves the center as it
			// was.
			if(centerLayout.getComponentCount()>0) centerLayout.removeAll();
			
			String[] parameters = parameter.split("/", -1);
			
			
			// parameters[1] is the segment after the first slash, e.g. "main/integratedvolve"
			// gives "integratedvolve"; a trailing slash with nothing after it gives "".
			if(parameters[1].contains("integratedvolve")) {centerLayout.removeAll();centerLayout.add(new Seismic_Main_UI());}

			
		}
		
	}
	
	

}
