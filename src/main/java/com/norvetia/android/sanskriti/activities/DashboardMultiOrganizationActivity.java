/*
 * Sets the content view, toolbar title, and the school name and logo from stored preferences, then
 * gives the grid view to the inherited tile loader; unlike the admin dashboard it loads nothing
 * else.
 */
package com.norvetia.android.sanskriti.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;

/**
 * Dashboard of the multi-organization role ("5"): its MobileAppDashboard tiles.
 */
public class DashboardMultiOrganizationActivity extends BaseDashboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboards);
        ((TextView) findViewById(R.id.toolbar_name)).setText("Dashboard");
        setSchoolName(AppPreferenceHandler.getSchoolName(this));
        setSchoolLogo(AppPreferenceHandler.getLogoId(this));
        loadDashboardTiles(findViewById(R.id.grid_view));
    }
}
