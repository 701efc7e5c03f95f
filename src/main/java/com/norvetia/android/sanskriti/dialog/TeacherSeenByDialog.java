/*
 * Shows a list of who has seen an item, built from three parallel lists of student names, batches
 * and seen-at times handed to the adapter. The dialog can be closed only through its cancel
 * button, and its window is sized to wrap its content after it is shown.
 */
package com.norvetia.android.sanskriti.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.adapter.TeacherCircularSeenByAdapter;

import java.util.ArrayList;

public class TeacherSeenByDialog {
    Context context;
    Dialog dialog;
    private ArrayList<String> studentNameArray;
    private  ArrayList<String> studentBatchArray;
    private ArrayList<String> seenByTimeArray;

    TeacherCircularSeenByAdapter teacherCircularSeenByAdapter;
    private int height;

    public void showDialog(final Context context, final ArrayList<String> studentName, final ArrayList<String> studentBatch,
                           ArrayList<String> seenByTime,final int height){
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        // Back press and outside touches are both disabled, so the cancel button is the only way
        // to close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        this.context =context;
        this.studentNameArray=studentName;
        this.studentBatchArray=studentBatch;
        this.seenByTimeArray=seenByTime;
        this.height =height;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.teacher_seen_by_dialog, new LinearLayout(context), false);

        ListView list = view.findViewById(R.id.seen_by_list);
        Button button = view.findViewById(R.id.seen_by_cancel);

        LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams)list.getLayoutParams();

        // The list height is the given height minus 300 px. For example, 1600 becomes 1300.
        params.height = height - 300;
        list.setLayoutParams(params);
        list.setLayoutParams(params);
        // The three lists are matched by position, so they are expected to have equal lengths.
        teacherCircularSeenByAdapter = new TeacherCircularSeenByAdapter(context,studentNameArray
                ,studentBatchArray,seenByTimeArray);
        list.setAdapter(teacherCircularSeenByAdapter);


        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        dialog.show();

        // This is called after show(). Layout changes to the window are applied once the dialog is
        // displayed.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

}
