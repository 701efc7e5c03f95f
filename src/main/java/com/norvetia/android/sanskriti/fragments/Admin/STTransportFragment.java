/*
 * Builds the transport tab of the add-student flow and copies its inputs into the student model of
 * the host AdminAddStudentTabBarActivity. onCreateView inflates the layout, and initializeUI finds
 * the two text fields and the spinner and registers this fragment as the text listener.
 * selectModeOfTransport binds the transport-mode list with a listener that marks at most one item
 * as selected. Nothing here is pre-filled from the model; the fields only write to it.
 */
package com.norvetia.android.sanskriti.fragments.Admin;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.activities.Admin.AdminAddStudentTabBarActivity;
import com.norvetia.android.sanskriti.adapter.SpinnerSelectionAdapter;
import com.norvetia.android.sanskriti.model.SpinnerSelectionModel;

public class STTransportFragment extends Fragment implements TextWatcher {

    private View view;
    private AdminAddStudentTabBarActivity activity;
    private EditText route_number, pick_up_point;
    private Spinner mode_of_transport_spinner;
    private SpinnerSelectionAdapter transportModeAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_st_transport_details, container, false);
        // The cast assumes the host is AdminAddStudentTabBarActivity; every later model write goes
        // through this reference.
        activity = (AdminAddStudentTabBarActivity) getActivity();
        initializeUI();
        // This must follow initializeUI, which assigns mode_of_transport_spinner.
        selectModeOfTransport();
        return view;
    }

    private void initializeUI() {
        route_number = view.findViewById(R.id.route_number);
        route_number.addTextChangedListener(this);
        pick_up_point = view.findViewById(R.id.pick_up_point);
        pick_up_point.addTextChangedListener(this);
        mode_of_transport_spinner = view.findViewById(R.id.mode_of_transport_spinner);
    }

    private void selectModeOfTransport() {

        transportModeAdapter = new SpinnerSelectionAdapter(getActivity(),
                activity.getAddStudentsModel().getTransportMode());
        mode_of_transport_spinner.setAdapter(transportModeAdapter);

        mode_of_transport_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // All transport modes are cleared before one is marked; List.forEach needs API 24
                // (N), so older devices use the loop.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    activity.getAddStudentsModel().getTransportMode().forEach(i -> i.setSelected(false));
                } else {
                    for (SpinnerSelectionModel model : activity.getAddStudentsModel().getTransportMode()) {
                        model.setSelected(false);
                    }
                }

                // An item whose id is "0" leaves every transport mode unselected; any other item
                // becomes the only selected one.
                if (!activity.getAddStudentsModel().getTransportMode().get(position).getItemId().equals("0")) {
                    activity.getAddStudentsModel().getTransportMode().get(position).setSelected(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // The sender is matched by comparing the hash codes of s and each field's current text.
        // route_number is tested first, so if both hashes are equal, the change is stored as the
        // route number. String.valueOf(s) stores a String copy of the text.
        if (s.hashCode() == route_number.getText().hashCode()) {
            activity.getAddStudentsModel().setRouteNumber(String.valueOf(s));
        } else if (s.hashCode() == pick_up_point.getText().hashCode()) {
            activity.getAddStudentsModel().setPickUpPoint(String.valueOf(s));
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
