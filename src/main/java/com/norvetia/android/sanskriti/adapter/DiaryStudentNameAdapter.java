/*
 * Shows a checkable list of student names and keeps two caller-supplied lists, selected names and
 * selected ids, in step with the check boxes. stName and studentId are parallel by position. The
 * selection state also lives on each model item, so recycled rows show the right check. The
 * updated lists are the caller's own objects, so the caller sees every change without a callback.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.activities.BaseActivity;
import com.norvetia.android.sanskriti.model.CheckModelClass;

import java.util.ArrayList;

public class DiaryStudentNameAdapter extends ArrayAdapter {
    Context context;
    BaseActivity activity;
    ArrayList<CheckModelClass> stName;
    ArrayList<String> updatedList;
    ArrayList<String> studentId;
    ArrayList<String> studentIdUpdated;

    public DiaryStudentNameAdapter(Context context, ArrayList<CheckModelClass> stName,ArrayList<String> updatedList,ArrayList<String> studentId,ArrayList<String> studentIdUpdated) {
                super(context, R.layout.diary_student_name_listview,stName);
                this.context = context;
                this.stName = stName;
                this.updatedList = updatedList;
                this.studentId = studentId;
                this.studentIdUpdated = studentIdUpdated;
        }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DiaryStudentNameAdapter.ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.diary_student_name_listview, parent, false);

            holder = new DiaryStudentNameAdapter.ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text1);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);

            // Created only once per inflated row, so the listener must not capture a position; it
            // reads the current one from the check box tag.
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int getPosition = (Integer) buttonView.getTag();  // Here we get the position that we have set for the checkbox using setTag.
                    stName.get(getPosition).setSelected(buttonView.isChecked()); // Set the value of checkbox to maintain its state.
                    if (isChecked) {
                        // Duplicate ids are ignored: re-checking a row, or a setChecked(true) call
                        // during rebinding, does not add the name or id twice.
                        if (!studentIdUpdated.contains(studentId.get(getPosition))) {
                            updatedList.add(stName.get(getPosition).getName());
                            studentIdUpdated.add(studentId.get(getPosition));
                        }
                    } else {
                        // Removal is by value, so the first equal name and the first equal id are
                        // removed; unchecking a row that was never added changes nothing.
                        updatedList.remove(stName.get(getPosition).getName());
                        studentIdUpdated.remove(studentId.get(getPosition));
                    }
                }
            });

            convertView.setTag(holder);
            convertView.setTag(R.id.text1, holder.text);
            convertView.setTag(R.id.checkbox, holder.checkbox);
        } else {
            // A recycled row reuses its holder, so no findViewById calls are repeated.
            holder = (DiaryStudentNameAdapter.ViewHolder) convertView.getTag();

        }
        // The tag must be set before setChecked, because setChecked can fire the listener, and
        // with a stale tag it would update the row's previous item.
        holder.checkbox.setTag(position);
        holder.text.setText(stName.get(position).getName());
        holder.checkbox.setChecked(stName.get(position).isSelected());
        return convertView;
    }

    private static class ViewHolder {
        CheckBox checkbox;
        TextView text;
    }
}
