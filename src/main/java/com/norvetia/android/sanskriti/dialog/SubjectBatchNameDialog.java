/*
 * Shows a dialog listing batch-subject pairs, lets the user tick them, and writes the choice back
 * onto the calling activity. The selection is kept in three caller-owned lists of names, subject
 * ids and batch ids, which also go to the adapter. The Select All and Select None handlers edit
 * those lists in place, so the caller reads the result from them after the dialog closes. The OK
 * button turns the chosen names into a short label on the activity's text view and, for type "3",
 * shows or hides the activity's student row before closing.
 */
package com.norvetia.android.sanskriti.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.adapter.DiarySubjectBatchAdapter;
import com.norvetia.android.sanskriti.model.BatchSubjectModel;

import java.util.ArrayList;

public class SubjectBatchNameDialog {
    /**
     * Looked up only when type is "3". Otherwise it stays null, and every use sits behind the same
     * check.
     */
    LinearLayout hideStudent;
    DiarySubjectBatchAdapter diarySubjectBatchAdapter;
    TextView txtView;
    /**
     * Holds the label text. It is a field because the anonymous OK listener has to assign to it,
     * and a listener cannot assign to a local variable.
     */
    String  item = "";
    /**
     * batchAndSubjectArray, batchSubjectIdArray and batchIdArray are parallel lists read with the
     * same index, so the two id lists must be at least as long as the model list. The last three
     * lists are changed in place.
     */
    public void showDialog(final Activity activity, final ArrayList<BatchSubjectModel> batchAndSubjectArray,
                           final int height,final ArrayList<String> batchSubjectIdArray, final ArrayList<String> batchIdArray,
                           final ArrayList<String> updatedBatchSubjectList,
                           final ArrayList<String> batchIdUpdated,
                           final ArrayList<String> subjectidUpdated, final String type) {
        // The label and the student row belong to the calling activity's layout, not to the
        // dialog, so they are found through the activity.
        txtView = (TextView) activity.findViewById(R.id.batch_subject_name_textview);
        if (type.equals("3"))
        {
            hideStudent = activity.findViewById(R.id.e_connect_student_ll);
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.diary_subject_batch_name_list_popup, new LinearLayout(activity), false);

        ListView list = view.findViewById(R.id.list);
        TextView button = view.findViewById(R.id.button_ok);
        TextView _selectAll = view.findViewById(R.id.textview_selectall);
        TextView _selectNone = view.findViewById(R.id.textview_selectnone);

        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams)list.getLayoutParams();


        // The list is made 300 px shorter than the given height. For example, a height of 1800
        // gives a list of 1500 px.
        params.height = height - 300;
        list.setLayoutParams(params);
        String.valueOf(batchAndSubjectArray.size());

        list.setLayoutParams(params);
        diarySubjectBatchAdapter = new DiarySubjectBatchAdapter(activity, batchAndSubjectArray,batchSubjectIdArray,batchIdArray,updatedBatchSubjectList,batchIdUpdated,subjectidUpdated);
        list.setAdapter(diarySubjectBatchAdapter);


        //Select All
       _selectAll.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               for (int i = 0; i < batchAndSubjectArray.size(); i++) {

                   batchAndSubjectArray.get(i).setSelected(true);

                   // A row is added only when its pair (its label) is not present yet. Repeated
                   // Select All clicks therefore add no duplicates, and the name, subject id and
                   // batch id lists grow in step.
                   if (!updatedBatchSubjectList.contains(batchAndSubjectArray.get(i).getBatchSubjectName()))
                   {
                       updatedBatchSubjectList.add(batchAndSubjectArray.get(i).getBatchSubjectName());
                       subjectidUpdated.add(batchSubjectIdArray.get(i));
                       batchIdUpdated.add(batchIdArray.get(i));

                   }
               }
                   diarySubjectBatchAdapter.notifyDataSetChanged();
           }
       });

       //Select None
        _selectNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < batchAndSubjectArray.size(); i++) {
                    batchAndSubjectArray.get(i).setSelected(false);

                    // ArrayList.remove(Object) drops only the first equal entry and ignores values
                    // that are absent. Clicking Select None again, or with nothing selected,
                    // changes nothing.
                    updatedBatchSubjectList.remove(batchAndSubjectArray.get(i).getBatchSubjectName());
                    subjectidUpdated.remove(batchSubjectIdArray.get(i));
                    batchIdUpdated.remove(batchIdArray.get(i));
                }
                    diarySubjectBatchAdapter.notifyDataSetChanged();
            }
        });


        dialog.setContentView(view);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comma separated selected items
                for (int i = 0; i < subjectidUpdated.size(); i++) {
                        item = item+ updatedBatchSubjectList.get(i);
                        if (i != updatedBatchSubjectList.size() -1){
                            item = item+", ";
                        }


                    }

                // Labels longer than 25 characters keep their first 25 and get "..." added. A
                // 40-character label therefore shows as 28 characters.
                if (item.length() > 25 ){
                    item = item.substring(0,25) + "...";
                    txtView.setText(item);
                }
                else {
                    txtView.setText(item);
                }

                // Show the student row only when exactly one subject is selected

                if (type.equals("3"))
                {
                    if (subjectidUpdated.size() == 1)
                    {
                     hideStudent.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        hideStudent.setVisibility(View.GONE);
                    }

                }
                dialog.dismiss();
            }
        });


        dialog.show();
    }



}
