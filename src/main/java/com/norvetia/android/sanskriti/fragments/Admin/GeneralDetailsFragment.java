/*
 * Collects an employee's general and personal details on one tab of the admin add-employee screen,
 * writing each edit straight into the staff model held by the host activity. onCreateView inflates
 * the layout and caches the host. It then fills every view from the model in initializeUI and
 * binds the eight dropdowns to the model's option lists. After that, input flows back through
 * listeners: the fragment's own TextWatcher for text fields, onClick for section headers, date
 * rows and the teacher checkbox, onCheckedChanged for gender, and one anonymous selection listener
 * per spinner. The model is the only state shared with the activity; the fragment keeps no
 * separate copy of the values it edits.
 */
package com.norvetia.android.sanskriti.fragments.Admin;

import android.app.DatePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.Admin.AdminAddEmployeeTabBarActivity;
import com.norvetia.android.sanskriti.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

import java.util.Calendar;

/**
 * Implements three listener interfaces itself so one instance serves every text field, clickable
 * row and the gender group. Click callbacks tell sources apart by view id; text callbacks compare
 * the changed text against each field.
 */
public class GeneralDetailsFragment extends Fragment implements View.OnClickListener, TextWatcher, RadioGroup.OnCheckedChangeListener {

    /**
     * Cached in onCreateView. Its getStaffModel() is read to fill the form and written by every
     * listener, so it must be set before initializeUI runs.
     */
    private AdminAddEmployeeTabBarActivity activity;
    /**
     * Header row of the general section. Clicking it toggles general_details_view and swaps the
     * arrow drawn on general_details_tv.
     */
    private LinearLayout general_details;
    private TextView general_details_tv;
    private LinearLayout general_details_view;
    /**
     * Same collapse arrangement as the general section, for the personal section.
     */
    private LinearLayout personal_details;
    private TextView personal_details_tv;
    private LinearLayout personal_details_view;
    /**
     * Root of the inflated layout. Every findViewById in initializeUI goes through it, so
     * onCreateView assigns it first.
     */
    private View view;
    /**
     * Each spinner is paired with one adapter below and one option list from the staff model.
     */
    private Spinner title_spinner, department_spinner, category_spinner, designation_spinner, social_category_spinner, marital_status_spinner, blood_group_spinner, nationality_spinner;
    /**
     * Each adapter is built from the list the model returns. The matching listener indexes that
     * same list by spinner position, so the two must stay the same list.
     */
    private SpinnerSelectionAdapter titleAdapter;
    private SpinnerSelectionAdapter departmentAdapter;
    private SpinnerSelectionAdapter categoryAdapter;
    private SpinnerSelectionAdapter designationAdapter;
    private SpinnerSelectionAdapter socialCategoryAdapter;
    private SpinnerSelectionAdapter maritalStatusAdapter;
    private SpinnerSelectionAdapter bloodGroupAdapter;
    private SpinnerSelectionAdapter nationalityAdapter;
    private RadioGroup radio_group_gender;
    /**
     * Text fields mirrored into the model by onTextChanged. A field is tracked only if it is
     * registered with addTextChangedListener(this) and has a branch in that method.
     */
    private EditText remarks_et, emp_first_name_et, emp_middle_name_et, emp_last_name_et, employee_code_et,
            emp_email_et, emp_alternate_email_et, emp_linkedIn_profile_et, salary_offered_et, qualification_et,
            experience_et, aadhar_number_et, pan_card_no_et, spouse_name_et, bank_name_et, account_number_et,
            ifsc_code_et, father_name_et, mother_name_et, area_of_specialization_et, biometric_identification_et;
    /**
     * Tappable rows that open a date picker. Their ids decide which date OpenCalender writes.
     */
    private LinearLayout date_of_birth_layout, date_of_joining_layout, marriage_anniversary_layout, date_of_superannuation_layout, date_of_regular_appointment_layout;
    /**
     * Labels showing each picked date as day-month-year. last_employee_number is for display only.
     */
    private TextView date_of_birth_tv, date_of_joining_tv, marriage_anniversary_tv, date_of_superannuation_tv, date_of_regular_appointment_tv, last_employee_number;
    /**
     * Its checked state reaches the model through onClick, not through a change listener.
     */
    private CheckBox are_you_teacher_checkbox;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. All setup
     * happens in onCreateView.
     */
    public GeneralDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Returns the inflated form after filling it from the staff model and wiring every listener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_general_details, container, false);
        // The cast requires the host to be AdminAddEmployeeTabBarActivity; any other host throws
        // ClassCastException here.
        activity = (AdminAddEmployeeTabBarActivity) getActivity();
        // Must run before the select* calls, because they use the spinner fields it assigns.
        initializeUI();
        selectTitle();
        selectDepartment();
        selectCategory();
        selectDesignation();
        selectSocialCategory();
        selectMaritalStatus();
        selectBloodGroup();
        selectNationality();
        return view;
    }

    /**
     * Looks up every view, copies the model's current values into it, then attaches listeners. The
     * order is fill first, listen second.
     */
    private void initializeUI() {

        general_details = view.findViewById(R.id.general_details);
        general_details_tv = view.findViewById(R.id.general_details_tv);
        general_details_view = view.findViewById(R.id.general_details_view);
        personal_details = view.findViewById(R.id.personal_details);
        personal_details_tv = view.findViewById(R.id.personal_details_tv);
        personal_details_view = view.findViewById(R.id.personal_details_view);

        title_spinner = view.findViewById(R.id.title_spinner);
        department_spinner = view.findViewById(R.id.department_spinner);
        category_spinner = view.findViewById(R.id.category_spinner);
        designation_spinner = view.findViewById(R.id.designation_spinner);
        social_category_spinner = view.findViewById(R.id.social_category_spinner);
        marital_status_spinner = view.findViewById(R.id.marital_status_spinner);
        blood_group_spinner = view.findViewById(R.id.blood_group_spinner);
        nationality_spinner = view.findViewById(R.id.nationality_spinner);

        // Each field is filled before addTextChangedListener is attached, so the initial setText
        // does not reach onTextChanged and write the same value back.
        emp_first_name_et = view.findViewById(R.id.emp_first_name);
        emp_first_name_et.setText(activity.getStaffModel().getFirstName());
        emp_first_name_et.addTextChangedListener(this);
        emp_middle_name_et = view.findViewById(R.id.emp_middle_name);
        emp_middle_name_et.setText(activity.getStaffModel().getMiddleName());
        emp_middle_name_et.addTextChangedListener(this);
        emp_last_name_et = view.findViewById(R.id.emp_last_name);
        emp_last_name_et.setText(activity.getStaffModel().getLastName());
        emp_last_name_et.addTextChangedListener(this);
        employee_code_et = view.findViewById(R.id.employee_code);
        employee_code_et.setText(activity.getStaffModel().getEmployeeCode());
        employee_code_et.addTextChangedListener(this);
        emp_email_et = view.findViewById(R.id.emp_email);
        emp_email_et.setText(activity.getStaffModel().getEmail());
        emp_email_et.addTextChangedListener(this);
        emp_alternate_email_et = view.findViewById(R.id.emp_alternate_email);
        emp_alternate_email_et.setText(activity.getStaffModel().getAlternateEmail());
        emp_alternate_email_et.addTextChangedListener(this);
        emp_linkedIn_profile_et = view.findViewById(R.id.emp_linkedIn_profile);
        emp_linkedIn_profile_et.setText(activity.getStaffModel().getLinkedinProfile());
        emp_linkedIn_profile_et.addTextChangedListener(this);
        salary_offered_et = view.findViewById(R.id.salary_offered);
        salary_offered_et.setText(activity.getStaffModel().getOfferedSalary());
        salary_offered_et.addTextChangedListener(this);
        qualification_et = view.findViewById(R.id.qualification);
        qualification_et.setText(activity.getStaffModel().getQualification());
        qualification_et.addTextChangedListener(this);
        experience_et = view.findViewById(R.id.experience);
        experience_et.setText(activity.getStaffModel().getExperience());
        experience_et.addTextChangedListener(this);
        remarks_et = view.findViewById(R.id.remarks);
        remarks_et.setText(activity.getStaffModel().getRemarks());
        remarks_et.addTextChangedListener(this);
        aadhar_number_et = view.findViewById(R.id.aadhar_number);
        aadhar_number_et.setText(activity.getStaffModel().getAadharNumber());
        aadhar_number_et.addTextChangedListener(this);
        pan_card_no_et = view.findViewById(R.id.pan_card_no);
        pan_card_no_et.setText(activity.getStaffModel().getPanNumber());
        pan_card_no_et.addTextChangedListener(this);
        spouse_name_et = view.findViewById(R.id.spouse_name);
        spouse_name_et.setText(activity.getStaffModel().getSpouseName());
        spouse_name_et.addTextChangedListener(this);
        bank_name_et = view.findViewById(R.id.bank_name);
        bank_name_et.setText(activity.getStaffModel().getBankName());
        bank_name_et.addTextChangedListener(this);
        account_number_et = view.findViewById(R.id.account_number);
        account_number_et.setText(activity.getStaffModel().getAccountNumber());
        account_number_et.addTextChangedListener(this);
        ifsc_code_et = view.findViewById(R.id.ifsc_code);
        ifsc_code_et.setText(activity.getStaffModel().getIFSCCode());
        ifsc_code_et.addTextChangedListener(this);
        father_name_et = view.findViewById(R.id.father_name);
        father_name_et.setText(activity.getStaffModel().getFatherName());
        father_name_et.addTextChangedListener(this);
        mother_name_et = view.findViewById(R.id.mother_name);
        mother_name_et.setText(activity.getStaffModel().getMotherName());
        mother_name_et.addTextChangedListener(this);
        area_of_specialization_et = view.findViewById(R.id.area_of_specialization);
        area_of_specialization_et.setText(activity.getStaffModel().getAreaOfSpecialization());
        area_of_specialization_et.addTextChangedListener(this);
        biometric_identification_et = view.findViewById(R.id.biometric_identification);
        biometric_identification_et.setText(activity.getStaffModel().getBiometricNumber());
        biometric_identification_et.addTextChangedListener(this);

        // Date rows only show the stored string. Changes come from the picker in OpenCalender, not
        // from a text watcher.
        date_of_birth_layout = view.findViewById(R.id.date_of_birth_layout);
        date_of_birth_layout.setOnClickListener(this);
        date_of_birth_tv = view.findViewById(R.id.date_of_birth);
        date_of_birth_tv.setText(activity.getStaffModel().getDateOfBirth());

        date_of_joining_layout = view.findViewById(R.id.date_of_joining_layout);
        date_of_joining_layout.setOnClickListener(this);
        date_of_joining_tv = view.findViewById(R.id.date_of_joining);
        date_of_joining_tv.setText(activity.getStaffModel().getDateOfJoining());
        marriage_anniversary_layout = view.findViewById(R.id.marriage_anniversary_layout);
        marriage_anniversary_layout.setOnClickListener(this);
        marriage_anniversary_tv = view.findViewById(R.id.marriage_anniversary);
        marriage_anniversary_tv.setText(activity.getStaffModel().getMarriageAnniversary());
        date_of_superannuation_layout = view.findViewById(R.id.date_of_superannuation_layout);
        date_of_superannuation_layout.setOnClickListener(this);
        date_of_superannuation_tv = view.findViewById(R.id.date_of_superannuation);
        date_of_superannuation_tv.setText(activity.getStaffModel().getDateOfSuperannuation());
        date_of_regular_appointment_layout = view.findViewById(R.id.date_of_regular_appointment_layout);
        date_of_regular_appointment_layout.setOnClickListener(this);
        date_of_regular_appointment_tv = view.findViewById(R.id.date_of_regular_appointment);
        date_of_regular_appointment_tv.setText(activity.getStaffModel().getDateOfRegularAppointment());

        radio_group_gender = view.findViewById(R.id.radio_group_gender);
        // Female is checked only when the model's gender is non-null and equals "Female" exactly.
        // null or any other value checks Male.
        radio_group_gender.check((activity.getStaffModel().getGender() != null && activity.getStaffModel().getGender().equals("Female")) ?
                R.id.radio_button_female :
                R.id.radio_button_male);

        // Attached after the initial check, so restoring the saved gender does not call
        // onCheckedChanged.
        radio_group_gender.setOnCheckedChangeListener(this);

        are_you_teacher_checkbox = view.findViewById(R.id.are_you_teacher_checkbox);
        are_you_teacher_checkbox.setChecked(activity.getStaffModel().getAreYouTeacher());
        // A click listener rather than a change listener; the box has already toggled when onClick
        // reads it.
        are_you_teacher_checkbox.setOnClickListener(this);

        // Section headers share onClick with the date rows and the checkbox, and onClick
        // dispatches on view id.
        general_details.setOnClickListener(this);
        personal_details.setOnClickListener(this);

        last_employee_number = view.findViewById(R.id.last_employee_number);
        // Reference text built by string concatenation from the model's last employee number.
        last_employee_number.setText("Last Employee No: " + activity.getStaffModel().getLastEmployeeNumber());

    }

    /**
     * Binds the title spinner. It builds an adapter from the model's title list and starts at the
     * position Utils.getSelectedPosition gives for that list. Its listener keeps at most one entry
     * in the list flagged as selected.
     */
    private void selectTitle() {

        titleAdapter = new SpinnerSelectionAdapter(getActivity(), activity.getStaffModel().getTitle());
        title_spinner.setAdapter(titleAdapter);
        title_spinner.setSelection(Utils.getSelectedPosition(activity.getStaffModel().getTitle()));
        title_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Iterable.forEach needs API 24 (N). The loop in the else branch does the same
                // thing on older devices.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    activity.getStaffModel().getTitle().forEach(model -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : activity.getStaffModel().getTitle()) {
                        model.setSelected(false);
                    }
                }
                // All flags are cleared first, then at most one is set. An entry whose item id is
                // "0" is never flagged, so picking it leaves nothing selected. For example, if
                // position 3 has id "7", choosing it clears every flag and then flags only that
                // entry.
                if (!activity.getStaffModel().getTitle().get(position).getItemId().equals("0")) {
                    activity.getStaffModel().getTitle().get(position).setSelected(true);
                }
            }

            // Nothing happens here, so the model's flags stay as they were when the spinner
            // reports no selection.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same pattern as selectTitle, over the model's department list.
     */
    private void selectDepartment() {

        departmentAdapter = new SpinnerSelectionAdapter(getActivity(), activity.getStaffModel().getDepartment());
        department_spinner.setAdapter(departmentAdapter);
        department_spinner.setSelection(Utils.getSelectedPosition(activity.getStaffModel().getDepartment()));
        department_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    activity.getStaffModel().getDepartment().forEach(model -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : activity.getStaffModel().getDepartment()) {
                        model.setSelected(false);
                    }
                }
                // Same "0" rule as the title list: picking that entry leaves the department list
                // with no flagged item.
                if (!activity.getStaffModel().getDepartment().get(position).getItemId().equals("0")) {
                    activity.getStaffModel().getDepartment().get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same pattern as selectTitle, over the model's category list.
     */
    private void selectCategory() {

        categoryAdapter = new SpinnerSelectionAdapter(getActivity(), activity.getStaffModel().getCategory());
        category_spinner.setAdapter(categoryAdapter);
        category_spinner.setSelection(Utils.getSelectedPosition(activity.getStaffModel().getCategory()));
        category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    activity.getStaffModel().getCategory().forEach(model -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : activity.getStaffModel().getCategory()) {
                        model.setSelected(false);
                    }
                }
                // Flags only a non-"0" entry, after all category flags were cleared above.
                if (!activity.getStaffModel().getCategory().get(position).getItemId().equals("0")) {
                    activity.getStaffModel().getCategory().get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same pattern as selectTitle, over the model's designation list.
     */
    private void selectDesignation() {

        designationAdapter = new SpinnerSelectionAdapter(getActivity(), activity.getStaffModel().getDesignation());
        designation_spinner.setAdapter(designationAdapter);
        designation_spinner.setSelection(Utils.getSelectedPosition(activity.getStaffModel().getDesignation()));
        designation_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    activity.getStaffModel().getDesignation().forEach(model -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : activity.getStaffModel().getDesignation()) {
                        model.setSelected(false);
                    }
                }
                if (!activity.getStaffModel().getDesignation().get(position).getItemId().equals("0")) {
                    activity.getStaffModel().getDesignation().get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same pattern as selectTitle, over the model's social category list.
     */
    private void selectSocialCategory() {

        socialCategoryAdapter = new SpinnerSelectionAdapter(getActivity(), activity.getStaffModel().getSocialCategory());
        social_category_spinner.setAdapter(socialCategoryAdapter);
        social_category_spinner.setSelection(Utils.getSelectedPosition(activity.getStaffModel().getSocialCategory()));
        social_category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    activity.getStaffModel().getSocialCategory().forEach(model -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : activity.getStaffModel().getSocialCategory()) {
                        model.setSelected(false);
                    }
                }
                if (!activity.getStaffModel().getSocialCategory().get(position).getItemId().equals("0")) {
                    activity.getStaffModel().getSocialCategory().get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same pattern as selectTitle, over the model's marital status list.
     */
    private void selectMaritalStatus() {

        maritalStatusAdapter = new SpinnerSelectionAdapter(getActivity(), activity.getStaffModel().getMaritalStatus());
        marital_status_spinner.setAdapter(maritalStatusAdapter);
        marital_status_spinner.setSelection(Utils.getSelectedPosition(activity.getStaffModel().getMaritalStatus()));
        marital_status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    activity.getStaffModel().getMaritalStatus().forEach(model -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : activity.getStaffModel().getMaritalStatus()) {
                        model.setSelected(false);
                    }
                }
                if (!activity.getStaffModel().getMaritalStatus().get(position).getItemId().equals("0")) {
                    activity.getStaffModel().getMaritalStatus().get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Uses getBloodGroupArray for the adapter, the initial position and the listener alike, so
     * spinner positions index the list the adapter shows.
     */
    private void selectBloodGroup() {

        bloodGroupAdapter = new SpinnerSelectionAdapter(getActivity(), activity.getStaffModel().getBloodGroupArray());
        blood_group_spinner.setAdapter(bloodGroupAdapter);
        blood_group_spinner.setSelection(Utils.getSelectedPosition(activity.getStaffModel().getBloodGroupArray()));
        blood_group_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    activity.getStaffModel().getBloodGroupArray().forEach(model -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : activity.getStaffModel().getBloodGroupArray()) {
                        model.setSelected(false);
                    }
                }
                if (!activity.getStaffModel().getBloodGroupArray().get(position).getItemId().equals("0")) {
                    activity.getStaffModel().getBloodGroupArray().get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same pattern as selectTitle, over the model's nationality list.
     */
    private void selectNationality() {

        nationalityAdapter = new SpinnerSelectionAdapter(getActivity(), activity.getStaffModel().getNationality());
        nationality_spinner.setAdapter(nationalityAdapter);
        nationality_spinner.setSelection(Utils.getSelectedPosition(activity.getStaffModel().getNationality()));
        nationality_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    activity.getStaffModel().getNationality().forEach(model -> model.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : activity.getStaffModel().getNationality()) {
                        model.setSelected(false);
                    }
                }
                if (!activity.getStaffModel().getNationality().get(position).getItemId().equals("0")) {
                    activity.getStaffModel().getNationality().get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Dispatches on the clicked view's id. Header ids toggle sections, the five date rows open the
     * picker, and the checkbox id copies its state into the model.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.general_details:
                // Switches between GONE and VISIBLE. Any state other than GONE, including
                // INVISIBLE, becomes GONE.
                general_details_view.setVisibility(general_details_view.getVisibility() == View.GONE ?
                        View.VISIBLE :
                        View.GONE);
                // Read after the toggle above, so the arrow points up while the section is open
                // and down while it is collapsed.
                general_details_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, general_details_view.getVisibility() != View.GONE ?
                        R.drawable.ic_arrow_drop_up_white_24dp :
                        R.drawable.ic_arrow_drop_down_white_24dp, 0);
                break;
            case R.id.personal_details:
                personal_details_view.setVisibility(personal_details_view.getVisibility() == View.GONE ?
                        View.VISIBLE :
                        View.GONE);
                // Same post-toggle arrow choice, for the personal section.
                personal_details_tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, personal_details_view.getVisibility() != View.GONE ?
                        R.drawable.ic_arrow_drop_up_white_24dp :
                        R.drawable.ic_arrow_drop_down_white_24dp, 0);
                break;
            // Five date rows share one handler. Their id is passed on so the picker callback knows
            // which label and model field to set.
            case R.id.date_of_birth_layout:
            case R.id.date_of_joining_layout:
            case R.id.marriage_anniversary_layout:
            case R.id.date_of_superannuation_layout:
            case R.id.date_of_regular_appointment_layout:
                OpenCalender(view.getId());
                break;
            case R.id.are_you_teacher_checkbox:
                // Reads isChecked after the click has already flipped the box, so the model gets
                // the new state.
                activity.getStaffModel().setAreYouTeacher(are_you_teacher_checkbox.isChecked());
        }

    }

    /**
     * Opens a date picker that starts at today's date, not at the stored date. On confirmation it
     * writes both the label and the model field chosen by id.
     */
    private void OpenCalender(final int id) {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        // The lambda captures id. year1, month1 and dayOfMonth are the picked values, separate
        // from the starting year, month and day above.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), (view, year1, month1, dayOfMonth) -> {

            switch (id) {
                case R.id.date_of_birth_layout:
                    // DatePicker months are zero-based, so the label adds one. For example,
                    // dayOfMonth 7 with month1 2 shows as "7-3-" followed by the year. The model
                    // instead gets what Utils.GetDateFromCalendarPicker builds from the raw
                    // zero-based month.
                    date_of_birth_tv.setText(dayOfMonth + "-" + (month1 + 1) + "-" + year1);
                    activity.getStaffModel().setDateOfBirth(Utils.GetDateFromCalendarPicker(dayOfMonth, month1, year1));
                    break;
                case R.id.date_of_joining_layout:
                    date_of_joining_tv.setText(dayOfMonth + "-" + (month1 + 1) + "-" + year1);
                    activity.getStaffModel().setDateOfJoining(Utils.GetDateFromCalendarPicker(dayOfMonth, month1, year1));
                    break;
                case R.id.marriage_anniversary_layout:
                    marriage_anniversary_tv.setText(dayOfMonth + "-" + (month1 + 1) + "-" + year1);
                    activity.getStaffModel().setMarriageAnniversary(Utils.GetDateFromCalendarPicker(dayOfMonth, month1, year1));
                    break;
                case R.id.date_of_superannuation_layout:
                    date_of_superannuation_tv.setText(dayOfMonth + "-" + (month1 + 1) + "-" + year1);
                    activity.getStaffModel().setDateOfSuperannuation(Utils.GetDateFromCalendarPicker(dayOfMonth, month1, year1));
                    break;
                case R.id.date_of_regular_appointment_layout:
                    date_of_regular_appointment_tv.setText(dayOfMonth + "-" + (month1 + 1) + "-" + year1);
                    activity.getStaffModel().setDateOfRegularAppointment(Utils.GetDateFromCalendarPicker(dayOfMonth, month1, year1));
                    break;
            }
        }, year, month, day);

        // No reference is kept, so every tap on a date row builds and shows a new dialog.
        datePickerDialog.show();
    }

    /**
     * Required by TextWatcher and left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Finds which field changed by comparing the hash code of the new text with each field's
     * current text, checking the chain from top to bottom. The first match receives the value.
     * Chain order therefore decides the outcome when two fields' texts share a hash code. If
     * nothing matches, nothing is written.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (charSequence.hashCode() == emp_first_name_et.getText().hashCode()) {
            // Stores a String copy of the text, not the live CharSequence.
            activity.getStaffModel().setFirstName(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == emp_middle_name_et.getText().hashCode()) {
            activity.getStaffModel().setMiddleName(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == emp_last_name_et.getText().hashCode()) {
            activity.getStaffModel().setLastName(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == employee_code_et.getText().hashCode()) {
            activity.getStaffModel().setEmployeeCode(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == emp_email_et.getText().hashCode()) {
            activity.getStaffModel().setEmail(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == emp_alternate_email_et.getText().hashCode()) {
            activity.getStaffModel().setAlternateEmail(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == emp_linkedIn_profile_et.getText().hashCode()) {
            activity.getStaffModel().setLinkedinProfile(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == salary_offered_et.getText().hashCode()) {
            activity.getStaffModel().setOfferedSalary(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == qualification_et.getText().hashCode()) {
            activity.getStaffModel().setQualification(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == experience_et.getText().hashCode()) {
            activity.getStaffModel().setExperience(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == remarks_et.getText().hashCode()) {
            activity.getStaffModel().setRemarks(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == aadhar_number_et.getText().hashCode()) {
            activity.getStaffModel().setAadharNumber(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == pan_card_no_et.getText().hashCode()) {
            activity.getStaffModel().setPanNumber(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == spouse_name_et.getText().hashCode()) {
            activity.getStaffModel().setSpouseName(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == bank_name_et.getText().hashCode()) {
            activity.getStaffModel().setBankName(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == account_number_et.getText().hashCode()) {
            activity.getStaffModel().setAccountNumber(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == ifsc_code_et.getText().hashCode()) {
            activity.getStaffModel().setIFSCCode(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == father_name_et.getText().hashCode()) {
            activity.getStaffModel().setFatherName(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == mother_name_et.getText().hashCode()) {
            activity.getStaffModel().setMotherName(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == area_of_specialization_et.getText().hashCode()) {
            activity.getStaffModel().setAreaOfSpecialization(String.valueOf(charSequence));
        } else if (charSequence.hashCode() == biometric_identification_et.getText().hashCode()) {
            activity.getStaffModel().setBiometricNumber(String.valueOf(charSequence));
        }
    }

    /**
     * Left empty; all syncing happens in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * Reads the group's checked id instead of the i argument. Any id other than radio_button_male,
     * including -1 when the group is cleared, is stored as "Female".
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        activity.getStaffModel().setGender(radioGroup.getCheckedRadioButtonId() ==
                R.id.radio_button_male ?
                "Male" :
                "Female");
    }

}
