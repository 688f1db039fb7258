/*
 * Builds the frame the router places every child view in: three horizontal bars stacked above a
 * body row that pairs a fixed-width side column with the content area. The bars and side column
 * are package-visible with no content of their own beyond the two headings, so other classes in
 * this package fill and hide them. Routed views enter and leave only through contentLayout.
 */
package com.ralrovio.dashboard.ui;

import com.vaadin.flow.component.HasElement;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.H3;
import com.vaadin.flow.component.html.H4;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.orderedlayout.VerticalLayout;
import com.vaadin.flow.router.RouterLayout;

/**
 * Router layout of the dashboard: a header, a main header and a top part above a side part and
 * the routed content. RalroVio_Dashboard_Update fills and shows them.
 */
public class RalroVio_Dashboard_MainUI extends VerticalLayout implements RouterLayout
{
	final HorizontalLayout headerLayout = new HorizontalLayout(new H3("RalroVio"));
	final HorizontalLayout mainHeaderLayout = new HorizontalLayout(new H4("Volve seismic and reservoir viewer"));
	final HorizontalLayout topLayout = new HorizontalLayout();
	final VerticalLayout sideLayout = new VerticalLayout();
	/**
	 * Private, unlike the bars: only the two router methods below add to or clear it.
	 */
	private Div contentLayout = new Div();

	public RalroVio_Dashboard_MainUI()
	{
		setSizeFull();
		sideLayout.setWidth("160px");
		contentLayout.setSizeFull();
		HorizontalLayout bodyLayout = new HorizontalLayout(sideLayout, contentLayout);
		bodyLayout.setSizeFull();
		add(headerLayout, mainHeaderLayout, topLayout, bodyLayout);
		// Gives the body row all height the bars leave over, so the bars keep their natural
		// height.
		expand(bodyLayout);
	}

	@Override
	public void showRouterLayoutContent(HasElement content)
	{
		contentLayout.getElement().appendChild(content.getElement());
	}

	@Override
	public void removeRouterLayoutContent(HasElement oldContent)
	{
		// Clears every child rather than only oldContent, so the area holds at most the view last
		// shown while only showRouterLayoutContent adds to it.
		contentLayout.getElement().removeAllChildren();
	}
}
