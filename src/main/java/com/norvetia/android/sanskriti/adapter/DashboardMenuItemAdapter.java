/*
 * Supplies the dashboard's grid of menu tiles and turns a tap on a tile into navigation. The
 * constructor pads the caller's list with id-0 placeholders so the item count is a multiple of
 * three. getView binds each entry's title, numeric id and icon into a grid cell and attaches a
 * click listener. A tap is routed by the role string given at construction to a student, teacher,
 * admin or multi-org handler, each of which switches on the tile id to start a screen, open the
 * fee URL, show the assignment/study-material dialog or show a toast. The student and teacher
 * handlers also report an analytics event through the hosting DashboardsActivity when the context
 * is one, and they read the user name, context id and fee URL fields at click time rather than at
 * bind time.
 */
package com.norvetia.android.sanskriti.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.activities.Admin.AdminAddEnquiryAndRegistrationActivity;
import com.norvetia.android.sanskriti.activities.AdminGrnReportActivity;
import com.norvetia.android.sanskriti.activities.Admin.AdminInventoryTabBarActivity;
import com.norvetia.android.sanskriti.activities.AdminPOPIActivity;
import com.norvetia.android.sanskriti.activities.AdminProductItemActivity;
import com.norvetia.android.sanskriti.activities.AdminPurchaseOrderReportActivity;
import com.norvetia.android.sanskriti.activities.AdminSMSHistoryActivity;
import com.norvetia.android.sanskriti.activities.AdminSaleInvoiceReportActivity;
import com.norvetia.android.sanskriti.activities.Admin.AdminSMSBaseActivity;
import com.norvetia.android.sanskriti.activities.AssessmentsActivity;
import com.norvetia.android.sanskriti.activities.AttendanceActivityOld;
import com.norvetia.android.sanskriti.activities.AttendanceCollegeActivity;
import com.norvetia.android.sanskriti.activities.BabyDayCareListActivity;
import com.norvetia.android.sanskriti.activities.CalendarActivity;
import com.norvetia.android.sanskriti.activities.CircularNoticeActivity;
import com.norvetia.android.sanskriti.activities.CommunicationActivity;
import com.norvetia.android.sanskriti.activities.DashboardsActivity;
import com.norvetia.android.sanskriti.activities.DownloadAppActivity;
import com.norvetia.android.sanskriti.activities.EConnectListingActivity;
import com.norvetia.android.sanskriti.activities.EmployeeAttendanceReportActivity;
import com.norvetia.android.sanskriti.activities.ExaminationActivity;
import com.norvetia.android.sanskriti.activities.FacultyFeedbackActivity;
import com.norvetia.android.sanskriti.activities.FeePaymentDetailsActivity;
import com.norvetia.android.sanskriti.activities.GalleryActivity;
import com.norvetia.android.sanskriti.activities.MessageViewerActivity;
import com.norvetia.android.sanskriti.activities.MyProfileActivity;
import com.norvetia.android.sanskriti.activities.MyProfileActivityTeachers;
import com.norvetia.android.sanskriti.activities.NDIMFacultyFeedbackActivity;
import com.norvetia.android.sanskriti.activities.QRScannerActivity;
import com.norvetia.android.sanskriti.activities.SocialMediaActivity;
import com.norvetia.android.sanskriti.activities.StudentAssignmentActivity;
import com.norvetia.android.sanskriti.activities.StudentCourseCoverageActivity;
import com.norvetia.android.sanskriti.activities.StudentLeaveReportActivity;
import com.norvetia.android.sanskriti.activities.StudentLibraryActivity;
import com.norvetia.android.sanskriti.activities.StudentQrAttendanceActivity;
import com.norvetia.android.sanskriti.activities.StudentStudyMaterialActivity;
import com.norvetia.android.sanskriti.activities.StudentSyllabusActivity;
import com.norvetia.android.sanskriti.activities.StudentTransportActivity;
import com.norvetia.android.sanskriti.activities.StudentTransportAttendance;
import com.norvetia.android.sanskriti.activities.SubjectSchedulesActivity;
import com.norvetia.android.sanskriti.activities.TeacherApplyLeave;
import com.norvetia.android.sanskriti.activities.TeacherAttendanceReportActivity;
import com.norvetia.android.sanskriti.activities.TeacherBabyDayCare;
import com.norvetia.android.sanskriti.activities.TeacherCircularList;
import com.norvetia.android.sanskriti.activities.TeacherClassCoverageListActivity;
import com.norvetia.android.sanskriti.activities.TeacherCollegeAttendance;
import com.norvetia.android.sanskriti.activities.TeacherEventListActivity;
import com.norvetia.android.sanskriti.activities.TeacherNdimAttendance;
import com.norvetia.android.sanskriti.activities.TeacherTimeTableActivity;
import com.norvetia.android.sanskriti.activities.TeachersApproveRejectStudentLeave;
import com.norvetia.android.sanskriti.activities.TeachersAttendanceActivity;
import com.norvetia.android.sanskriti.activities.TeachersDiaryActivity;
import com.norvetia.android.sanskriti.activities.TeachersGalleryActivity;
import com.norvetia.android.sanskriti.activities.TeachersSmsActivity;
import com.norvetia.android.sanskriti.activities.TeachersStudyMaterialActivity;
import com.norvetia.android.sanskriti.activities.TimeTableListActivity;
import com.norvetia.android.sanskriti.activities.TransportActivity;
import com.norvetia.android.sanskriti.activities.TransportAttendanceActivity;
import com.norvetia.android.sanskriti.activities.VisitorFeedback;
import com.norvetia.android.sanskriti.activities.VisitorsPassActivity;
import com.norvetia.android.sanskriti.model.DashboardMenuItemEntity;

import java.util.ArrayList;

/**
 * Grid adapter whose item list is the same ArrayList object the caller passed in, so padding added
 * here is visible to the caller and any later change to that list changes what the grid shows.
 */
public class DashboardMenuItemAdapter extends BaseAdapter {

    String feeUrl;

    /**
     * Used to inflate cells, build and start every Intent and show toasts; when it is a
     * DashboardsActivity it is also cast to send analytics events, otherwise those events are
     * skipped and navigation still happens.
     */
    Context context;

    /**
     * Tiles in display order, including any id-0 placeholders appended by applyGridViewFix; click
     * handling reads entries from here by position.
     */
    private ArrayList<DashboardMenuItemEntity> menuItemEntities;

    /**
     * Role code as a string; the click listener switches on it, so it must be non-null, and only
     * "1", "2", "3" and "5" lead anywhere, any other value makes every tap do nothing.
     */
    private String roleId;
    /**
     * Passed as the first argument of every analytics event the student and teacher handlers send.
     */
    private String userFullName;

    /**
     * Compared with fixed strings to pick variant screens: "194" selects college attendance for
     * teachers and "22" selects the student transport screen; it must be non-null for those tile
     * ids.
     */
    private String contextId;

    /**
     * Only read by student tile 17, where it is parsed as a URI and opened with ACTION_VIEW.
     */
    private String feePaymentUrl;

    /**
     * Padding runs in the constructor, so it happens once per adapter; it needs only the list,
     * which is why it can run before the role and other fields are assigned.
     */
    public DashboardMenuItemAdapter(Context context, ArrayList<DashboardMenuItemEntity> menuItemEntities, String roleId, String userFullName, String contextId, String feePaymentUrl) {
        this.context = context;
        this.menuItemEntities = menuItemEntities;
        // Must come after menuItemEntities is assigned, since applyGridViewFix reads and grows
        // that field.
        applyGridViewFix();
        this.roleId = roleId;
        this.userFullName = userFullName;
        this.contextId = contextId;
        this.feePaymentUrl = feePaymentUrl;
    }

    // Pads the list with id-0 placeholders until its size is a multiple of three, so grid rows are full.
    private void applyGridViewFix() {
        // An empty list is left empty, so no placeholder-only row appears. Because the loop bound
        // size() % 3 is re-read after each add, the count converges: size 4 gives 4%3=1, add to 5,
        // now 5%3=2 and i=1 so add to 6, now 6%3=0 and the loop stops; size 5 adds one to reach 6.
        if (menuItemEntities.size() > 0) {
            // The bound shrinks to 0 once the size hits a multiple of three, so at most two
            // entries are ever added.
            for (int i = 0; i < menuItemEntities.size() % 3; i++) {
                DashboardMenuItemEntity dashboardMenuItemEntity = new DashboardMenuItemEntity();
                // Id 0 is the marker the click listener tests with getId() > 0, which keeps
                // placeholders inert; real tiles must therefore use positive ids.
                dashboardMenuItemEntity.setId(0);
                menuItemEntities.add(dashboardMenuItemEntity);
            }
        }
    }

    @Override
    public int getCount() {
        // Counts placeholders too, so the grid always lays out the padded length.
        return menuItemEntities.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns null for every position; the click logic does not go through getItem and reads
        // menuItemEntities by position instead.
        return null;
    }

    @Override
    public long getItemId(int pos) {
        // Every position reports id 0, so item ids cannot be used to tell tiles apart; the menu id
        // shown in the cell comes from the entity itself.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only inflates when the grid gives no view to reuse; a reused cell keeps its old texts
        // and icon until the setters below overwrite them.
        if (convertView == null) {
            convertView = new View(context);
            convertView = inflater.inflate(R.layout.grid_view_items, null);
        }
        TextView menuNameTextView = convertView.findViewById(R.id.textView);
        TextView menuIdTextView = convertView.findViewById(R.id.textView1);
        ImageView menuIconImageView = convertView.findViewById(R.id.imageView);
        LinearLayout menuIdLayout = convertView.findViewById(R.id.dashboard_list_id);
        // Placeholders bind here like real tiles, with whatever title and icon a freshly
        // constructed entity holds and the text "0".
        DashboardMenuItemEntity dashboardMenuItemEntity = menuItemEntities.get(position);
        menuNameTextView.setText(dashboardMenuItemEntity.getTitle());
        // The numeric id is shown through textView1; String.valueOf is needed because setText with
        // a bare int would be taken as a string resource id.
        menuIdTextView.setText(String.valueOf(dashboardMenuItemEntity.getId()));
        menuIconImageView.setImageDrawable(dashboardMenuItemEntity.getIcon());
        // A new listener is set on every bind, replacing the one from the cell's previous
        // position, so a recycled cell always acts for its current position.
        menuIdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Placeholder items (id 0) are not clickable.
                switch (roleId) {
                    // Role "1" routes to the student handler with the tile's id and title; the
                    // title becomes the toolbarText extra of the screen it opens.
                    case "1":
                        // The entity is read from the list at tap time, not captured at bind time,
                        // so it reflects the list as it is when the user taps.
                        if (menuItemEntities.get(position).getId() > 0) {
                            getStudentDashboardHandler(menuItemEntities.get(position).getId(), menuItemEntities.get(position).getTitle());
                        }
                        break;
                    case "2":
                        if (menuItemEntities.get(position).getId() > 0) {
                            getTeacherDashboardHandler(menuItemEntities.get(position).getId(), menuItemEntities.get(position).getTitle());
                        }
                        break;
                    case "3":
                        if (menuItemEntities.get(position).getId() > 0) {
                            // The admin handler takes the whole entity because it reads both id
                            // and title itself.
                            getAdminDashboardHandler(menuItemEntities.get(position));
                        }
                        break;
                    case "5":
                        if (menuItemEntities.get(position).getId() > 0) {
                            // The multi-org handler gets only the id; none of its screens receive
                            // a toolbar title.
                            getMultiOrgDashboardHandler(menuItemEntities.get(position).getId());
                        }
                        break;
                }
            }
        });


        return convertView;
    }

    /**
     * Maps multi-org tile ids 1 to 7 to screens started with no extras; any other id shows an
     * "Under Development" toast.
     */
    private void getMultiOrgDashboardHandler(int menuId) {
        switch (menuId) {
            case 1:
                Intent productIntent = new Intent(context, AdminProductItemActivity.class);
                context.startActivity(productIntent);
                break;
            case 2:
                Intent purchaseOrderIntent = new Intent(context, AdminPurchaseOrderReportActivity.class);
                context.startActivity(purchaseOrderIntent);
                break;
            case 3:
                Intent grnIntent = new Intent(context, AdminGrnReportActivity.class);
                context.startActivity(grnIntent);
                break;
            case 4:
                Intent saleInvoiceIntent = new Intent(context, AdminSaleInvoiceReportActivity.class);
                context.startActivity(saleInvoiceIntent);
                break;
            case 5:
                Intent popiIntent = new Intent(context, AdminPOPIActivity.class);
                context.startActivity(popiIntent);
                break;

            case 6:
                Intent smsIntent = new Intent(context, AdminSMSHistoryActivity.class);
                context.startActivity(smsIntent);
                break;

            case 7:
                Intent sendSmsIntent = new Intent(context, AdminSMSBaseActivity.class);
                context.startActivity(sendSmsIntent);
                break;
            // Reached by ids above 7; ids 0 and below never get here because the listener filters
            // them.
            default:
                Toast.makeText(context, "Under Development", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Admin tiles 1 to 5 open screens with the tile title as toolbarText; 6 to 10 show a "Coming
     * Soon!!!" toast, and any other id shows "Under Development".
     */
    private void getAdminDashboardHandler(DashboardMenuItemEntity dashboardMenuItemEntity) {
        switch (dashboardMenuItemEntity.getId()) {

            case 1:
                Intent inventoryIndentIntent = new Intent(context, AdminInventoryTabBarActivity.class);
                inventoryIndentIntent.putExtra("toolbarText", dashboardMenuItemEntity.getTitle());
                context.startActivity(inventoryIndentIntent);
                break;

            case 2:
                Intent eventListIntent = new Intent(context, TeacherEventListActivity.class);
                eventListIntent.putExtra("toolbarText", dashboardMenuItemEntity.getTitle());
                context.startActivity(eventListIntent);
                break;

            case 3:
                Intent teacherCircularListIntent = new Intent(context, TeacherCircularList.class);
                teacherCircularListIntent.putExtra("toolbarText", dashboardMenuItemEntity.getTitle());
                context.startActivity(teacherCircularListIntent);
                break;

            case 4:
                Intent employeeAttendanceReportIntent = new Intent(context, EmployeeAttendanceReportActivity.class);
                employeeAttendanceReportIntent.putExtra("toolbarText", dashboardMenuItemEntity.getTitle());
                context.startActivity(employeeAttendanceReportIntent);
                break;

            case 5:
                Intent zoomMeetingIntent = new Intent(context, EConnectListingActivity.class);
                zoomMeetingIntent.putExtra("toolbarText", dashboardMenuItemEntity.getTitle());
                // This screen gets the title under both "toolbarText" and "title", unlike the
                // other admin cases, which send only "toolbarText".
                zoomMeetingIntent.putExtra("title", dashboardMenuItemEntity.getTitle());
                context.startActivity(zoomMeetingIntent);
                break;

            // Cases 6 to 10 all behave the same and only show a toast; no screen is started.
            case 6:
                Toast.makeText(context, "Coming Soon!!!", Toast.LENGTH_SHORT).show();
                break;
            case 7:
                Toast.makeText(context, "Coming Soon!!!", Toast.LENGTH_SHORT).show();
                break;

            case 8:
                Toast.makeText(context, "Coming Soon!!!", Toast.LENGTH_SHORT).show();
                break;

            case 9:
                Toast.makeText(context, "Coming Soon!!!", Toast.LENGTH_SHORT).show();
                break;


            case 10:
                Toast.makeText(context, "Coming Soon!!!", Toast.LENGTH_SHORT).show();
                break;

            default:
                Toast.makeText(context, "Under Development", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Teacher tiles: for most ids an analytics event is sent first, then a screen is started with
     * the tile title as toolbarText. Id 4 opens the diary dialog, ids 2 and 12 only show a toast,
     * and ids outside 1 to 25 fall to the default toast.
     */
    private void getTeacherDashboardHandler(int id, String toolbarText) {
        switch (id) {
            case 1:
                // The cast is guarded, so when the adapter runs under another context the event is
                // skipped but navigation still happens.
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "profile_button_click", "profile");
                }

                Intent profileIntent = new Intent(context, MyProfileActivityTeachers.class);
                profileIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(profileIntent);
                break;
            case 2:
                Toast.makeText(context, R.string.underDevelopment, Toast.LENGTH_SHORT).show();
                break;
            case 3:
                // The attendance screen is chosen by the first match in this order: context id
                // "194" gives college attendance; both attendance preferences equal to "1" give
                // the subject-wise screen; institute type "College" gives the same subject-wise
                // screen; anything else gives the standard screen. For example contextId "12",
                // attendance "1", subject-wise "0" and type "College" skip the first two checks
                // and end at the third.
                if (contextId.equals("194")) {
                    if (context instanceof DashboardsActivity) {
                        ((DashboardsActivity) context).fireBaseEvents(userFullName, "college_attendance_click", "college_attendance");
                    }

                    Intent collegeAttendanceIntent = new Intent(context, TeacherCollegeAttendance.class);
                    collegeAttendanceIntent.putExtra("toolbarText", toolbarText);
                    context.startActivity(collegeAttendanceIntent);
                } else if (AppPreferenceHandler.getAttendanceModuleValue(context).equals("1") && AppPreferenceHandler.getSubjectWiseAttendanceModuleValue(context).equals("1")) {
                    if (context instanceof DashboardsActivity) {
                        ((DashboardsActivity) context).fireBaseEvents(userFullName, "attendance_ndim_button_click", "attendance_ndim");
                    }

                    Intent subjectWiseAttendanceIntent = new Intent(context, TeacherNdimAttendance.class);
                    subjectWiseAttendanceIntent.putExtra("toolbarText", toolbarText);
                    context.startActivity(subjectWiseAttendanceIntent);
                } else if (AppPreferenceHandler.getInstituteType(context).equals("College")) {
                    if (context instanceof DashboardsActivity) {
                        ((DashboardsActivity) context).fireBaseEvents(userFullName, "attendance_ndim_button_click", "attendance_ndim");
                    }

                    Intent subjectWiseAttendanceIntent = new Intent(context, TeacherNdimAttendance.class);
                    subjectWiseAttendanceIntent.putExtra("toolbarText", toolbarText);
                    context.startActivity(subjectWiseAttendanceIntent);
                } else {
                    if (context instanceof DashboardsActivity) {
                        ((DashboardsActivity) context).fireBaseEvents(userFullName, "attendance_button_click", "attendance");
                    }

                    Intent attendanceIntent = new Intent(context, TeachersAttendanceActivity.class);
                    attendanceIntent.putExtra("toolbarText", toolbarText);
                    context.startActivity(attendanceIntent);
                }

                break;
            case 4:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "dairy_button_click", "diary");
                }
                // Opens the two-button dialog with the teacher role, so its buttons lead to the
                // teacher diary and teacher study-material screens.
                popup(roleId, toolbarText);
                break;
            case 5:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "gallary_button_click", "gallary");
                }
                Intent teachersGalleryIntent = new Intent(context, TeachersGalleryActivity.class);
                teachersGalleryIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(teachersGalleryIntent);
                break;
            case 6:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "event_button_click", "event");
                }
                Intent eventListIntent = new Intent(context, TeacherEventListActivity.class);
                eventListIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(eventListIntent);
                break;
            case 7:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "circular_button_click", "circular");
                }
                Intent teacherCircularListIntent = new Intent(context, TeacherCircularList.class);
                teacherCircularListIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(teacherCircularListIntent);
                break;
            case 8:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "teacher_apply_leave_button_click", "teacher_apply_leave");
                }
                Intent teachersStudentLeaveIntent = new Intent(context, TeacherApplyLeave.class);
                teachersStudentLeaveIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(teachersStudentLeaveIntent);
                break;
            case 9:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "sms_button_click", "sms");
                }
                Intent teachersSmsIntent = new Intent(context, TeachersSmsActivity.class);
                teachersSmsIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(teachersSmsIntent);
                break;
            case 10:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "apply_student_leave_button_click", "apply_student_leave");
                }
                Intent applyIntent = new Intent(context, TeachersApproveRejectStudentLeave.class);
                applyIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(applyIntent);
                break;
            case 11:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "qr_scanner_button_click", "teacher_qr_scanner");
                }
                Intent qrScanIntent = new Intent(context, QRScannerActivity.class);
                qrScanIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(qrScanIntent);
                break;
            case 12:
                // Ids 2 and 12 are listed cases but only toast; id 2 uses a string resource while
                // this case uses a literal message.
                Toast.makeText(context, "Under Development", Toast.LENGTH_SHORT).show();
                break;
            case 13:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "transport_attendance_button_click", "transport_attendance");
                }
                Intent transportAttendanceIntent = new Intent(context, TransportAttendanceActivity.class);
                transportAttendanceIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(transportAttendanceIntent);
                break;
            case 14:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "visitors_pass_button_click", "visitors_pass");
                }
                Intent visitorsPassIntent = new Intent(context, VisitorsPassActivity.class);
                visitorsPassIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(visitorsPassIntent);
                break;
            case 15:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "visitors_feedback_button_click", "teacher_visitor_feedback");
                }
                Intent visitorsFeedbackIntent = new Intent(context, VisitorFeedback.class);
                visitorsFeedbackIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(visitorsFeedbackIntent);
                break;
            case 16:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "subject_schedule_button_click", "subject_schedule");
                }
                Intent subjectScheduleIntent = new Intent(context, SubjectSchedulesActivity.class);
                subjectScheduleIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(subjectScheduleIntent);
                break;
            case 17:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "class_coverage_button_click", "teacher_class_coverage");
                }
                Intent classCoverageIntent = new Intent(context, TeacherClassCoverageListActivity.class);
                classCoverageIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(classCoverageIntent);
                break;
            case 18:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "app_button_button_click", "teacher_app_download");
                }
                Intent downloadAppIntent = new Intent(context, DownloadAppActivity.class);
                downloadAppIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(downloadAppIntent);
                break;
            case 19:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "atd_reprt_button_click", "teacher_atd_reprt");
                }
                Intent atdReportIntent = new Intent(context, TeacherAttendanceReportActivity.class);
                atdReportIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(atdReportIntent);
                break;

            case 20:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "baby_day_care_button_click", "teacher_baby_day_care");
                }
                Intent babyDayCareIntent = new Intent(context, TeacherBabyDayCare.class);
                babyDayCareIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(babyDayCareIntent);
                break;

            case 21:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "communication_button_click", "teacher communication");
                }
                Intent teacherCommunicationIntent = new Intent(context, CommunicationActivity.class);
                teacherCommunicationIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(teacherCommunicationIntent);
                break;

            case 22:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "time_table_click", "time_click");
                }
                Intent teacherTimeTableIntent = new Intent(context, TeacherTimeTableActivity.class);
                teacherTimeTableIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(teacherTimeTableIntent);
                break;

            case 23:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "zoom_meeting_button_click", "Zoom Meeting");
                }
                // The title is also stored in app preferences before launching, in addition to
                // being passed under both "toolbarText" and "title".
                AppPreferenceHandler.setToolBarTitle(context, toolbarText);
                Intent zoomMeetingIntent = new Intent(context, EConnectListingActivity.class);
                zoomMeetingIntent.putExtra("toolbarText", toolbarText);
                zoomMeetingIntent.putExtra("title", toolbarText);
                context.startActivity(zoomMeetingIntent);
                break;

            case 24:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "enquiry_button_click", "Add Enquiry");
                }
                Intent addEnquiryIntent = new Intent(context, AdminAddEnquiryAndRegistrationActivity.class);
                addEnquiryIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(addEnquiryIntent);
                break;

            case 25:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "social_layout_button_click", "Student Social Meadia");
                }
                Intent teacherSocialIntent = new Intent(context, SocialMediaActivity.class);
                teacherSocialIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(teacherSocialIntent);
                break;

            // Covers id 0 never (filtered earlier) and any id above 25 or otherwise unlisted.
            default:
                Toast.makeText(context, "Under Development", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a dialog with an assignment button and a study-material button whose target screens
     * depend on roleId ("1" student, "2" teacher); the roleId parameter shadows the field, though
     * both callers pass the field.
     */
    private void popup(String roleId, String toolbarText) {
        Dialog dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView, which comes later in this
        // method.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout linearLayout = new LinearLayout(context);
        // Inflating against a throwaway LinearLayout with attachToRoot false lets the root's
        // layout attributes be read without attaching the view to anything.
        View view = inflater.inflate(R.layout.activity_action_custom_popup, linearLayout, false);

        final Button assignmentButton = view.findViewById(R.id.assignment_action);
        Button studyMaterialButton = view.findViewById(R.id.study_material_action);

        // Neither button listener dismisses the dialog, so it is still showing when the user
        // returns from the launched screen unless it was cancelled.
        assignmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // Compares the role captured from the method parameter, so the dialog's behaviour
                // is fixed when it opens.
                if (roleId.equals("1")) {
                    intent = new Intent(context, StudentAssignmentActivity.class);
                    intent.putExtra("toolbarText", toolbarText);
                } else if (roleId.equals("2")) {
                    intent = new Intent(context, TeachersDiaryActivity.class);
                    intent.putExtra("toolbarText", toolbarText);
                }
                context.startActivity(intent);
            }
        });


        studyMaterialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                if (roleId.equals("1")) {
                    // The study-material screens are started without a toolbarText extra, unlike
                    // the assignment and diary screens.
                    intent = new Intent(context, StudentStudyMaterialActivity.class);
                } else if (roleId.equals("2")) {
                    intent = new Intent(context, TeachersStudyMaterialActivity.class);
                }
                context.startActivity(intent);
            }
        });

        // Content is set before show() so the dialog opens with this layout.
        dialog.setContentView(view);
        dialog.show();
        // Applied after show() so the dialog's window shrinks to the size of its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Student tiles: each listed id sends an analytics event, then opens a screen with the tile
     * title as toolbarText, opens the fee URL, or shows the assignment dialog (id 9). Ids 18 to 20
     * and any other unlisted id fall to the default toast.
     */
    private void getStudentDashboardHandler(int id, String toolbarText) {

        switch (id) {
            case 1:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "profile_button_click", "Student profile");
                }
                Intent profileIntent = new Intent(context, MyProfileActivity.class);
                profileIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(profileIntent);
                break;
            case 2:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "attendance_button_click", "Student attendance");
                }
                // Institute type from preferences decides between the college and the older
                // attendance screen; the analytics event above is sent in either case.
                if (AppPreferenceHandler.getInstituteType(context).equals("College")) {
                    Intent collegeAttendanceIntent = new Intent(context, AttendanceCollegeActivity.class);
                    collegeAttendanceIntent.putExtra("toolbarText", toolbarText);
                    context.startActivity(collegeAttendanceIntent);
                } else {
                    Intent attendanceIntent = new Intent(context, AttendanceActivityOld.class);
                    attendanceIntent.putExtra("toolbarText", toolbarText);
                    context.startActivity(attendanceIntent);
                }

                break;
            case 3:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "gallery_button_click", "Student gallery");
                }
                Intent galleryIntent = new Intent(context, GalleryActivity.class);
                galleryIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(galleryIntent);
                break;
            case 4:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "noticeboard_button_click", "Student notice board");
                }
                Intent circularNoticeActivity = new Intent(context, CircularNoticeActivity.class);
                circularNoticeActivity.putExtra("toolbarText", toolbarText);
                context.startActivity(circularNoticeActivity);
                break;
            case 5:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "timetable_button_click", "Student timetable");
                }
                Intent timeTableListActivity = new Intent(context, TimeTableListActivity.class);
                timeTableListActivity.putExtra("toolbarText", toolbarText);
                context.startActivity(timeTableListActivity);
                break;
            case 6:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "fee_button_click", "Student fee");
                }
                Intent feePaymentDetailsActivity = new Intent(context, FeePaymentDetailsActivity.class);
                feePaymentDetailsActivity.putExtra("toolbarText", toolbarText);
                context.startActivity(feePaymentDetailsActivity);
                break;
            case 7:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "calendar_button_click", "Student calendar");
                }
                Intent calendarActivity = new Intent(context, CalendarActivity.class);
                calendarActivity.putExtra("toolbarText", toolbarText);
                context.startActivity(calendarActivity);
                break;
            case 8:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "leave_button_click", "Student leave");
                }
                Intent studentLeaveReportActivity = new Intent(context, StudentLeaveReportActivity.class);
                studentLeaveReportActivity.putExtra("toolbarText", toolbarText);
                context.startActivity(studentLeaveReportActivity);
                break;
            case 9:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "assignment_button_click", "Student assignment");
                }
                popup(roleId, toolbarText);
                break;
            case 10:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "transport_button_click", "Student transport");
                }
                Intent studentTransportActivity;
                // Uses the adapter's contextId field, not the preference value: "22" opens
                // StudentTransportActivity, any other value opens TransportActivity.
                if (contextId.equals("22")) {
                    studentTransportActivity = new Intent(context, StudentTransportActivity.class);
                    studentTransportActivity.putExtra("toolbarText", toolbarText);
                } else {
                    studentTransportActivity = new Intent(context, TransportActivity.class);
                    studentTransportActivity.putExtra("toolbarText", toolbarText);
                }
                context.startActivity(studentTransportActivity);
                break;
            case 11:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "syllabus_button_click", "Student syllabus");
                }
                Intent syllabusActivity = new Intent(context, StudentSyllabusActivity.class);
                syllabusActivity.putExtra("toolbarText", toolbarText);
                context.startActivity(syllabusActivity);
                break;
            case 12:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "faculty_feedback_button_click", "Student faculty feedback");
                }
                // Unlike the transport check, this reads the context id from preferences; "58" or
                // "326" select NDIMFacultyFeedbackActivity, every other value selects
                // FacultyFeedbackActivity.
                if (!(AppPreferenceHandler.getContextId(context).equals("58")) && !(AppPreferenceHandler.getContextId(context).equals("326"))) {
                    Intent feedbackActivity = new Intent(context, FacultyFeedbackActivity.class);
                    feedbackActivity.putExtra("toolbarText", toolbarText);
                    context.startActivity(feedbackActivity);
                } else {
                    Intent feedbackActivity = new Intent(context, NDIMFacultyFeedbackActivity.class);
                    feedbackActivity.putExtra("toolbarText", toolbarText);
                    context.startActivity(feedbackActivity);
                }
                break;
            case 13:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "examination_button_click", "Student exam");
                }
                Intent examinationActivity = new Intent(context, ExaminationActivity.class);
                examinationActivity.putExtra("toolbarText", toolbarText);
                context.startActivity(examinationActivity);
                break;
            case 14:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "tar_button_click", "Student tar");
                }
                Intent studentTransportAttendance = new Intent(context, StudentTransportAttendance.class);
                studentTransportAttendance.putExtra("toolbarText", toolbarText);
                context.startActivity(studentTransportAttendance);
                break;
            case 15:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "qr_attendance_button_click", "Student qr attendance");
                }
                Intent studentQrAttendanceActivity = new Intent(context, StudentQrAttendanceActivity.class);
                studentQrAttendanceActivity.putExtra("toolbarText", toolbarText);
                context.startActivity(studentQrAttendanceActivity);
                break;

            case 16:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "day_care_list_button_click", "day care list attendance");
                }
                Intent babyDayCareListActivity = new Intent(context, BabyDayCareListActivity.class);
                babyDayCareListActivity.putExtra("toolbarText", toolbarText);
                context.startActivity(babyDayCareListActivity);
                break;
            case 17:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "fee_payment_button_click", "fee payment");
                }
                // Opens the fee payment address given at construction in whatever app handles it;
                // no toolbar text is passed because this is not one of the app's own screens.
                Uri uri = Uri.parse(feePaymentUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
                break;
            // Ids 18, 19 and 20 have no case here and so reach the default "Under Development"
            // toast.
            case 21:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "library_button_click", "Student library");
                }
                Intent studentLibraryIntent = new Intent(context, StudentLibraryActivity.class);
                studentLibraryIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(studentLibraryIntent);
                break;

            case 22:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "zoom_meeting_button_click", "Zoom Meeting");
                }
                // Unlike teacher tile 23, this neither stores the toolbar title in preferences nor
                // sends the "title" extra.
                Intent zoomMeetingIntent = new Intent(context, EConnectListingActivity.class);
                zoomMeetingIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(zoomMeetingIntent);
                break;

            case 23:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "online_quiz_button_click", "Online Quiz");
                }
                Intent assessmentsActivity = new Intent(context, AssessmentsActivity.class);
                assessmentsActivity.putExtra("toolbarText", toolbarText);
                context.startActivity(assessmentsActivity);
                break;
            case 24:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "communication_button_click", "Student communication");
                }
                Intent communication = new Intent(context, CommunicationActivity.class);
                communication.putExtra("toolbarText", toolbarText);
                // The communication screen gets the title under both "toolbarText" and "title",
                // while teacher tile 21 sends only "toolbarText" to the same screen.
                communication.putExtra("title", toolbarText);
                context.startActivity(communication);
                break;

            case 25:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "message_button_click", "Student message");
                }
                Intent studentMessage = new Intent(context, MessageViewerActivity.class);
                studentMessage.putExtra("toolbarText", toolbarText);
                context.startActivity(studentMessage);
                break;
            case 26:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "social_layout_button_click", "Student Social Meadia");
                }
                Intent studentSocialIntent = new Intent(context, SocialMediaActivity.class);
                studentSocialIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(studentSocialIntent);
                break;

            case 27:
                if (context instanceof DashboardsActivity) {
                    ((DashboardsActivity) context).fireBaseEvents(userFullName, "course_coverage_layout_button_click", "Student Course Coverage");
                }
                Intent studentCourseCovetageIntent = new Intent(context, StudentCourseCoverageActivity.class);
                studentCourseCovetageIntent.putExtra("toolbarText", toolbarText);
                context.startActivity(studentCourseCovetageIntent);
                break;

            // Ids 0 and below never arrive here because the click listener only calls this handler
            // for positive ids.
            default:
                Toast.makeText(context, "Under Development", Toast.LENGTH_SHORT).show();
        }

    }

}
