/*
 * Drives the views in a Karibu mock Vaadin UI rebuilt around each test, checking both the
 * components found and the JavaScript calls queued for the browser. Dumping pending calls drains
 * them, so every call dumped is kept in sentCalls and sent and last filter that list by function
 * name. Expected plane values trace back to VolveTestData's formulas. The play tests wait in real
 * time and run the UI queue so that changes the play thread pushes get applied.
 */
package com.ralrovio.view;

import static com.github.mvysny.kaributesting.v10.LocatorJ._find;
import static com.github.mvysny.kaributesting.v10.LocatorJ._get;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.github.mvysny.kaributesting.v10.MockVaadin;
import com.github.mvysny.kaributesting.v10.Routes;
import com.ralrovio.dashboard.ui.RalroVio_Dashboard_MainUI;
import com.ralrovio.io.VolveControl;
import com.ralrovio.io.VolveTestData;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.html.Anchor;
import com.vaadin.flow.component.html.Span;
import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.component.internal.UIInternals.JavaScriptInvocation;

import elemental.json.JsonObject;

/** The screens, driven as a user would in a mock Vaadin UI, and what they send to the browser. */
class ViewerTest {

	/**
	 * JUnit makes a new instance for each test, so each test starts with an empty list.
	 */
	private final List<JavaScriptInvocation> sentCalls = new ArrayList<>();

	@BeforeAll
	static void data() throws Exception {
		VolveTestData.layOut();
	}

	@BeforeEach
	void setUp() {
		// Routes are found in com.ralrovio, so navigation reaches the same views as the running
		// application.
		MockVaadin.setup(new Routes().autoDiscoverViews("com.ralrovio"));
	}

	@AfterEach
	void tearDown() {
		MockVaadin.tearDown();
	}

	/** The first argument of each call of fn sent to the browser so far. */
	private List<Object> sent(String fn) {
		// Runs before-response tasks first, such as the layout updates RalroVio_Dashboard_Update
		// queues, so their calls are pending before the dump.
		UI.getCurrent().getInternals().getStateTree().runExecutionsBeforeClientResponse();
		UI.getCurrent().getInternals().dumpPendingJavaScriptInvocations().forEach(p -> sentCalls.add(p.getInvocation()));
		return sentCalls.stream().filter(call -> call.getExpression().contains(fn + "("))
				.map(call -> call.getParameters().get(0)).collect(Collectors.toList());
	}

	private JsonObject last(String fn) {
		List<Object> args = sent(fn);
		// Fails with an index error if fn was never sent.
		return (JsonObject) args.get(args.size() - 1);
	}

	@SuppressWarnings("unchecked")
	private static <T> Select<T> select(String label) {
		// Karibu's _get fails unless exactly one Select carries this label.
		return _get(Select.class, spec -> spec.withLabel(label));
	}

	private static void openViewer() {
		UI.getCurrent().navigate("seismic/main/integratedvolve");
	}

	@Test
	void dashboardShowsItsPartsAndLinks() {
		UI.getCurrent().navigate("seismic/main");
		_get(RalroVio_Dashboard_MainUI.class);
		_get(RalroVio_Seismic_View.class);
		// The side links in order: the seismic view, then the integrated viewer.
		assertEquals(List.of("seismic/main", "seismic/main/integratedvolve/rt"),
				_find(Anchor.class).stream().map(Anchor::getHref).collect(Collectors.toList()));
		// The top bar shows the active route's path with a leading slash.
		_get(Span.class, spec -> spec.withText("/seismic/main"));
	}

	@Test
	void integratedViewerDrawsTheSceneAndTheSmallestInline() {
		UI.getCurrent().navigate("seismic/main/integratedvolve/rt");
		// read before a lookup: Karibu's lookups run a client round trip, which drops what is pending
		JsonObject volve = (JsonObject) sent("volve_threejs").get(0);
		// The first inline plane: 4 xlines x 6 samples x 3 coordinates = 72.
		assertEquals(VolveTestData.XLINES * VolveTestData.SAMPLES * 3, volve.getObject("Seismic").getArray("SeisPoints").length());
		// The grid shell's 47808 quads, 6 indices each, as in GridAndFilesTest.
		assertEquals(47808 * 6, volve.getObject("GRDECL").getArray("GRDinds").length());
		assertEquals("[\"W1\",\"W2\"]", volve.getObject("Wells").getArray("WellNames").toJson());
		assertEquals("BCU", volve.getObject("Horizons").getArray("HorNames").getString(0));
		JsonObject plot = last("seisPlot");
		assertEquals("Inline", plot.getString("type"));
		// The smallest inline, 10.
		assertEquals(10, plot.getNumber("PlaneNum"));
		_get(RalroVio_Seismic_View.class);
		_get(Seismic_Main_UI.class);
	}

	@Test
	void planeTypeRebuildsTheCoordinatesAndDepthMovesThe3dPlane() {
		openViewer();
		Select<Integer> coord = select("Plane Coord");
		// Changing the plane type refills the coordinate list and draws that type's first plane.
		select("Plane Select").setValue("Xline");
		assertEquals(List.of(20, 21, 22, 23), coord.getListDataView().getItems().collect(Collectors.toList()));
		assertEquals("Xline", last("seisPlot").getString("type"));
		select("Plane Select").setValue("Depth");
		assertEquals(List.of(0, 10, 20, 30, 40, 50), coord.getListDataView().getItems().collect(Collectors.toList()));
		JsonObject plot = last("seisPlot");
		assertEquals("Depth", plot.getString("type"));
		assertEquals(VolveTestData.TRACES, plot.getArray("Data").length());
		// every well on the top depth plane, as xline, inline pairs
		assertEquals("[21,11,22,13]", plot.getArray("WellLoc").toJson());
		assertEquals("[\"W1\",\"W2\"]", plot.getArray("WellNames").toJson());
		coord.setValue(30);
		// Depth 30 is sample 3; Data[4] is trace 4: 400 + 3 = 403.
		assertEquals(403, last("seisPlot").getArray("Data").getNumber(4));
		// adjustDepthPlane is sent from a queued UI task, so the queue must run before it is read.
		MockVaadin.runUIQueue();
		List<Object> depths = sent("adjustDepthPlane");
		assertEquals(30, depths.get(depths.size() - 1));
	}

	@Test
	void planeCoordinateDrawsThatPlaneWithItsWells() {
		openViewer();
		select("Plane Coord").setValue(11);
		JsonObject plot = last("seisPlot");
		assertEquals(11, plot.getNumber("PlaneNum"));
		// Inline 11's first trace is t 4: 400; only W1 stands on inline 11, at xline 21.
		assertEquals(400, plot.getArray("Data").getNumber(0));
		assertEquals("[21]", plot.getArray("WellLoc").toJson());
		assertEquals("[\"W1\"]", plot.getArray("WellNames").toJson());
		select("Plane Select").setValue("Xline");
		select("Plane Coord").setValue(22);
		plot = last("seisPlot");
		// Xline 22's first trace is inline 10's, t 2: 200; W2 stands on it at inline 13.
		assertEquals(200, plot.getArray("Data").getNumber(0));
		assertEquals("[13]", plot.getArray("WellLoc").toJson());
		assertEquals("[\"W2\"]", plot.getArray("WellNames").toJson());
	}

	@Test
	void propertyAndYearChooseTheDataSet() {
		openViewer();
		select("Select Property").setValue("UCS");
		JsonObject plot = last("seisPlot");
		assertEquals("UCS (psi)", plot.getString("Units"));
		// UCS is property 1, adding 1.5 to trace 0, sample 0.
		assertEquals(1.5, plot.getArray("Data").getNumber(0));
		select("Select Property").setValue("Seismic");
		select("Select Time").setValue("2015");
		plot = last("seisPlot");
		assertEquals("Velocity (m/s)", plot.getString("Units"));
		// The 2015 volume is written with offset 10000.
		assertEquals(10000, plot.getArray("Data").getNumber(0));
		select("Select Property").setValue("Static Poission's Ratio");
		// Property 3 adds 3.5 on the 2015 volume chosen above.
		assertEquals(10003.5, last("seisPlot").getArray("Data").getNumber(0));
		// the changes above leave one plane type listener, which draws the new type's first plane once
		int drawn = sent("seisPlot").size();
		select("Plane Select").setValue("Xline");
		assertEquals(drawn + 1, sent("seisPlot").size());
	}

	@Test
	void playAdvancesOnePlaneASecondUntilStop() throws Exception {
		openViewer();
		List<Button> buttons = _find(Button.class);
		Select<Integer> coord = select("Plane Coord");
		// By position, the first button starts playback and the second stops it.
		buttons.get(0).click();
		// the play thread pushes inline 10, then 11 a second later
		for (int wait = 0; wait < 100 && coord.getValue() != 11; wait++) {
			Thread.sleep(50);
			MockVaadin.runUIQueue();
		}
		assertEquals(11, coord.getValue());
		buttons.get(1).click();
		// More than two one-second ticks: the plane must stay at 11 after stop.
		Thread.sleep(2500);
		MockVaadin.runUIQueue();
		assertEquals(11, coord.getValue());
		assertEquals(11, last("seismicChangePlot").getNumber("PlaneNum"));
		assertEquals("[\"W1\"]", last("seismicChangePlot").getArray("WellNames").toJson());
	}

	@Test
	void playAgainRestartsTheOnePlayback() throws Exception {
		openViewer();
		List<Button> buttons = _find(Button.class);
		buttons.get(0).click();
		buttons.get(0).click();
		Thread.sleep(2500);
		MockVaadin.runUIQueue();
		buttons.get(1).click();
		// one plane a second from 10; two playbacks sharing the counter would reach 14 by now
		assertTrue(sent("seismicChangePlot").stream().allMatch(p -> ((JsonObject) p).getNumber("PlaneNum") <= 12));
	}

	@Test
	void checkBoxesSwitchWellboresAndHorizonsByName() {
		openViewer();
		List<Checkbox> boxes = _find(Checkbox.class);
		// The first box switches the wellbores, both off at once.
		boxes.get(0).setValue(false);
		JsonObject views = last("objectVisibleSwitch");
		assertEquals("[\"W1\",\"W2\"]", views.getArray("GeoNames").toJson());
		assertEquals("[false,false]", views.getArray("state").toJson());
		boxes.get(1).setValue(false);
		views = last("objectVisibleSwitch");
		assertEquals(6, views.getArray("GeoNames").length());
		// The second box switches the six horizons, Seabed last.
		assertEquals("Seabed", views.getArray("GeoNames").getString(5));
	}

	@Test
	void changeGeoBodyViewSwitchesTheFirstNamedBody() {
		new VolveControl().changeGeoBodyView(new LinkedHashSet<>(List.of("BCU", "Seabed")));
		// Called outside any view, only BCU, the first name, is sent.
		assertEquals(List.of("BCU"), sent("objectVisibleSwitch"));
	}
}
