/*
 * Hosts a two-tab teacher diary screen in which two buttons swap a DiaryFragment ("Assignment")
 * and a DiaryHistoryFragment ("History") inside R.id.diary_layout. onCreate reads the stored
 * session values, then checks connectivity once. When online it shows the diary tab and wires both
 * buttons; when offline it shows a toast and opens the dashboard. The isClickedDiary and
 * isClickedDiaryHistory flags record which tab is active, so tapping the active tab again does
 * nothing. A fragment can register an OnBackPressedListener to take over the back key while it is
 * set.
 */
package com.norvetia.android.sanskriti.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.fragments.DiaryFragment;
import com.norvetia.android.sanskriti.fragments.DiaryHistoryFragment;

public class TeachersDiaryActivity extends BaseClassActivity {
    Bundle bundle;
    /**
     * Filled by getAppPregerences from stored preferences; partUrl is the API base taken from
     * Url.volleyApi() and is set before any fragment is shown.
     */
    String accessToken,assignmentName,contextId,partUrl,schoolName,userIdString;
    LinearLayout linearLayout;
    Button buttonDiary,buttonDiaryHistory;
    Url apiUrl;
    InternetDetector cd;
    Boolean isInternetPresent=false;
    Integer logoId;
    /**
     * At most one flag is true after onCreate or a tab switch, and a button's click handler only
     * acts while its own flag is false.
     */
    Boolean isClickedDiary=false,isClickedDiaryHistory=false;
    Fragment fragment;
    /**
     * While non-null this listener receives every back press instead of the default back handling;
     * onDestroy clears it.
     */
    protected OnBackPressedListener onBackPressedListener;
    public interface OnBackPressedListener {
        void doBack();
    }

    /**
     * Passing null restores the default back behaviour, because onBackPressed only delegates when
     * the field is non-null.
     */
    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener=onBackPressedListener;
    }
    /**
     * Changes the title only when the launching intent carries a "toolbarText" extra; otherwise
     * the toolbar title is left as it is.
     */
    private void setToolBarTitle() {
        Intent intent = getIntent();
        if (intent.hasExtra("toolbarText")) {
            setToolBarTitleText(intent.getStringExtra("toolbarText"));

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_activity);
        setToolBarTitle();
        linearLayout = findViewById(R.id.buttons_layout);
        cd = new InternetDetector(getApplicationContext());
        getAppPregerences();
        apiUrl = new Url();
        partUrl = apiUrl.volleyApi();
        buttonDiary = findViewById(R.id.button_diary);
        buttonDiaryHistory = findViewById(R.id.button_diaryHistory);
        buttonDiary.setText("Assignment");
        buttonDiaryHistory.setText("History");
        // Connectivity is checked only here; the click listeners are attached only in the online
        // branch, so offline the buttons have no handlers.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // Shows the diary tab by default and, through DiaryLayout, marks it active before any
            // tap.
            DiaryLayout();
            buttonDiary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps on the tab that is already active, so repeated taps do not pile
                    // identical transactions onto the back stack.
                    if (!isClickedDiary) {
                        isClickedDiary=true;
                        isClickedDiaryHistory=false;
                        DiaryLayout();
                    }
                }
            });
            buttonDiaryHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isClickedDiaryHistory) {
                        isClickedDiary=false;
                        isClickedDiaryHistory=true;
                        // The active tab gets the button_rounded background with white text and
                        // the other tab gets text_view_round with black text, mirroring
                        // DiaryLayout.
                        buttonDiaryHistory.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_rounded));
                        buttonDiaryHistory.setTextColor(getResources().getColor(R.color.text_white));
                        buttonDiary.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.text_view_round));
                        buttonDiary.setTextColor(getResources().getColor(R.color.text_black));
                        Fragment fragment = new DiaryHistoryFragment();
                        fragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction= getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.diary_layout, fragment);
                        // Each tab switch is added to the back stack, so without a registered
                        // listener the back key pops back to the previous fragment.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
            });
        } else {
            Toast.makeText(TeachersDiaryActivity.this,R.string.internet_error,Toast.LENGTH_SHORT).show();
            Intent intent=new Intent(TeachersDiaryActivity.this,DashboardsActivity.class);
            // startActivity is called without finish(), so this activity stays in the task beneath
            // the dashboard.
            startActivity(intent);
        }
    }
    private void getAppPregerences(){
        contextId= AppPreferenceHandler.getContextId(this);
        accessToken= AppPreferenceHandler.getAccessToken(this);
        userIdString= AppPreferenceHandler.getUserId(this);
        assignmentName=AppPreferenceHandler.getAssignmentModuleName(this);
        schoolName=AppPreferenceHandler.getSchoolName(this);
        logoId=AppPreferenceHandler.getLogoId(this);
    }
    @Override
    public void onBackPressed() {
        if (onBackPressedListener != null)
            onBackPressedListener.doBack();
        else
            super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        onBackPressedListener = null;
        super.onDestroy();
    }
    /**
     * Sets isClickedDiary itself, so the first call from onCreate marks the diary tab active and
     * only the History button reacts until it is tapped.
     */
    private void DiaryLayout(){
        isClickedDiary=true;
        buttonDiary.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.button_rounded));
        buttonDiary.setTextColor(getResources().getColor(R.color.text_white));
        buttonDiaryHistory.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.text_view_round));
        buttonDiaryHistory.setTextColor(getResources().getColor(R.color.text_black));
        fragment=new DiaryFragment();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction= getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.diary_layout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
    @Override
    public void onResume() {
        // Reapplies the button labels each time the activity returns to the foreground.
        super.onResume();
        buttonDiary.setText("Assignment");
        buttonDiaryHistory.setText("History");
    }

}
