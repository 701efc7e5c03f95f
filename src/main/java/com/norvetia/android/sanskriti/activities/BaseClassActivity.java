/*
 * Every layout set through setContentView(int) gets the toolbar wiring right after inflation, so
 * subclasses need only call setContentView. setToolBarTitleText must come after that call.
 * onOptionsItemSelected handles the logout and change-password menu items. logout clears the
 * stored session and restarts at the login screen in a new task.
 */
package com.norvetia.android.sanskriti.activities;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.data.DatabaseHelper;
import com.norvetia.android.sanskriti.dialog.ChangePasswordDialog;
import com.norvetia.android.sanskriti.model.UserDetails;

/**
 * The parent of the app's screens. Their layouts include R.layout.toolbar: it becomes the action
 * bar (for the menu_main options), its back view finishes the screen, and its title is set with
 * {@link #setToolBarTitleText(String)}.
 */
public class BaseClassActivity extends AppCompatActivity implements View.OnClickListener {

    /** The toolbar's back view (R.id.base_activity_back), once the content is set. */
    protected View backBtn;

    /**
     * Only the layout-id overload is wrapped.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Layouts without a toolbar skip the action bar setup.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The built-in title is hidden because the toolbar_name view shows the title instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        backBtn = findViewById(R.id.base_activity_back);
        if (backBtn != null) {
            // Layouts without this view get no back handling here. onClick below handles the same
            // id when the activity itself is set as a click listener.
            backBtn.setOnClickListener(v -> finish());
        }
    }

    public void setToolBarTitleText(String title) {
        TextView toolbarName = findViewById(R.id.toolbar_name);
        // Needs R.id.toolbar_name in the current layout. A null title falls back to the activity's
        // own title.
        toolbarName.setText(title != null ? title : getTitle());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_activity_back) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled. Other items go to the superclass.
        if (item.getItemId() == R.id.action_logout) {
            logout();
            return true;
        }
        if (item.getItemId() == R.id.action_change_password) {
            new ChangePasswordDialog().showDialog(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes the signed-in account, clears the session preferences as the splash screen does
     * and opens the login screen.
     */
    private void logout() {
        // Deletes the stored user whose id matches the saved user id, before that id is cleared
        // below.
        new DatabaseHelper(this).deleteContact(new UserDetails(AppPreferenceHandler.getUserId(this)));
        AppPreferenceHandler.setIsLoggedIn(this, "false");
        AppPreferenceHandler.setUserId(this, "");
        AppPreferenceHandler.setPassword(this, "");
        AppPreferenceHandler.setUserName(this, "");
        AppPreferenceHandler.setUserFullName(this, "");
        AppPreferenceHandler.setRoleId(this, "");
        AppPreferenceHandler.setContextId(this, "");
        AppPreferenceHandler.setAccessToken(this, "");
        AppPreferenceHandler.setBatchIdStr(this, "");
        // The numeric ids reset to 0. The assignment module name resets to "Assignment", not to an
        // empty string.
        AppPreferenceHandler.setBatchIdInt(this, 0);
        AppPreferenceHandler.setSchoolName(this, "");
        AppPreferenceHandler.setLogoId(this, 0);
        AppPreferenceHandler.setAssignmentModuleName(this, "Assignment");
        AppPreferenceHandler.setAdmissionNumber(this, "");
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so back from the login
        // screen cannot return to a signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
