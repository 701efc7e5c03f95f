/*
 * Builds the personal-details tab of the add-student flow and writes each edit straight into the
 * student model held by the host AdminAddStudentTabBarActivity. onCreateView inflates the layout.
 * initializeUI then looks up the widgets, pre-fills some of them from the model and attaches this
 * fragment as the text, click and radio listener. The two spinner setup methods then bind the
 * class and blood-group lists from that same model. After that, text edits, date picks, spinner
 * choices and gender changes each update one model field, so the model rather than the widgets
 * carries the form state.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.activities.Admin.AdminAddStudentTabBarActivity;
import com.norvetia.android.sanskriti.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

import java.util.Calendar;

/**
 * One instance listens to six text fields, three date rows and the gender group, so each callback
 * has to work out which widget called it.
 */
public class STPersonalFragment extends Fragment implements TextWatcher,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Root of the inflated layout. It is assigned in onCreateView before initializeUI, which finds
     * every widget through it.
     */
    private View view;
    private AdminAddStudentTabBarActivity activity;
    private TextView last_admission_number, date_of_admission, date_of_joining, date_of_birth;
    private EditText admission_no, academic_year, st_first_name, st_middle_name, st_last_name, aadhaar_number;
    private LinearLayout date_of_admission_layout, date_of_joining_layout, date_of_birth_layout;
    private Spinner class_spinner, blood_group_spinner;
    private RadioGroup radio_group_gender;
    private SpinnerSelectionAdapter classAdapter, bloodGroupAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_st_personal_details, container, false);
        // The cast assumes the host is AdminAddStudentTabBarActivity; any other host throws
        // ClassCastException here. Every later model read or write goes through this reference.
        activity = (AdminAddStudentTabBarActivity) getActivity();
        initializeUI();
        // This must run after initializeUI, because it uses class_spinner, which is only assigned
        // there; the same holds for selectBloodGroup and blood_group_spinner.
        selectClass();
        selectBloodGroup();
        return view;
    }

    private void initializeUI() {
        last_admission_number = view.findViewById(R.id.last_admission_number);
        // The model value is shown as-is; string concatenation turns a null value into the text
        // "null".
        last_admission_number.setText("Last Admission Number: " +
                activity.getAddStudentsModel().getLastAdmissionNumber());
        admission_no = view.findViewById(R.id.admission_no);
        admission_no.addTextChangedListener(this);
        academic_year = view.findViewById(R.id.academic_year);
        // The field is pre-filled before the listener is added on the next line, so this setText
        // does not echo the same value back into the model through onTextChanged.
        academic_year.setText(activity.getAddStudentsModel().getAcademicYear());
        academic_year.addTextChangedListener(this);
        st_first_name = view.findViewById(R.id.st_first_name);
        st_first_name.addTextChangedListener(this);
        st_middle_name = view.findViewById(R.id.st_middle_name);
        st_middle_name.addTextChangedListener(this);
        st_last_name = view.findViewById(R.id.st_last_name);
        st_last_name.addTextChangedListener(this);
        aadhaar_number = view.findViewById(R.id.aadhaar_number);
        aadhaar_number.addTextChangedListener(this);
        date_of_admission_layout = view.findViewById(R.id.date_of_admission_layout);
        date_of_admission_layout.setOnClickListener(this);
        date_of_admission = view.findViewById(R.id.date_of_admission);
        date_of_joining_layout = view.findViewById(R.id.date_of_joining_layout);
        date_of_joining_layout.setOnClickListener(this);
        date_of_joining = view.findViewById(R.id.date_of_joining);
        date_of_birth_layout = view.findViewById(R.id.date_of_birth_layout);
        date_of_birth_layout.setOnClickListener(this);
        date_of_birth = view.findViewById(R.id.date_of_birth);
        class_spinner = view.findViewById(R.id.class_spinner);
        blood_group_spinner = view.findViewById(R.id.blood_group_spinner);
        radio_group_gender = view.findViewById(R.id.radio_group_gender);
        // Only the exact value "Female" selects the female button; null or any other value falls
        // back to male. Checking before the listener is registered keeps this initial choice from
        // calling setGender.
        radio_group_gender.check(activity.getAddStudentsModel().getGender() != null &&
                activity.getAddStudentsModel().getGender().equals("Female") ?
                R.id.radio_button_female : R.id.radio_button_male);
        radio_group_gender.setOnCheckedChangeListener(this);
    }

    private void selectClass() {

        // The listener below indexes the model's batch list by spinner position, so it relies on
        // the adapter showing that list in the same order.
        classAdapter = new SpinnerSelectionAdapter(getActivity(),
                activity.getAddStudentsModel().getBatch());
        class_spinner.setAdapter(classAdapter);

        class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Every item is cleared first so that at most one carries the selected flag.
                // List.forEach needs API 24 (N), so older devices use the plain loop.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    activity.getAddStudentsModel().getBatch().forEach(i -> i.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : activity.getAddStudentsModel().getBatch()) {
                        model.setSelected(false);
                    }
                }

                // An item whose id is "0" clears the selection without setting a new one. For
                // example, if position 2 has id "0", all batch items end unselected; if it has id
                // "7", that item becomes the only selected one.
                if (!activity.getAddStudentsModel().getBatch().get(position).getItemId().equals("0")) {
                    activity.getAddStudentsModel().getBatch().get(position).setSelected(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void selectBloodGroup() {

        // Uses the same clear-then-mark scheme as selectClass, applied to the model's blood-group
        // list and indexed by spinner position.
        bloodGroupAdapter = new SpinnerSelectionAdapter(getActivity(),
                activity.getAddStudentsModel().getBloodGroup());
        blood_group_spinner.setAdapter(bloodGroupAdapter);

        blood_group_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    activity.getAddStudentsModel().getBloodGroup().forEach(i -> i.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : activity.getAddStudentsModel().getBloodGroup()) {
                        model.setSelected(false);
                    }
                }

                // As with the class spinner, choosing an item with id "0" leaves no blood group
                // marked.
                if (!activity.getAddStudentsModel().getBloodGroup().get(position).getItemId().equals("0")) {
                    activity.getAddStudentsModel().getBloodGroup().get(position).setSelected(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        // Only the three date rows register this listener, and this check keeps any other view id
        // from opening the date picker.
        if (id == R.id.date_of_admission_layout || id == R.id.date_of_birth_layout
                || id == R.id.date_of_joining_layout) {
            OpenCalender(view.getId());
        }

    }

    /**
     * Opens a date picker. Its callback uses layoutId to choose which label and which model date
     * field receive the picked date.
     */
    private void OpenCalender(int layoutId) {

        final Calendar c = Calendar.getInstance();
        // Today's day, month and year seed the dialog, so it opens on the current date each time
        // rather than on a date picked earlier.
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mMonth = c.get(Calendar.MONTH);
        int mYear = c.get(Calendar.YEAR);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                (datePicker, year, monthOfYear, dayOfMonth) -> {

                    if (layoutId == R.id.date_of_admission_layout) {
                        // DatePicker months are zero-based, so the label adds 1. Picking 5 March
                        // 2021 gives monthOfYear 2 and shows "5-3-2021", while
                        // Utils.GetDateFromCalendarPicker receives the unshifted 2.
                        date_of_admission.setText(dayOfMonth + "-"
                                + (monthOfYear + 1) + "-" + year);
                        activity.getAddStudentsModel().setDateOfAdmission(Utils.GetDateFromCalendarPicker
                                (dayOfMonth, monthOfYear, year));
                    } else if (layoutId == R.id.date_of_joining_layout) {
                        date_of_joining.setText(dayOfMonth + "-"
                                + (monthOfYear + 1) + "-" + year);
                        activity.getAddStudentsModel().setJoiningDate(Utils.GetDateFromCalendarPicker
                                (dayOfMonth, monthOfYear, year));
                    } else if (layoutId == R.id.date_of_birth_layout) {
                        date_of_birth.setText(dayOfMonth + "-"
                                + (monthOfYear + 1) + "-" + year);
                        activity.getAddStudentsModel().setDOB(Utils.GetDateFromCalendarPicker
                                (dayOfMonth, monthOfYear, year));
                    }

                }, mYear, mMonth, mDay);

        datePickerDialog.show();

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The sending field is found by matching s against each field's own Editable instance.
        // Branches are tried in this order and the first match wins. Text matching no field is
        // ignored.
        if (s == admission_no.getText()) {
            // String.valueOf(s) calls toString, so the model stores a String copy of the text
            // rather than the live Editable.
            activity.getAddStudentsModel().setAdmissionNumber(String.valueOf(s));
        } else if (s == st_first_name.getText()) {
            activity.getAddStudentsModel().setFirstName(String.valueOf(s));
        } else if (s == st_middle_name.getText()) {
            activity.getAddStudentsModel().setMiddleName(String.valueOf(s));
        } else if (s == st_last_name.getText()) {
            activity.getAddStudentsModel().setLastName(String.valueOf(s));
        }else if (s == aadhaar_number.getText()) {
            activity.getAddStudentsModel().setAdhaarNumber(String.valueOf(s));
        }else if (s == academic_year.getText()) {
            activity.getAddStudentsModel().setAcademicYear(String.valueOf(s));
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

        // The new id is read from the group rather than from the argument i. Any id other than the
        // male button's, including the -1 returned when no button is checked, is stored as
        // "Female".
        activity.getAddStudentsModel().setGender(
                radioGroup.getCheckedRadioButtonId() == R.id.radio_button_male ? "Male" : "Female");

    }
}
