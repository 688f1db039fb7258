package com.geoseis.dashboard.util;

/**
 * Action holder of the seismic view; it is only constructed, and holds no actions yet.
 */
public class GeoSeis_Seismic_Action_View
{

}
