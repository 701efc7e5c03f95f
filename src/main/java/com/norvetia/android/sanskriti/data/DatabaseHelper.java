/*
 * Keeps one SQLite row per signed-in account in the users table of accounts.db, through
 * SQLiteOpenHelper. addStudent writes a UserDetails with its password hashed, and the update and
 * delete methods match rows by userId. getLastEntry reads back the row with the largest id as a
 * UserDetails. The count-based checks tell whether any account, a teacher account or a given
 * userId is stored, without loading rows.
 */
package com.norvetia.android.sanskriti.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvetia.android.sanskriti.model.UserDetails;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The accounts signed in on this device, one row each, for switching between them.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops the table and so removes
     * every stored account.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "accounts.db";
    private static final String TABLE_USERS = "users";

    private static final String KEY_ID = "id";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_BATCH_ID = "batchId";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_ROLE_ID = "roleId";
    private static final String KEY_SCHOOL_NAME = "schoolName";
    private static final String KEY_LOGO_ID = "logoId";
    private static final String KEY_CONTEXT_ID = "contextId";
    private static final String KEY_ACCESS_TOKEN = "accessToken";
    private static final String KEY_ASSIGNMENT_MODULE_NAME = "assignmentModuleName";
    private static final String KEY_USER_FULL_NAME = "userFullName";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising with each insert and never reuses a deleted row's id,
        // which lets getLastEntry take the largest id as the newest account. logoId is the only
        // INTEGER user column; the rest are TEXT.
        db.execSQL("CREATE TABLE " + TABLE_USERS + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_USER_ID + " TEXT, "
                + KEY_PASSWORD + " TEXT, "
                + KEY_BATCH_ID + " TEXT, "
                + KEY_USER_NAME + " TEXT, "
                + KEY_ROLE_ID + " TEXT, "
                + KEY_SCHOOL_NAME + " TEXT, "
                + KEY_LOGO_ID + " INTEGER, "
                + KEY_CONTEXT_ID + " TEXT, "
                + KEY_ACCESS_TOKEN + " TEXT, "
                + KEY_ASSIGNMENT_MODULE_NAME + " TEXT, "
                + KEY_USER_FULL_NAME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERS);
        onCreate(db);
    }

    /**
     * Inserts a new row on every call, even when the userId is already stored;
     * CheckIfDataAlreadyPresentorNot tells whether one is.
     */
    public void addStudent(UserDetails user) {
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ID, user.getUserId());
        values.put(KEY_PASSWORD, hash(user.getPassword()));
        values.put(KEY_BATCH_ID, user.getBatchId());
        values.put(KEY_USER_NAME, user.getUserName());
        values.put(KEY_ROLE_ID, user.getRoleId());
        values.put(KEY_SCHOOL_NAME, user.getSchoolname());
        values.put(KEY_LOGO_ID, user.getLogoId());
        values.put(KEY_CONTEXT_ID, user.getContextId());
        values.put(KEY_ACCESS_TOKEN, user.getAccessToken());
        values.put(KEY_ASSIGNMENT_MODULE_NAME, user.getAssignmentModuleName());
        values.put(KEY_USER_FULL_NAME, user.getUserFullName());
        getWritableDatabase().insert(TABLE_USERS, null, values);
    }

    public void deleteContact(UserDetails user) {
        // Removes every row with this userId, so duplicates go together; the other fields of the
        // UserDetails are ignored.
        getWritableDatabase().delete(TABLE_USERS, KEY_USER_ID + " = ?", new String[]{user.getUserId()});
    }

    public void updatePassword(String userId, String password) {
        ContentValues values = new ContentValues();
        values.put(KEY_PASSWORD, hash(password));
        // Touches every row with this userId; an unknown userId updates nothing and raises no
        // error.
        getWritableDatabase().update(TABLE_USERS, values, KEY_USER_ID + " = ?", new String[]{userId});
    }

    /** The password is kept only as its SHA-256 digest in hex, never as typed. */
    private static String hash(String password) {
        // A null password stays null, so the column is stored as NULL rather than as a digest.
        if (password == null) return null;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes exactly two lowercase hex digits, with a leading zero below 16
                // (byte 10 gives "0a"), so the 32-byte digest always makes a 64-character string.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide SHA-256, so this path only wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }

    /** true when at least one account is stored. */
    public boolean getTableCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_USERS) > 0;
    }

    /** The most recently stored account, or null when none is stored. */
    public UserDetails getLastEntry() {
        // Sorting by id descending with a limit of 1 returns only the newest row.
        Cursor cursor = getReadableDatabase().query(TABLE_USERS, null, null, null, null, null,
                KEY_ID + " DESC", "1");
        UserDetails user = null;
        if (cursor.moveToFirst()) {
            // The password column holds the hex digest, so the returned UserDetails carries the
            // digest, not the typed password.
            user = new UserDetails(
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_USER_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_PASSWORD)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_BATCH_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_USER_NAME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_ROLE_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_SCHOOL_NAME)),
                    cursor.getInt(cursor.getColumnIndexOrThrow(KEY_LOGO_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_CONTEXT_ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_ACCESS_TOKEN)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_ASSIGNMENT_MODULE_NAME)),
                    cursor.getString(cursor.getColumnIndexOrThrow(KEY_USER_FULL_NAME)));
        }
        cursor.close();
        return user;
    }

    public Boolean doesDatabaseExist(Context context) {
        // Checks for the file without opening it. It reports false until the file has been
        // created, which opening the database through this helper does.
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        return dbFile.exists();
    }

    /** true when a teacher (role "2") account is stored. */
    public Boolean CheckIfTeacherLoggedInorNot() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_USERS,
                KEY_ROLE_ID + " = ?", new String[]{"2"}) > 0;
    }

    public Boolean CheckIfDataAlreadyPresentorNot(String userId) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_USERS,
                KEY_USER_ID + " = ?", new String[]{userId}) > 0;
    }

    public void updateUserId(String oldUserId, String batchId, String newUserId) {
        // Changes userId and batchId together on every row that had oldUserId, leaving the
        // password and token as they were.
        ContentValues values = new ContentValues();
        values.put(KEY_USER_ID, newUserId);
        values.put(KEY_BATCH_ID, batchId);
        getWritableDatabase().update(TABLE_USERS, values, KEY_USER_ID + " = ?", new String[]{oldUserId});
    }
}
