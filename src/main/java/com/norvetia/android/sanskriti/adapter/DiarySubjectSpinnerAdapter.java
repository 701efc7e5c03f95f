/*
 * Supplies rows for a subject spinner from a list of names. The closed spinner shows any selected
 * name, including the one at position 0, but in the dropdown the text of the row at position 0 is
 * hidden. Both paths inflate a new row on every call and tag its text with the position; subjectId
 * is kept alongside the names.
 */
package com.norvetia.android.sanskriti.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvetia.android.sanskriti.R;

import java.util.ArrayList;

public class DiarySubjectSpinnerAdapter extends ArrayAdapter{

    Context context;
    ArrayList<String> subName;
    ArrayList<String> subjectId;
    TextView subject;
    /**
     * subject and inflater are overwritten on every row build, so they only hold the last row's
     * values.
     */
    LayoutInflater inflater;

    public DiarySubjectSpinnerAdapter(Activity context, ArrayList<String> subName,ArrayList<String> subjectId) {
        super(context, R.layout.diary_subject_name_spinner,subName);
        this.context = context;
        this.subName = subName;
        this.subjectId = subjectId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The closed view always shows the name, even for position 0.
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {


        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View row = inflater.inflate(R.layout.diary_subject_name_spinner, parent, false);
        subject=(TextView)row.findViewById(R.id.text1);
        subject.setTag(position);
        String subjectName = subName.get(position);

        // Only the text view is hidden, so the inflated row for position 0 still stays in the
        // dropdown.
        if(position==0){
            subject.setVisibility(View.GONE);
        }
        subject.setText(subjectName);



        return row;
    }
    private View getCustomView(int position, View convertView, ViewGroup parent) {


        inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View subjectspin = inflater.inflate(R.layout.diary_subject_name_spinner, parent, false);
        subject=(TextView)subjectspin.findViewById(R.id.text1);
        subject.setTag(position);
        String subjectName = subName.get(position);
        subject.setText(subjectName);

        return subjectspin;
    }
}
