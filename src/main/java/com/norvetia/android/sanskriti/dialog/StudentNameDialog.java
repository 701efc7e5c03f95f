/*
 * Shows a title-less picker dialog over a list of students, with select-all, select-none and OK
 * actions. The adapter and the three click handlers all work on the same caller-owned lists, so a
 * selection made here is still there the next time the dialog opens and the caller can read it
 * after the dialog closes. stName and studentId are parallel: entry i of each describes the same
 * student. Only the OK action writes the result back to the screen.
 */
package com.norvetia.android.sanskriti.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.adapter.DiaryStudentNameAdapter;
import com.norvetia.android.sanskriti.model.CheckModelClass;

import java.util.ArrayList;

/**
 * A checklist of the batch's students. The caller's updatedList (names) and studentIdUpdated (ids)
 * are changed in place and hold the selection; on OK the chosen names are shown in the activity's
 * R.id.student_name_textview.
 */
public class StudentNameDialog {

    public void showDialog(final Activity activity, final ArrayList<CheckModelClass> stName, int height,
                           final ArrayList<String> updatedList, final ArrayList<String> studentId,
                           final ArrayList<String> studentIdUpdated) {
        // Looked up on the activity, not on the dialog's view, because the chosen names are shown
        // on the screen underneath once the dialog closes.
        final TextView studentNameText = activity.findViewById(R.id.student_name_textview);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(activity).inflate(R.layout.student_name_list_popup, new LinearLayout(activity), false);
        ListView list = view.findViewById(R.id.list);
        TextView selectAll = view.findViewById(R.id.textview_selectall);
        TextView selectNone = view.findViewById(R.id.textview_selectnone);
        TextView ok = view.findViewById(R.id.button_ok);

        // The cast needs the list's parent in student_name_list_popup to be a LinearLayout, or it
        // throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) list.getLayoutParams();
        // The list gets half the height passed in; for example, 1920 gives a 960-pixel list.
        params.height = height / 2;
        list.setLayoutParams(params);

        final DiaryStudentNameAdapter adapter = new DiaryStudentNameAdapter(activity, stName, updatedList, studentId, studentIdUpdated);
        list.setAdapter(adapter);

        selectAll.setOnClickListener(v -> {
            for (int i = 0; i < stName.size(); i++) {
                stName.get(i).setSelected(true);
                // Checking the id stops a student who is already ticked from being added twice, so
                // pressing select-all twice still leaves each name once; studentId must be at
                // least as long as stName or get(i) throws.
                if (!studentIdUpdated.contains(studentId.get(i))) {
                    updatedList.add(stName.get(i).getName());
                    studentIdUpdated.add(studentId.get(i));
                }
            }
            adapter.notifyDataSetChanged();
        });

        selectNone.setOnClickListener(v -> {
            for (int i = 0; i < stName.size(); i++) {
                stName.get(i).setSelected(false);
            }
            // Names and ids are cleared together so the two result lists stay aligned index by
            // index.
            updatedList.clear();
            studentIdUpdated.clear();
            adapter.notifyDataSetChanged();
        });

        ok.setOnClickListener(v -> {
            // Names are joined in the order they were picked; ["X", "Y"] becomes "X, Y", and an
            // empty selection sets empty text.
            studentNameText.setText(TextUtils.join(", ", updatedList));
            dialog.dismiss();
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /** The same picker, for the online-class screen. */
    public void showDialogForEConnect(Activity activity, ArrayList<CheckModelClass> stName, int height,
                                      ArrayList<String> updatedList, ArrayList<String> studentId,
                                      ArrayList<String> studentIdUpdated) {
        // Passes everything through unchanged, so both screens get identical behavior.
        showDialog(activity, stName, height, updatedList, studentId, studentIdUpdated);
    }
}
