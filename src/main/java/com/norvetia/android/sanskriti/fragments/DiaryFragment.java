/*
 * Lets a signed-in user write a titled entry and send it to the server's Assignment endpoint. The
 * entry goes either to chosen students of one batch and subject, or to several batch-subject
 * pairs, and can carry pictures or a document. Opening the view starts a chain of Volley requests,
 * checkSettingValue then getAllotedBatch then getBatchDetails, under one loading dialog; the chain
 * either sends the user back to the dashboard or fills the batch spinner. Picking a batch loads
 * its subjects, and tapping the student or batch-subject field loads choices into dialogs that are
 * handed shared result lists. Each attachment is uploaded as soon as it is picked, so the final
 * post carries only the returned ids. Several groups of index-aligned lists hold state between
 * callbacks, and a successful post clears them for the next entry.
 */
package com.norvetia.android.sanskriti.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.leanback.widget.HorizontalGridView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.sanskriti.InternetDetector;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.DashboardsActivity;
import com.norvetia.android.sanskriti.activities.TeachersDiaryActivity;
import com.norvetia.android.sanskriti.adapter.DiaryBatchSpinnerAdapter;
import com.norvetia.android.sanskriti.adapter.DiaryGridAdapter;
import com.norvetia.android.sanskriti.adapter.DiarySubjectSpinnerAdapter;
import com.norvetia.android.sanskriti.dialog.EmptyBatchDialog;
import com.norvetia.android.sanskriti.dialog.StudentNameDialog;
import com.norvetia.android.sanskriti.dialog.StudentNameEmptyDialog;
import com.norvetia.android.sanskriti.dialog.SubjectBatchNameDialog;
import com.norvetia.android.sanskriti.model.BatchSubjectModel;
import com.norvetia.android.sanskriti.model.BitmapModelClass;
import com.norvetia.android.sanskriti.model.CheckModelClass;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the host activity's back-press listener and the single click handler for every
 * button and field. All Volley callbacks run on the main thread, so the fields below are only
 * touched from that thread.
 */
public class DiaryFragment extends Fragment implements TeachersDiaryActivity.OnBackPressedListener, View.OnClickListener {
    /**
     * Volley waits 30000 ms for an answer and does not retry.
     */
    public static final int VOLLEY_TIMEOUT = 30000;  // in milli seconds i.e. 30s
    /**
     * Volley scales the timeout by this factor only on a retry, and with zero retries it never
     * takes effect.
     */
    public static final float VOLLEY_BACKUP_MULTI = 2f;
    /**
     * Zero retries means one attempt per request, so a timeout goes straight to the error
     * listener.
     */
    public static final int VOLLEY_MAX_RETRIES = 0;

    /**
     * Filled by getSavedSharedPreferences before any request is built: stringUserId goes into the
     * batch-mapping and subject URLs, contextId into the Batch URL, and assignmentName prefixes
     * the success toast.
     */
    String stringUserId, accessToken, contextId, roleId, categoryId, assignmentName;


    Button send, cancel, fab, fab1, fab2, fab3;
    View view;
    TextView student_name, multipleBatch, subjectBatchText, textview;
    Spinner batch, subject;
    Url apiUrl;
    /**
     * studentId is rebuilt by receiveStudent and stays index-aligned with stName. studentIdUpdated
     * and updatedList are handed to StudentNameDialog and cleared whenever the batch changes or
     * the name field is tapped, and sendRequest turns studentIdUpdated into the
     * assignmentUserStatus array.
     */
    ArrayList<String> studentId, studentIdUpdated = new ArrayList<>(), updatedList = new ArrayList<>();
    /**
     * An empty string means no subject is chosen; the single-batch send refuses to start while it
     * is empty.
     */
    String subjectIdIndex = "";
    /**
     * subName and subjectIdArray are parallel: index 0 always holds the "Select Subject"
     * placeholder with id "0", and real subjects start at index 1.
     */
    ArrayList<String> subName;
    ArrayList<String> subjectIdArray;
    DiarySubjectSpinnerAdapter subjectSpinnerAdapter;
    DiaryBatchSpinnerAdapter batchSpinnerAdapter;
    ScrollView scrollView;
    CheckBox multipleBatchCB;
    LinearLayout buttons_bottom, hiddenlayout, myLayout, hideSpinners, hideStudentNameLayout, hideBatchSubjectNameLayout;
    LinearLayout student_name_layout, spinner2, spinner1;
    String partUrl;
    /**
     * Each request kind owns its own progress dialog, and that request's listeners are what
     * dismiss it; a dialog created without its request being queued would stay on screen, since
     * each is made non-cancelable.
     */
    ProgressDialog pDialog, subjectDialog, studentDialog, sendDialog, uploadDialog, batchSubjectDialog;
    /**
     * Parallel batch labels and ids, with the "Select Batch" placeholder and id "0" at index 0;
     * receiveBatchData only appends, so a size of 1 means no allotted batch matched.
     */
    ArrayList<String> stBatchId, stBatch;
    EditText title, content;
    LinearLayout diary_title_layout, diary_content_layout;
    /**
     * newFormatedDate is sent as dueDate in both posts, so every entry is due on the day the view
     * was created. batchIdIndex is the chosen batch id, or empty while the placeholder is
     * selected.
     */
    String title_Content, diary_Content, formattedDate, newFormatedDate, student_Name_Content, batchIdIndex = "";
    /**
     * checkBoxState mirrors the multiple-batch checkbox at the moment it was last read, and
     * chooses between sendMultiBatchRequest and sendRequest.
     */
    Boolean isInternetPresent = false, checkBoxState;
    private boolean sentToSettings = false;
    String subjectBatchContains;
    InternetDetector cd;
    Bundle bundle;
    String id;
    /**
     * Server ids of uploaded attachments. getBlobId appends to blobId, base64Array and imgBitmap
     * together, so index i in each refers to the same attachment. The grid adapter holds these
     * exact list objects, so they are cleared but never reassigned.
     */
    ArrayList<String> blobId = new ArrayList<>();
    File myFile;
    Uri file_uri;                       //uri of the picked document
    /**
     * Tells getBlobId how to shape the upload body: 1 for a camera picture, 2 for a gallery
     * picture, 3 for a document. It must be set before each getBlobId call, because the body is
     * built inside that call.
     */
    int checkFile;
    Intent intent;
    ArrayList<BitmapModelClass> imgBitmap = new ArrayList<>();
    /**
     * Request codes for onActivityResult: 1338 for the gallery and 1337 for the camera; documents
     * use the literal 1.
     */
    private static final int SELECT_IMAGE = 1338;
    Uri imageUri;
    /**
     * Set by cameraOnClick before the camera starts; onActivityResult reads the picture from this
     * path once the camera returns.
     */
    private String pictureImagePath = "";
    DiaryGridAdapter adapter;
    /**
     * height is the screen height in pixels, passed to the selection dialogs.
     */
    int count = 0, height;
    /**
     * Every camera or gallery picture is scaled to exactly 2048 by 2048 without filtering, so a
     * 4000x3000 photo becomes square and its aspect ratio is not kept.
     */
    final int THUMBNAIL_SIZE = 2048;
    //****************************
    private static final int CAMERA_PIC_REQUEST = 1337;
    /**
     * Same value as Activity.RESULT_CANCELED; onActivityResult uses it to show the "Cancelled"
     * toast.
     */
    private static final int RESULT_CANCELED = 0;
    /**
     * Request codes passed to ActivityCompat.requestPermissions for the storage permission.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * Private preferences file; the storage permission name is stored as true under its own key
     * once the permission has been asked for, which lets requestCameraPermission pick its second
     * dialog later.
     */
    private SharedPreferences permissionStatus;
    HorizontalGridView horizontalGridView;
    ArrayList<String> base64Array = new ArrayList<>();
    ImageView fullImage;
    final int THUMBNAIL_SIZE_SMALL = 600;
    String filepath;
    /**
     * isFABOpen tracks whether the three attach buttons are shown. show and close must alternate,
     * because each changes the main button's rotation by a relative 180 degrees.
     */
    Boolean isFABOpen = false, diarySetting = false;

    String displayName = null;
    ArrayList<CheckModelClass> stName;
    /**
     * batchIdArray, batchSubjectIdArray and batchAndSubjectArray are parallel lists filled by
     * receiveBatchAndSubject, one entry per batch-subject pair. The last three lists are handed to
     * SubjectBatchNameDialog, and sendMultiBatchRequest reads them by the same index.
     */
    ArrayList<String> batchIdArray = new ArrayList<>();
    /**
     * Replaced by a new list on each receiveAllotedBatchData call, and passed on to
     * getBatchDetails as the filter for batch ids.
     */
    ArrayList<String> allotedBatchId;
    ArrayList<String> batchSubjectIdArray = new ArrayList<>();
    ArrayList<BatchSubjectModel> batchAndSubjectArray = new ArrayList<>();
    ArrayList<String> updatedBatchSubjectList = new ArrayList<>();
    ArrayList<String> batchIdUpdated = new ArrayList<>();
    ArrayList<String> subjectidUpdated = new ArrayList<>();

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public DiaryFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // onCreateView opens the attach menu, and this closes it on the first resume. The net
        // rotation is 180 minus 180, which is 0, so the screen first appears with the menu closed.
        super.onResume();

        if (isFABOpen) {
            closeFABMenu();
        }
    }


    @Override
    public void doBack() {
        Intent i = new Intent(getActivity(), DashboardsActivity.class);
        startActivity(i);
    }

    //Fragment view creation and functional calls
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TeachersDiaryActivity) getActivity()).setOnBackPressedListener(this);
        // The view must be inflated first, because uiElements and every later lookup search this
        // inflated tree.
        view = inflater.inflate(R.layout.diary_fragment, container, false);


        // Used only when the user taps send, to decide between posting and going back to the
        // dashboard.
        cd = new InternetDetector(getActivity());
        formattedDate = Utils.dateFormatddmmyy();
        newFormatedDate = Utils.dateFormatyymmdd();

        // Reads the screen's real height in pixels once; the student and batch-subject dialogs
        // receive it.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;

        // uiElements hides all three mode groups; the checkbox check below then shows the right
        // ones.
        uiElements();

        // Opens the menu, which onResume closes again before the user sees it; see onResume.
        showFABMenu();

        //Onclick listeners
        cancel.setOnClickListener(this);
        title.setOnClickListener(this);
        content.setOnClickListener(this);
        student_name.setOnClickListener(this);
        fab.setOnClickListener(this);
        fab3.setOnClickListener(this);
        fab2.setOnClickListener(this);
        fab1.setOnClickListener(this);
        send.setOnClickListener(this);
        multipleBatchCB.setOnClickListener(this);
        subjectBatchText.setOnClickListener(this);

        // Starts the layout in whichever mode the checkbox's initial state gives. Multiple-batch
        // mode swaps the spinners and student field for the batch-subject text field.
        checkBoxState = multipleBatchCB.isChecked();
        if (checkBoxState) {
            hideSpinners.setVisibility(View.GONE);
            hideStudentNameLayout.setVisibility(View.GONE);
            hideBatchSubjectNameLayout.setVisibility(View.VISIBLE);
        } else {
            hideSpinners.setVisibility(View.VISIBLE);
            hideStudentNameLayout.setVisibility(View.VISIBLE);
            hideBatchSubjectNameLayout.setVisibility(View.GONE);
        }

        //getting URl
        getSavedSharedPreferences();
        // Private preferences file holding whether the storage permission has been asked for;
        // requestCameraPermission reads and writes it.
        permissionStatus = getActivity().getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        apiUrl = new Url();
        // partUrl is the base prefix of every request URL in this class. It must be set before
        // checkSettingValue, because that method builds its URL at once.
        partUrl = apiUrl.volleyApi();

        //Loading dialog
        pDialog = new ProgressDialog(getActivity());
        // This one dialog covers the whole startup chain. Each way out of the chain dismisses or
        // hides it: service off, a JSON error, a network error, or the batch list filled.
        pDialog.setMessage("Loading Batch...");
        pDialog.show();
        pDialog.setCancelable(false);

        // The response arrives on the main thread only after onCreateView returns, so the spinner
        // lists and adapters created below already exist when the callbacks use them.
        checkSettingValue();

        //Spinner
        subName = new ArrayList<>();
        subjectIdArray = new ArrayList<>();
        // Seeds the subject spinner with its placeholder, so index 0 always maps to id "0".
        subName.add("Select Subject");
        subjectIdArray.add("0");

        subjectSpinnerAdapter = new DiarySubjectSpinnerAdapter(getActivity(), subName, subjectIdArray);
        subject.setAdapter(subjectSpinnerAdapter);
        subject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { //Selecting Spinner Option
            @Override
            public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {
                // Id "0" marks the placeholder. Selecting it clears subjectIdIndex, which makes
                // the single-batch send show its "All fields are mandatory" toast.
                if (!subjectIdArray.get(position).equals("0")) {
                    subjectIdIndex = subjectIdArray.get(position);

                } else {
                    //selects first item on spinner
                    subjectIdIndex = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });


        stBatchId = new ArrayList<>();
        stBatch = new ArrayList<>();
        // Seeds the batch spinner with its placeholder row; receiveBatchData appends the real
        // batches after it.
        stBatch.add("Select Batch");
        stBatchId.add("0");

        batchSpinnerAdapter = new DiaryBatchSpinnerAdapter(getActivity(), stBatch, stBatchId);

        batch.setAdapter(batchSpinnerAdapter);
        batch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { //Selecting Spinner Option
            @Override
            public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {
                // A real batch was picked. Chosen students belong to the old batch, so they are
                // cleared, and batchIdIndex is set before getSubjectDetails because that method
                // reads it to build the URL.
                if (!stBatchId.get(position).equals("0")) {
                    student_name.setText("");
                    batchIdIndex = stBatchId.get(position);
                    student_name.setText("");
                    studentIdUpdated.clear();
                    updatedList.clear();

                    subjectDialog = new ProgressDialog(getActivity());
                    subjectDialog.setMessage("Loading Subjects...");
                    subjectDialog.show();
                    subjectDialog.setCancelable(false);

                    // Setting the adapter again returns the subject spinner to its first row, the
                    // placeholder, until the new subjects arrive.
                    subject.setAdapter(subjectSpinnerAdapter);
                    getSubjectDetails();
                } else {
                    // The placeholder batch clears the batch and the chosen students, so the
                    // student field refuses to open until a batch is picked.
                    student_name.setText("");
                    studentIdUpdated.clear();
                    updatedList.clear();
                    batchIdIndex = "";
                    subject.setAdapter(subjectSpinnerAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // The grid shows imgBitmap, with base64Array and blobId passed alongside. getBlobId
        // appends to the same list objects and calls notifyDataSetChanged on this adapter.
        adapter = new DiaryGridAdapter(getActivity(), imgBitmap, base64Array, blobId);
        horizontalGridView.setAdapter(adapter);

        return view;

    }

    private void uiElements() {
        // Looks up every widget from the inflated view; this must run before onCreateView attaches
        // listeners or reads the checkbox.
        spinner1 = (LinearLayout) view.findViewById(R.id.spinner1);
        spinner2 = (LinearLayout) view.findViewById(R.id.spinner2);


        buttons_bottom = (LinearLayout) view.findViewById(R.id.buttons_layout_bottom);
        diary_title_layout = (LinearLayout) view.findViewById(R.id.diary_title_layout);
        diary_content_layout = (LinearLayout) view.findViewById(R.id.diary_content_layout);
        hiddenlayout = (LinearLayout) view.findViewById(R.id.hiddenlayout);

        title = (EditText) view.findViewById(R.id.title);
        content = (EditText) view.findViewById(R.id.diary_content);
        student_name = (TextView) view.findViewById(R.id.student_name_textview);
        send = (Button) view.findViewById(R.id.button_send);
        cancel = (Button) view.findViewById(R.id.button_cancel);

        batch = (Spinner) view.findViewById(R.id.spinner_batch);
        subject = (Spinner) view.findViewById(R.id.spinner_subject);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        fab = (Button) view.findViewById(R.id.fab);
        fab1 = (Button) view.findViewById(R.id.fab1);
        fab2 = (Button) view.findViewById(R.id.fab2);
        fab3 = (Button) view.findViewById(R.id.fab3);
        horizontalGridView = (HorizontalGridView) view.findViewById(R.id.gridView);

        multipleBatchCB = (CheckBox) view.findViewById(R.id.multiple_batch_selection);
        hideSpinners = (LinearLayout) view.findViewById(R.id.hide_spinners);
        // The three mode groups start hidden; onCreateView shows the correct set based on the
        // checkbox.
        hideSpinners.setVisibility(View.GONE);
        hideStudentNameLayout = (LinearLayout) view.findViewById(R.id.hide_student_name_layout);
        hideStudentNameLayout.setVisibility(View.GONE);
        hideBatchSubjectNameLayout = (LinearLayout) view.findViewById(R.id.hide_batch_subject_name_layout);
        subjectBatchText = (TextView) view.findViewById(R.id.batch_subject_name_textview);
        hideBatchSubjectNameLayout.setVisibility(View.GONE);
    }

    //USER DATA
    private void getSavedSharedPreferences() {
        // Reads the user id, token, context, role, category and module name saved elsewhere in the
        // app. They are read once per view creation and used by later URLs and toasts.
        stringUserId = AppPreferenceHandler.getUserId(getActivity());
        accessToken = AppPreferenceHandler.getAccessToken(getActivity());
        contextId = AppPreferenceHandler.getContextId(getActivity());
        roleId = AppPreferenceHandler.getRoleId(getActivity());
        categoryId = AppPreferenceHandler.getCategoryId(getActivity());
        assignmentName = AppPreferenceHandler.getAssignmentModuleName(getActivity());
    }

    //OnCickListeners
    @Override
    public void onClick(View v) {
        // One handler for every clickable view, chosen by view id.
        switch (v.getId()) {
            case R.id.button_send:
                // Every field is read at the moment send is tapped, so edits made up to the tap
                // are included.
                isInternetPresent = cd.isConnectingToInternet();
                diary_Content = content.getText().toString();
                title_Content = title.getText().toString();
                student_Name_Content = student_name.getText().toString();
                subjectBatchContains = subjectBatchText.getText().toString();


                // Without a connection nothing is posted: a toast is shown and the dashboard is
                // started, leaving the typed entry in this view.
                if (isInternetPresent) {
                    checkBoxState = multipleBatchCB.isChecked();
                    if (checkBoxState) {
                        // Multiple-batch mode needs content, title and a non-empty batch-subject
                        // text. Single mode needs content, title, a non-empty student text and a
                        // chosen subject.
                        if (!diary_Content.isEmpty() && !subjectBatchContains.isEmpty() && !title_Content.isEmpty()) {

                            // sendDialog is created here and is dismissed only by the post's
                            // success or error listener.
                            sendDialog = new ProgressDialog(getActivity());
                            sendDialog.setMessage("Sending please wait....");
                            sendDialog.show();
                            sendDialog.setCancelable(false);
                            sendMultiBatchRequest(diary_Content, title_Content);
                        } else {
                            Toast.makeText(getActivity(), "All fields are mandatory", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (!diary_Content.isEmpty() && !student_Name_Content.isEmpty() && !title_Content.isEmpty() && !subjectIdIndex.equals("")) {

                            sendDialog = new ProgressDialog(getActivity());
                            sendDialog.setMessage("Sending please wait....");
                            sendDialog.show();
                            sendDialog.setCancelable(false);
                            sendRequest(diary_Content, title_Content);
                        } else {
                            Toast.makeText(getActivity(), "All fields are mandatory", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "Please make sure internet connection is available", Toast.LENGTH_SHORT).show();

                    Intent i = new Intent(getActivity(), DashboardsActivity.class);
                    startActivity(i);
                }
                break;

            case R.id.diary_content:
                // The scroll to the send button's top runs 100 ms later, not during the click
                // itself.
                Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, send.getTop());
                    }
                };
                scrollView.postDelayed(mRunnable, 100);
                break;

            case R.id.fab:
                // Toggles the attach menu through isFABOpen, so show and close always alternate.
                if (!isFABOpen) {
                    showFABMenu();
                } else {
                    closeFABMenu();
                }
                break;
            case R.id.fab1:

                // Opens a content picker for images. onActivityResult handles both one returned
                // uri and clip data, and refuses more than two images.
                intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, SELECT_IMAGE);
                break;
            case R.id.fab2:

                // Goes through the storage permission check; the camera opens only when the
                // permission is already granted.
                requestCameraPermission();
                break;
            case R.id.fab3:
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "application/vnd.ms-powerpoint", "application/msword"});
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
                break;
            case R.id.title:
                title.setCursorVisible(true);
                break;

            case R.id.multiple_batch_selection:
                // Switching modes only changes visibility. Selections made in the other mode stay
                // in their lists until the next post or the next tap on the matching field.
                if (multipleBatchCB.isChecked()) {
                    hideSpinners.setVisibility(View.GONE);
                    hideStudentNameLayout.setVisibility(View.GONE);
                    hideBatchSubjectNameLayout.setVisibility(View.VISIBLE);
                } else {
                    hideSpinners.setVisibility(View.VISIBLE);
                    hideStudentNameLayout.setVisibility(View.VISIBLE);
                    hideBatchSubjectNameLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.batch_subject_name_textview:
                // Clears the previous multi-batch selection and its shown text before fetching, so
                // the dialog starts from an empty selection.
                subjectidUpdated.clear();
                batchIdUpdated.clear();
                updatedBatchSubjectList.clear();
                batchAndSubjectArray.clear();
                subjectBatchText.setText("");

                batchSubjectDialog = new ProgressDialog(getActivity());
                batchSubjectDialog.setMessage("Loading...");
                batchSubjectDialog.show();
                batchSubjectDialog.setCancelable(false);

                getBatchAndSubject();
                break;


            case R.id.student_name_textview:
                // Every tap starts a new selection. The old ids and labels are cleared first, even
                // when no batch is chosen and nothing is fetched.
                studentIdUpdated.clear();
                updatedList.clear();
                student_name.setText("");

                // Students are fetched per batch, so this needs batchIdIndex from the batch
                // spinner.
                if (batchIdIndex.equals("")) {
                    Toast.makeText(getActivity(), "Please Select Batch First", Toast.LENGTH_SHORT).show();

                } else {
                    studentDialog = new ProgressDialog(getActivity());
                    studentDialog.setMessage("Loading Student Names...");
                    studentDialog.show();
                    studentDialog.setCancelable(false);
                    getStudentName();
                }
                break;
            case R.id.button_cancel:
                // Cancel leaves for the dashboard, the same way doBack does.
                Intent i = new Intent(getActivity(), DashboardsActivity.class);
                startActivity(i);
                break;
        }
    }

    //FAB *************************START*******************************************
    private void showFABMenu() {
        // Shows the three attach buttons and slides them up by dimensions 55, 105 and 165, so they
        // stack above the main button.
        isFABOpen = true;
        fab1.setVisibility(View.VISIBLE);
        fab2.setVisibility(View.VISIBLE);
        fab3.setVisibility(View.VISIBLE);

        fab.animate().rotationBy(180);
        fab1.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
        fab2.animate().translationY(-getResources().getDimension(R.dimen.standard_105));
        fab3.animate().translationY(-getResources().getDimension(R.dimen.standard_165));
    }

    private void closeFABMenu() {
        // Reverses showFABMenu. Translations return to 0 and the rotation goes back by 180
        // degrees, so calling it twice in a row would over-rotate the main button.
        isFABOpen = false;
        fab1.setVisibility(View.GONE);
        fab2.setVisibility(View.GONE);
        fab3.setVisibility(View.GONE);
        fab.animate().rotationBy(-180);
        fab1.animate().translationY(0);
        fab2.animate().translationY(0);
        fab3.animate().translationY(0);
    }
    //FAB *************************END*******************************************

    //WEBAPI
    private RequestQueue checkSettingValue() {
        // Asks for the category's role settings. The response decides, through receive, whether
        // startup goes on to getAllotedBatch or returns to the dashboard.
        String feedUrl = partUrl + "RoleMapping?categoryId=" + categoryId;

        RequestQueue volleyQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, feedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receive(response);
                    // diarySetting stays false unless receive found an enabled matching entry. In
                    // that case the loading dialog is hidden and the dashboard is started.
                    if (!diarySetting) {
                        Toast.makeText(getActivity(), "Seems service is deactivated", Toast.LENGTH_SHORT).show();
                        pDialog.hide();

                        Intent i = new Intent(getActivity(), DashboardsActivity.class);
                        startActivity(i);
                    } else {
                        // The loading dialog stays up; getAllotedBatch and then getBatchDetails
                        // dismiss it.
                        getAllotedBatch();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "Try again later",
                        Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                // Every request in this class takes its headers from Utils.getHeaders.
                return Utils.getHeaders(getActivity());
            }

        };

        // 100000 ms timeout with no retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        // Adding request to request queue
        volleyQueue.add(stringRequest);
        return volleyQueue;
    }

    /*
     * Reads the assignment setting of group 16 from the json response
     * */
    private void receive(String jsonResponse) throws JSONException {

        // For a response of [{"groupId":16,"settingKey":"assignment","settingValue":true}],
        // diarySetting becomes true. Entries with another groupId or key are skipped, and when
        // several match, the last one wins. A missing groupId or a non-array response throws
        // JSONException, which the caller catches.
        JSONArray parentArray = new JSONArray(jsonResponse);
        if (parentArray.length() != 0) {
            for (int j = 0; j < parentArray.length(); j++) {
                JSONObject finalObject = parentArray.getJSONObject(j);
                int groupId = finalObject.getInt("groupId");

                if (groupId == 16) {
                    String settingKey = finalObject.getString("settingKey");
                    if (settingKey.equals("assignment")) {
                        boolean settingValue = finalObject.getBoolean("settingValue");

                        if (settingValue) {
                            diarySetting = true;
                        } else {
                            diarySetting = false;
                        }
                    }
                }
            }
        }
    }

    //***************************************get blobID**************************************************************
    private RequestQueue getBlobId(final String myBase64Image, final Bitmap bmp) {
        // Posts one attachment as base64 JSON to UploadCameraPicture. The body is built now from
        // checkFile, so later changes to checkFile do not affect a request already queued.
        String feedUrl = partUrl + "UploadCameraPicture";

        RequestQueue volleyQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();

        JSONObject obj = new JSONObject();
        try {
            if (checkFile == 1) {
                obj.put("base64String", myBase64Image);
                Log.d("Object", String.valueOf(obj));
            } else if (checkFile == 2) {
                obj.put("base64String", myBase64Image);
                Log.d("Object", String.valueOf(obj));
            } else if (checkFile == 3) {
                // For documents (checkFile 3), the body also carries the display name, IsNotImage
                // 1 and a content type. The type comes from the resolver for file_uri, or is
                // "application/pdf" when the resolver returns null.
                obj.put("base64String", myBase64Image);
                obj.put("FileName", displayName);
                obj.put("IsNotImage", 1);
                String type = getActivity().getContentResolver().getType(file_uri);
                obj.put("ContentType", type == null ? "application/pdf" : type);
                Log.d("Object", String.valueOf(obj));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Attachments are added to the grid only once the server returns an id.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, feedUrl, obj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(final JSONObject response) {
                try {
                    receiveBlobId(response);
                    // org.json's getString returns the text "null" for a JSON null, so both checks
                    // are needed. Only a real id adds all four entries, which keeps base64Array,
                    // imgBitmap and blobId index-aligned.
                    if (!id.equals("") && !id.equals("null")) {
                        base64Array.add(myBase64Image);
                        imgBitmap.add(new BitmapModelClass(bmp));
                        adapter.notifyDataSetChanged();
                        blobId.add(id);
                    }
                    // uploadDialog is dismissed on every path through this listener: after a JSON
                    // error and after a normal response.
                    uploadDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    uploadDialog.dismiss();
                }
                uploadDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // A failed upload adds nothing to the grid or to blobId, so the picture must be
                // picked again.
                Log.e("error", error.toString());
                uploadDialog.dismiss();
                Toast.makeText(getActivity(), "Please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }

            @Override
            public String getBodyContentType() {
                // The JSON body is declared as application/json for the server.
                return "application/json";
            }

        };
        // 100000 ms timeout with no retry, since base64 bodies can be large.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        // Adding request to request queue
        volleyQueue.add(jsonObjectRequest);
        return volleyQueue;
    }

    private void receiveBlobId(JSONObject jsonObject) throws JSONException {

        // Throws JSONException when the response has no "id"; getBlobId catches it and dismisses
        // the dialog.
        id = jsonObject.getString("id");
    }

    //**************************************post service *******************START********************************

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera wrote its picture to pictureImagePath. The file is decoded, scaled to 2048 by
        // 2048, compressed as JPEG at quality 80 and encoded to base64 before the upload. An
        // OutOfMemoryError is caught, and in that case nothing is uploaded.
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == Activity.RESULT_OK) {
            File imgFile = new File(pictureImagePath);
            if (imgFile.exists()) {
                Bitmap myBitmap;
                try {
                    myBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()), THUMBNAIL_SIZE, THUMBNAIL_SIZE, false);
                    String myBase64Image = encodeToBase64(myBitmap, Bitmap.CompressFormat.JPEG, 80);

                    uploadDialog = new ProgressDialog(getActivity());
                    uploadDialog.setMessage("please wait....");
                    uploadDialog.show();
                    uploadDialog.setCancelable(false);

                    // checkFile must be set before getBlobId builds the body.
                    checkFile = 1;

                    getBlobId(myBase64Image, myBitmap);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
        // Gallery results come back either as one uri in getData or as clip data with one entry
        // per picked image.
        if (requestCode == SELECT_IMAGE && resultCode == Activity.RESULT_OK && null != data) {

            if (data.getClipData() == null) {
                imageUri = data.getData();
                Bitmap bmCompressed;
                try {
                    bmCompressed = Bitmap.createScaledBitmap(decodeImageUri(imageUri), THUMBNAIL_SIZE, THUMBNAIL_SIZE, false);
                    String myBase64Image = encodeToBase64(bmCompressed, Bitmap.CompressFormat.JPEG, 80);

                    uploadDialog = new ProgressDialog(getActivity());
                    uploadDialog.setMessage("please wait....");
                    uploadDialog.show();
                    uploadDialog.setCancelable(false);

                    checkFile = 2;

                    getBlobId(myBase64Image, bmCompressed);


                } catch (IOException | OutOfMemoryError e) {
                    e.printStackTrace();
                }
            } else {
                // More than two picked images are all refused with a toast. One or two are each
                // uploaded by its own getBlobId call; for example, two items give two POSTs and,
                // on success, two grid entries.
                if (data.getClipData().getItemCount() > 2) {
                    Toast.makeText(getActivity(), "Only 2 Images can be select at a time", Toast.LENGTH_SHORT).show();
                } else {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        imageUri = data.getClipData().getItemAt(i).getUri();

                        Bitmap bmCompressed;
                        try {

                            bmCompressed = Bitmap.createScaledBitmap(decodeImageUri(imageUri), THUMBNAIL_SIZE, THUMBNAIL_SIZE, false);
                            String myBase64Image = encodeToBase64(bmCompressed, Bitmap.CompressFormat.JPEG, 80);
                            // Both uploads share one dialog, so the responses never leave one behind.
                            if (uploadDialog == null || !uploadDialog.isShowing()) uploadDialog = new ProgressDialog(getActivity());
                            uploadDialog.setMessage("please wait....");
                            uploadDialog.show();
                            uploadDialog.setCancelable(false);

                            checkFile = 2;

                            getBlobId(myBase64Image, bmCompressed);
                        } catch (IOException | OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // The document result, request code 1. A single document can arrive only inside clip data,
        // so it is moved into getData for the handling below.
        if ((requestCode == 1) && (resultCode == Activity.RESULT_OK) && (data != null)) {
            if (data.getData() == null && data.getClipData() != null && data.getClipData().getItemCount() == 1) {
                data.setData(data.getClipData().getItemAt(0).getUri());  // one document returned as ClipData
            }
            if (data.getData() != null) {
                // file_uri is kept in a field because getBlobId later asks the resolver for its
                // content type.
                file_uri = data.getData();
                file_uri = data.getData();
                String fullPath = file_uri.toString();
                myFile = new File(fullPath);
                String path = myFile.getAbsolutePath();
                // For a content uri the name comes from the provider's DISPLAY_NAME column; for a
                // file uri it is the last path segment. For any other scheme, displayName keeps
                // its value from an earlier pick.
                if (fullPath.startsWith("content://")) {
                    Cursor cursor = null;
                    try {
                        cursor = getActivity().getContentResolver().query(file_uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else if (fullPath.startsWith("file://")) {
                    displayName = myFile.getName();
                }
                try {
                    // The whole document is read into memory in 8 KB chunks and base64 encoded. A
                    // 3,000,000 byte file becomes 4,000,000 characters, plus the line breaks that
                    // Base64.DEFAULT inserts every 76 characters.
                    InputStream inputStream = getActivity().getContentResolver().openInputStream(data.getData());
                    byte[] bytes;
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    try {
                        for (int n; (n = inputStream.read(chunk)) != -1; ) buffer.write(chunk, 0, n);
                    } finally {
                        inputStream.close();
                    }
                    bytes = buffer.toByteArray();
                    String encoded = Base64.encodeToString(bytes, Base64.DEFAULT);
                    // Every document uses the same pdf drawable as its grid thumbnail, whatever
                    // its actual type.
                    Bitmap myBitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.pdf);

                    uploadDialog = new ProgressDialog(getActivity());
                    uploadDialog.setMessage("please wait....");
                    uploadDialog.show();
                    uploadDialog.setCancelable(false);
                    checkFile = 3;
                    getBlobId(encoded, myBitmap);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // This branch has no uri in getData, so a clip of two or more documents is refused
                // with a toast.
                if (data.getClipData().getItemCount() > 1) {
                    Toast.makeText(getActivity(), "Only 1 Item can be select at a time", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    private Bitmap decodeImageUri(Uri uri) throws IOException {
        // openInputStream can throw FileNotFoundException, an IOException that the callers catch.
        // The stream is closed in finally whether or not decoding succeeds.
        InputStream stream = getActivity().getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(stream);
        } finally {
            if (stream != null) stream.close();
        }
    }

    //Converting image to Base64
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        // Compresses into memory and encodes with Base64.DEFAULT, which adds line breaks. The
        // quality argument has no effect for PNG.
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }


    private RequestQueue getBatchAndSubject() {
        // Fetches every batch-subject pair for the multiple-batch dialog; this URL carries no
        // query parameters.
        String feedUrl = partUrl + "EmployeeSubjectMapping";

        RequestQueue volleyQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, feedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveBatchAndSubject(response);
                    // No pairs shows EmptyBatchDialog. Otherwise SubjectBatchNameDialog gets the
                    // source lists plus the three output lists that sendMultiBatchRequest reads
                    // later.
                    if (batchAndSubjectArray.isEmpty()) {
                        batchSubjectDialog.dismiss();
                        new EmptyBatchDialog().showDialog(getActivity(), 1);
                    } else {
                        batchSubjectDialog.dismiss();
                        new SubjectBatchNameDialog().showDialog(getActivity(), batchAndSubjectArray, height, batchSubjectIdArray, batchIdArray, updatedBatchSubjectList, batchIdUpdated, subjectidUpdated, "1");
                    }
                    batchSubjectDialog.dismiss();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    batchSubjectDialog.dismiss();
                }
                Log.d("response", response);
                batchSubjectDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error starts the dashboard activity as well as showing a toast.
                Log.e("error", error.toString());
                Toast.makeText(getActivity(), "Unable to connect to internet. Please try again later",
                        Toast.LENGTH_SHORT).show();
                batchSubjectDialog.dismiss();
                Intent i = new Intent(getActivity(), DashboardsActivity.class);
                startActivity(i);
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        // Adding request to request queue
        volleyQueue.add(stringRequest);
        return volleyQueue;
    }

    private void receiveBatchAndSubject(String jsonResponse) throws JSONException, ParseException {
        // The source lists are cleared first, so repeated taps on the field do not pile up
        // duplicate pairs.
        batchAndSubjectArray.clear();
        batchSubjectIdArray.clear();
        batchIdArray.clear();
        allotedBatchId = new ArrayList<>();
        JSONArray parentArray = new JSONArray(jsonResponse);

        if (parentArray.length() != 0) {
            for (int i = 0; i < parentArray.length(); i++) {
                JSONObject jsonObject = parentArray.getJSONObject(i);
                String id = jsonObject.getString("batchId");
                String subjectId = jsonObject.getString("subjectId");
                String subjectName = jsonObject.getString("subjectName");
                String batchName = jsonObject.getString("batchName");
                String courseName = jsonObject.getString("courseName");
                // The label joins subject, course and batch. For example, subject "Maths", course
                // "Class 5" and batch "A" give "Maths[Class 5(A)]". Index i in all three lists
                // refers to the same pair.
                String subjectAndBatchName = subjectName + "[" + courseName + "(" + batchName + ")" + "]";

                batchAndSubjectArray.add(new BatchSubjectModel(subjectAndBatchName));
                batchSubjectIdArray.add(subjectId);
                batchIdArray.add(id);
                Log.d("batchId", id);
            }
        }
    }

    //Teacher WebApi
    private RequestQueue getAllotedBatch() {
        // Second step of startup. The batch ids allotted to this user are collected, and only they
        // are later shown in the batch spinner.
        String feedUrl = partUrl + "EmployeeBatchMapping?userId=" + stringUserId;

        RequestQueue volleyQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, feedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveAllotedBatchData(response);
                    // getBatchDetails receives the list that was just filled, and uses it as the
                    // filter for the batches it appends.
                    getBatchDetails(allotedBatchId);
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getActivity(), "Unable to connect to internet. Please try again later",
                        Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
                Intent i = new Intent(getActivity(), DashboardsActivity.class);
                startActivity(i);
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        // Adding request to request queue
        volleyQueue.add(stringRequest);
        return volleyQueue;
    }

    private void receiveAllotedBatchData(String jsonResponse) throws JSONException, ParseException {
        // A fresh list per call. An empty response leaves it empty, so no batch passes the filter
        // in receiveBatchData and the empty-batch dialog is shown.
        allotedBatchId = new ArrayList<>();

        JSONArray parentArray = new JSONArray(jsonResponse);

        if (parentArray.length() != 0) {
            for (int i = 0; i < parentArray.length(); i++) {
                JSONObject jsonObject = parentArray.getJSONObject(i);
                String id = jsonObject.getString("batchId");
                allotedBatchId.add(id);
            }
        }
    }

    private RequestQueue getBatchDetails(final ArrayList<String> allotedBatchId) {
        // Last startup step. Fetches all batches of this context, keeps only the allotted ones,
        // and then dismisses the loading dialog.
        String feedUrl = partUrl + "Batch/" + contextId + "?y=0";

        RequestQueue volleyQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, feedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveBatchData(response, allotedBatchId);
                    // Size 1 means only the placeholder is present, so no allotted batch exists in
                    // this context.
                    if (stBatch.size() == 1) {
                        new EmptyBatchDialog().showDialog(getActivity(), 1);
                    }
                    batchSpinnerAdapter.notifyDataSetChanged();
                    pDialog.dismiss();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(getActivity(), "Unable to connect to internet. Please try again later",
                        Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
                Intent i = new Intent(getActivity(), DashboardsActivity.class);
                startActivity(i);
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        // Adding request to request queue
        volleyQueue.add(stringRequest);
        return volleyQueue;
    }

    private void receiveBatchData(String jsonResponse, ArrayList<String> allotedBatchId) throws JSONException, ParseException {
        // The response is a list of courses, each with a "batchs" array. For example, with
        // allotted ["7"], course "Class 5" with batches {id "7", "A"} and {id "8", "B"} adds only
        // "Class 5(A)" with id "7".
        JSONArray parentArray = new JSONArray(jsonResponse);


        if (parentArray.length() != 0) {
            for (int i = 0; i < parentArray.length(); i++) {
                JSONObject jsonObject = parentArray.getJSONObject(i);
                String courseName = jsonObject.getString("courseName");
                JSONArray innerParentArray = jsonObject.getJSONArray("batchs");
                if (innerParentArray.length() != 0) {
                    for (int j = 0; j < innerParentArray.length(); j++) {
                        JSONObject batchObject = innerParentArray.getJSONObject(j);
                        String batchId = batchObject.getString("id");
                        // contains compares the batch id strings exactly, so ids must use the same
                        // text form in both responses.
                        if (allotedBatchId.contains(batchId)) {
                            String batchName = batchObject.getString("batchName");
                            String courseAndBatchNAme = courseName + "(" + batchName + ")";
                            // The spinner lists are appended to, not cleared. Startup runs once
                            // per view creation, so the batches are not duplicated.
                            stBatch.add(courseAndBatchNAme);
                            stBatchId.add(batchId);
                        }
                    }
                }
            }
        }
    }

    private RequestQueue getSubjectDetails() {
        // Subjects are taken for this user in the selected batch, so batchIdIndex must already be
        // set.
        String feedUrl = partUrl + "EmployeeSubjectMapping?userid=" + stringUserId + "&batchid=" + batchIdIndex;

        RequestQueue volleyQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, feedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveSubjectData(response);
                    // Size 1 means only the placeholder, so no subject exists for this batch;
                    // performClick reopens the batch spinner so another batch can be picked.
                    if (subName.size() == 1) {
                        batch.performClick();
                    }
                    subjectSpinnerAdapter.notifyDataSetChanged();
                    subjectDialog.dismiss();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    subjectDialog.dismiss();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure here only closes the dialog; the subject spinner keeps its previous
                // entries.
                subjectDialog.dismiss();
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        // Adding request to request queue
        volleyQueue.add(stringRequest);
        return volleyQueue;
    }

    private void receiveSubjectData(String jsonResponse) throws JSONException, ParseException {
        // Rebuilds the subject lists from the placeholder on every batch change, so subjects of
        // the previous batch disappear.
        subName.clear();
        subjectIdArray.clear();
        subName.add("Select Subject");
        subjectIdArray.add("0");
        JSONArray parentArray = new JSONArray(jsonResponse);

        if (parentArray.length() != 0) {
            for (int i = 0; i < parentArray.length(); i++) {
                JSONObject jsonObject = parentArray.getJSONObject(i);
                String subjectName = jsonObject.getString("subjectName");
                // Empty or "null" names are shown as "-", but their ids are still added, so the
                // two lists stay aligned.
                if (subjectName.equals("") || subjectName.equals("null")) {
                    subjectName = "-";
                }
                String subjectId = jsonObject.getString("subjectId");
                subjectIdArray.add(subjectId); // Adding ID
                subName.add(subjectName);  //Adding names
            }
        } else {
            // An empty array also gets a toast and reopens the batch spinner.
            Toast.makeText(getActivity(), "Sorry no subject is alloted to you. Try another batch", Toast.LENGTH_SHORT).show();
            batch.performClick();

        }
    }

    private RequestQueue getStudentName() {
        // Fetches the students of the selected batch for StudentNameDialog.
        String feedUrl = partUrl + "User/GetStudentByBatch/" + batchIdIndex + "?studentByBatch=0";

        RequestQueue volleyQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, feedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    receiveStudent(response);
                    // No students shows StudentNameEmptyDialog. Otherwise the dialog gets the
                    // names, their ids and the two output lists that this fragment clears and that
                    // sendRequest reads.
                    if (stName.isEmpty()) {
                        new StudentNameEmptyDialog().showDialog(getActivity());
                    } else {
                        new StudentNameDialog().showDialog(getActivity(), stName, height, updatedList, studentId, studentIdUpdated);
                    }
                    studentDialog.dismiss();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    studentDialog.dismiss();
                }
                Log.d("response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error starts the dashboard activity as well as showing a toast.
                Log.e("error", error.toString());
                Toast.makeText(getActivity(), "Unable to connect to internet. Please try again later",
                        Toast.LENGTH_SHORT).show();
                studentDialog.dismiss();
                Intent i = new Intent(getActivity(), DashboardsActivity.class);
                startActivity(i);
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(VOLLEY_TIMEOUT, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        // Adding request to request queue
        volleyQueue.add(stringRequest);
        return volleyQueue;
    }

    private void receiveStudent(String jsonResponse) throws JSONException, ParseException {

        // New lists on every fetch. stName and studentId stay index-aligned, one entry per
        // student.
        stName = new ArrayList<>();
        studentId = new ArrayList<>();
        JSONArray parentArray = new JSONArray(jsonResponse);
        String Fname = "";
        String Mname = "";
        String Lname = "";
        if (parentArray.length() != 0) {
            for (int i = 0; i < parentArray.length(); i++) {
                JSONObject jsonObject = parentArray.getJSONObject(i);


                // A missing name key gives "-", while an empty or "null" value gives "". For
                // example, firstName "A", a JSON null middleName and no lastName key produce "A
                // -".
                if (jsonObject.has("firstName")) {
                    Fname = jsonObject.getString("firstName");
                    if (Fname.equals("") || Fname.equals("null")) {
                        Fname = "";
                    }
                } else {
                    Fname = "-";
                }

                if (jsonObject.has("middleName")) {
                    Mname = jsonObject.optString("middleName");
                    if (Mname.equals("") || Mname.equals("null")) {
                        Mname = "";
                    }
                } else {
                    Mname = "-";
                }

                if (jsonObject.has("lastName")) {
                    Lname = jsonObject.optString("lastName");
                    if (Lname.equals("") || Lname.equals("null")) {
                        Lname = "";
                    }
                } else {
                    Lname = "-";
                }

                // Every student must have a userId, or getString throws and the whole list is
                // dropped by the caller's catch.
                String userId = jsonObject.getString("userId");
                String studentName = Fname + " " + Mname + " " + Lname;
                studentId.add(userId);
                stName.add(new CheckModelClass(studentName));
            }
        }
    }


    private RequestQueue sendMultiBatchRequest(final String diary_Content, final String title_Content) {
        // Posts a multiple-batch entry with title, content, dueDate and one {subjectId, batchId}
        // object per selected pair.
        String feedUrl = partUrl + "Assignment";

        RequestQueue volleyQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        JSONObject obj = new JSONObject();
        try {
            obj.put("title", title_Content);
            obj.put("content", diary_Content);
            obj.put("dueDate", newFormatedDate);
            JSONArray assignmentUserStatus = new JSONArray();

            // The loop bound comes from updatedBatchSubjectList, so subjectidUpdated and
            // batchIdUpdated must hold at least as many entries, or get throws
            // IndexOutOfBoundsException.
            for (int i = 0; i < updatedBatchSubjectList.size(); i++) {
                JSONObject batchSubject = new JSONObject();
                batchSubject.put("subjectId", subjectidUpdated.get(i));
                batchSubject.put("batchId", batchIdUpdated.get(i));
                assignmentUserStatus.put(batchSubject);
            }


            if (blobId.size() != 0) {
                JSONArray assignmentMultiPleClassBlobId = new JSONArray();

                for (int i = 0; i < blobId.size(); i++) {
                    JSONObject blob = new JSONObject();
                    blob.put("id", blobId.get(i));
                    assignmentMultiPleClassBlobId.put(blob);
                }
                // blobId is sent as a string holding a JSON array, not as a nested array. For
                // example, ids "12" and "15" give "[{\"id\":\"12\"},{\"id\":\"15\"}]".
                obj.put("blobId", assignmentMultiPleClassBlobId.toString());
            }
            obj.put("assignmentMultiPleClass", assignmentUserStatus);
            Log.d("object", String.valueOf(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, feedUrl, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Toast.makeText(getActivity(), assignmentName + " Post successful", Toast.LENGTH_SHORT).show();

                // On success every selection, field and attachment is cleared. The adapters are
                // set again so the spinners return to their first rows and the grid redraws, and
                // the subject placeholder is restored afterwards.
                subjectidUpdated.clear();
                batchIdUpdated.clear();
                updatedBatchSubjectList.clear();
                batchAndSubjectArray.clear();

                title.setText("");
                content.setText("");
                student_name.setText("");
                subjectBatchText.setText("");
                subName.clear();
                subjectIdArray.clear();
                imgBitmap.clear();
                base64Array.clear();
                blobId.clear();
                studentIdUpdated.clear();
                batchIdIndex = "";
                subjectIdIndex = "";
                horizontalGridView.setAdapter(adapter);
                batch.setAdapter(batchSpinnerAdapter);
                subject.setAdapter(subjectSpinnerAdapter);
                subName.add("Select Subject");
                subjectIdArray.add("0");
                sendDialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed post starts the dashboard activity; the typed text and uploaded
                // attachments stay in this view's fields.
                Log.e("error", error.toString());
                sendDialog.dismiss();

                Toast.makeText(getActivity(), "Please try again later", Toast.LENGTH_SHORT).show();

                Intent i = new Intent(getActivity(), DashboardsActivity.class);
                startActivity(i);
            }


        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        // 100000 ms timeout with no retry.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        // Adding request to request queue
        volleyQueue.add(jsonObjectRequest);
        return volleyQueue;
    }

    private RequestQueue sendRequest(final String diary_Content, final String title_Content) {
        // Posts a single-batch entry: top-level batchId and subjectId, plus one {userId,
        // submissionStatus "1"} object per chosen student.
        String feedUrl = partUrl + "Assignment";

        RequestQueue volleyQueue = SingletonRequestQueue.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        JSONObject obj = new JSONObject();
        try {
            obj.put("title", title_Content);
            obj.put("content", diary_Content);
            obj.put("dueDate", newFormatedDate);
            JSONArray assignmentUserStatus = new JSONArray();

            for (int i = 0; i < studentIdUpdated.size(); i++) {
                JSONObject userStatus = new JSONObject();
                userStatus.put("userId", studentIdUpdated.get(i));
                userStatus.put("submissionStatus", "1");
                assignmentUserStatus.put(userStatus);
            }


            // blobId uses the same string-wrapped array as in sendMultiBatchRequest.
            if (blobId.size() != 0) {
                JSONArray assignmentMultiPleClassBlobId = new JSONArray();

                for (int i = 0; i < blobId.size(); i++) {
                    JSONObject blob = new JSONObject();
                    blob.put("id", blobId.get(i));
                    assignmentMultiPleClassBlobId.put(blob);
                }
                obj.put("blobId", assignmentMultiPleClassBlobId.toString());
            }
            obj.put("assignmentUserStatus", assignmentUserStatus);
            obj.put("batchId", batchIdIndex);
            obj.put("subjectId", subjectIdIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, feedUrl, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reset covers single-batch state only; the multiple-batch lists and the
                // batch-subject text are left as they were.
                Toast.makeText(getActivity(), assignmentName + " Post successful", Toast.LENGTH_SHORT).show();

                title.setText("");
                content.setText("");
                student_name.setText("");
                subName.clear();
                subjectIdArray.clear();
                imgBitmap.clear();
                base64Array.clear();
                blobId.clear();
                studentIdUpdated.clear();
                batchIdIndex = "";
                subjectIdIndex = "";
                horizontalGridView.setAdapter(adapter);
                batch.setAdapter(batchSpinnerAdapter);
                subject.setAdapter(subjectSpinnerAdapter);
                subName.add("Select Subject");
                subjectIdArray.add("0");
                sendDialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed post starts the dashboard activity; the entry's fields are not cleared.
                Log.e("error", error.toString());
                sendDialog.dismiss();

                Toast.makeText(getActivity(), "Please try again later", Toast.LENGTH_SHORT).show();

                Intent i = new Intent(getActivity(), DashboardsActivity.class);
                startActivity(i);
            }


        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(getActivity());
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }

        };
        // 100000 ms timeout with no retry.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, VOLLEY_MAX_RETRIES, VOLLEY_BACKUP_MULTI));
        // Adding request to request queue
        volleyQueue.add(jsonObjectRequest);
        return volleyQueue;
    }


    //**************************PERMISSIONS HANDLING*******************START******************************


    private void requestCameraPermission() {
        // The camera opens only when the storage permission is already granted. When it is not,
        // this call only asks, and a later tap after the grant reaches cameraOnClick.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // When the system says a rationale should be shown, a dialog explains the need, and
            // its Grant button asks again.
            if (ActivityCompat.shouldShowRequestPermissionRationale
                    (getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                EXTERNAL_STORAGE_PERMISSION_CONSTANT);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            } else if (permissionStatus.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {
                //Permission was asked before: tell the user to grant it from the permission settings
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Need Storage Permission");
                builder.setMessage("This app needs storage permission.");
                builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Grant in this dialog only sets sentToSettings and shows a toast; no
                        // settings screen is opened from here.
                        sentToSettings = true;
                        Toast.makeText(getActivity(), "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();

                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();

            } else {
                //just request the permission
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        EXTERNAL_STORAGE_PERMISSION_CONSTANT);
            }
            // Every not-granted path records that the permission was asked for. For example, the
            // first tap asks directly. If the user then blocks further prompts, the rationale
            // check is false and this flag is true, so the next tap shows the settings dialog.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            editor.commit();
        } else {
            cameraOnClick();
        }
    }

    private void cameraOnClick() {
        // The file name is the current time in yyyyMMdd_HHmmss form plus ".jpg".
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + ".jpg";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera/");

        // The picture goes to DCIM/Camera when that folder exists, and to the public Pictures
        // folder otherwise. Either path is stored in pictureImagePath before the camera starts, so
        // onActivityResult can find the file.
        if (storageDir.exists()) {
            pictureImagePath = storageDir.getAbsolutePath() + "/" + imageFileName;

            File imgFile = new File(pictureImagePath);

            // The authority is the app's package name, so the manifest's FileProvider must use
            // that authority and cover this folder; otherwise getUriForFile throws
            // IllegalArgumentException.
            Uri capturedImagePath = FileProvider.getUriForFile(
                    getActivity(),
                    getActivity().getApplicationContext().getPackageName(), imgFile);


            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full picture to this uri, which is why
            // onActivityResult reads the file rather than the returned intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImagePath);

            startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
        } else {
            // The fallback folder goes through the same FileProvider call, so the provider must
            // also cover the Pictures folder.
            pictureImagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + imageFileName;

            File imgFile = new File(pictureImagePath);

            Uri capturedImagePath = FileProvider.getUriForFile(
                    getActivity(),
                    getActivity().getApplicationContext().getPackageName(), imgFile);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImagePath);

            startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
        }
    }
    //***********************END*************************************************


}
