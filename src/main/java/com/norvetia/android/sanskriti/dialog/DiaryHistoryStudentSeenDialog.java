/*
 * Builds a title-less dialog whose RecyclerView lists the students through
 * DiaryStudentSeenAdapter, shows an empty note when the name list has no entries, and sizes the
 * window to the given width. The three lists are passed to the adapter unchanged, so their entries
 * are expected to line up by index.
 */
package com.norvetia.android.sanskriti.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.adapter.DiaryStudentSeenAdapter;

import java.util.ArrayList;

/**
 * Lists the students who have seen a diary entry, with the date and time they last opened it.
 * The list takes the caller's height less 300 pixels, like the other list dialogs.
 */
public class DiaryHistoryStudentSeenDialog {
    public void showDialog(Context context, ArrayList<String> stName, int height, int width,
                           ArrayList<String> dateArray, ArrayList<String> timeArray) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(context).inflate(R.layout.diary_history_student_seen_dialog, new LinearLayout(context), false);
        RecyclerView list = view.findViewById(R.id.student_seen_list);
        TextView empty = view.findViewById(R.id.student_seen_empty);
        Button close = view.findViewById(R.id.student_seen_close);

        // The cast needs the list's parent in the layout to be a LinearLayout. For example, a
        // height of 1800 gives the list 1500 pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) list.getLayoutParams();
        params.height = height - 300;
        list.setLayoutParams(params);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new DiaryStudentSeenAdapter(context, stName, timeArray, dateArray));
        // Only the name list decides whether the empty note shows.
        empty.setVisibility(stName.isEmpty() ? View.VISIBLE : View.GONE);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        // The width is set after show() so it applies to the window now on screen; the height
        // follows the content.
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
