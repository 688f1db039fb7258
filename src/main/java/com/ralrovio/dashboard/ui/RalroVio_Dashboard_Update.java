package com.ralrovio.dashboard.ui;

import com.ralrovio.view.RalroVio_Seismic_View;
import com.ralrovio.view.Seismic_Main_UI;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.function.SerializableConsumer;

/**
 * Updates the parts of the current UI's dashboard layout from a view.
 */
public class RalroVio_Dashboard_Update
{
	public static void updateheaderLayot(boolean visible)
	{
		onLayout(main -> main.headerLayout.setVisible(visible));
	}

	public static void updateMainHeaderLayot(boolean visible)
	{
		onLayout(main -> main.mainHeaderLayout.setVisible(visible));
	}

	public static void updateTopLayout()
	{
		onLayout(main -> {
			main.topLayout.removeAll();
			// Shows the path with a leading slash, e.g. "/seismic/main"; it is read at response
			// time, after navigation.
			main.topLayout.add(new Span("/" + UI.getCurrent().getInternals().getActiveViewLocation().getPath()));
		});
	}

	public static void updateSideLayout()
	{
		onLayout(main -> {
			// Cleared first so that repeated calls do not stack a second set of links.
			main.sideLayout.removeAll();
			main.sideLayout.add(new Anchor(RalroVio_Seismic_View.title, "Seismic"),
					new Anchor(Seismic_Main_UI.title, "Integrated Volve"));
		});
	}

	/**
	 * Runs the change once the navigation is done, since on the first visit Vaadin builds the
	 * view before its layout.
	 */
	private static void onLayout(SerializableConsumer<RalroVio_Dashboard_MainUI> change)
	{
		UI ui = UI.getCurrent();
		// When no RalroVio_Dashboard_MainUI is among the active router targets, the change does
		// nothing.
		ui.beforeClientResponse(ui, context -> ui.getInternals().getActiveRouterTargetsChain().stream()
				.filter(RalroVio_Dashboard_MainUI.class::isInstance)
				.forEach(main -> change.accept((RalroVio_Dashboard_MainUI) main)));
	}
}
