/*
 * Checks the teacher profile screen against the server's stored user records. Each test signs in
 * as a teacher, opens dashboard tile 1, waits for the name, department and category fields, and
 * then compares the shown text. The second test edits user 2002's stored record before signing in,
 * giving it a picture id and no birth date. It then checks the dash placeholders and the image
 * file saved under the public Pictures directory.
 */
package com.norvetia.android.sanskriti.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.StandInTest;

import org.junit.Test;

import java.io.File;

public class MyProfileActivityTeachersTest extends StandInTest {

    /**
     * The cast means the id must name a TextView or a subclass of one; any other view throws
     * ClassCastException.
     */
    private static String text(MyProfileActivityTeachers profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /** Signs in, taps the profile tile and waits until the profile, department and category have loaded. */
    private static MyProfileActivityTeachers profileOf(String user, String password) throws Exception {
        MyProfileActivityTeachers profile = start(openTile(dashboard(user, password), 1));
        // On this screen textView_phone shows the department and textView_address the category
        // (for example "Science" and "Teaching Staff"), so all three checks together mean every
        // load has finished.
        idleUntil(() -> !text(profile, R.id.textView_firstName).isEmpty()
                && !text(profile, R.id.textView_phone).isEmpty() && !text(profile, R.id.textView_address).isEmpty());
        return profile;
    }

    @Test
    public void profileShowsTheTeachersRecordPhotoOrInitials() throws Exception {
        MyProfileActivityTeachers vikram = profileOf("teacher1", "teacher123");
        assertEquals("My Profile", text(vikram, R.id.toolbar_name));
        // The expected text keeps both spaces between first and last name and must match character
        // for character.
        assertEquals("VIKRAM  JOSHI", text(vikram, R.id.textView_firstName));
        assertEquals("teacher1", text(vikram, R.id.textView_batch));
        assertEquals("Science", text(vikram, R.id.textView_phone));
        assertEquals("Teaching Staff", text(vikram, R.id.textView_address));
        assertEquals("22 College Lane Pune Maharashtra India 411004", text(vikram, R.id.textView_home_address));
        assertEquals("9000000201", text(vikram, R.id.textView_mobile));
        assertEquals("20-Sep-1985", text(vikram, R.id.textView_dob));
        // No picture is set for this teacher, so the initials of first and last name are shown
        // instead: VIKRAM JOSHI gives "VJ".
        assertEquals("VJ", text(vikram, R.id.profile_pic_text));
    }

    @Test
    public void teacherWithPhotoAndNoBirthDateStillGetsTheProfile() throws Exception {
        // The record is changed before profileOf signs in, so the screen's first fetch already
        // sees a picture id and no "dob" key.
        JsonObject sara = server.store().first("users", "userId", 2002);
        sara.addProperty("profilePictureId", 1);
        sara.remove("dob");
        MyProfileActivityTeachers profile = profileOf("teacher2", "teacher223");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "saved_images/profileImage1.jpg");
        // The picture is saved in the background, so the test waits for the file before reading
        // it; saved.length() > 0 then shows bytes were written, not just an empty file.
        idleUntil(saved::exists);
        assertEquals("SARA  KHAN", text(profile, R.id.textView_firstName));
        assertEquals("Languages", text(profile, R.id.textView_phone));
        // A dash stands in the view for a missing value, so both the home address and the removed
        // birth date show "-".
        assertEquals("-", text(profile, R.id.textView_home_address));
        assertEquals("-", text(profile, R.id.textView_dob));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.profile_pic).getVisibility());
        assertTrue(saved.length() > 0);
    }
}
