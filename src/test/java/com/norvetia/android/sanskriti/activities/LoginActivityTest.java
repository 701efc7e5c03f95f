package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norvetia.android.sanskriti.StandInTest;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends StandInTest {

    @Test
    public void teacherLoginOpensTheDashboard() throws Exception {
        Intent next = login("teacher1", "teacher123");

        assertEquals(DashboardsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", AppPreferenceHandler.getRoleId(RuntimeEnvironment.getApplication()));
    }
}
