/*
 * Shows a checkable list of batch-subject pairs and mirrors the checked rows into three
 * caller-owned lists: labels, subject ids and batch ids. batchAndSubjectArray, batchSubjectIdArray
 * and batchIdArray are parallel by position. The three updated lists are kept index-aligned, so
 * the same index in each describes one chosen pair. Check state is also stored on the model, so
 * recycled rows redraw correctly.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.activities.BaseActivity;
import com.norvetia.android.sanskriti.model.BatchSubjectModel;

import java.util.ArrayList;

public class DiarySubjectBatchAdapter extends ArrayAdapter {
    Context context;
    BaseActivity activity;
    ArrayList<BatchSubjectModel> batchAndSubjectArray;
    ArrayList<String> updatedBatchSubjectList;
    ArrayList<String> batchSubjectIdArray;
    ArrayList<String> batchIdArray;
    ArrayList<String> batchIdUpdated;
    ArrayList<String> subjectidUpdated;




    /**
     * The order of the list arguments differs from the field order: the id arrays come before the
     * updated lists, and callers must pass them in that order.
     */
    public DiarySubjectBatchAdapter(Context context, ArrayList<BatchSubjectModel> batchAndSubjectArray, ArrayList<String> batchSubjectIdArray, ArrayList<String> batchIdArray, ArrayList<String> updatedBatchSubjectList, ArrayList<String> batchIdUpdated, ArrayList<String> subjectidUpdated) {
        super(context, R.layout.diary_student_name_listview, batchAndSubjectArray);
        this.context = context;
        this.batchAndSubjectArray = batchAndSubjectArray;
        this.updatedBatchSubjectList = updatedBatchSubjectList;
        this.batchSubjectIdArray = batchSubjectIdArray;
        this.batchIdArray = batchIdArray;
        this.batchIdUpdated = batchIdUpdated;
        this.subjectidUpdated = subjectidUpdated;


    }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {



            ViewHolder holder = null;
            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflator.inflate(R.layout.diary_student_name_listview, parent, false);

                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text1);
                holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);

                // Attached once per inflated row; the position is read from the check box tag at
                // event time, not captured.
                holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int getPosition = (Integer) buttonView.getTag();  // Here we get the position that we have set for the checkbox using setTag.
                        batchAndSubjectArray.get(getPosition).setSelected(buttonView.isChecked()); // Set the value of checkbox to maintain its state.
                        if(isChecked) {
                            // A row is skipped when its own label (its batch-subject pair) is
                            // already in the updated lists.
                            if (updatedBatchSubjectList.contains(batchAndSubjectArray.get(getPosition).getBatchSubjectName())) {
                                Log.d("subjectidUpdated", String.valueOf(subjectidUpdated));
                            } else {
                                // The three adds happen together, so the label, subject id and
                                // batch id for one pair always share an index.
                                updatedBatchSubjectList.add(batchAndSubjectArray.get(getPosition).getBatchSubjectName());
                                subjectidUpdated.add(batchSubjectIdArray.get(getPosition));
                                batchIdUpdated.add(batchIdArray.get(getPosition));
                            }
                        }else{
                            // The pair is removed at its label's index from all three lists, so the
                            // remaining ids stay paired.
                            int at = updatedBatchSubjectList.indexOf(batchAndSubjectArray.get(getPosition).getBatchSubjectName());
                            // With labels [A, B], unchecking B gives at = 1, so index 1 is removed
                            // from all three lists; a label that is not found gives -1 and nothing
                            // is removed.
                            if (at >= 0) {
                                updatedBatchSubjectList.remove(at);
                           subjectidUpdated.remove(at);
                           batchIdUpdated.remove(at);
                            }
                        }
                    }
                });

                convertView.setTag(holder);
                convertView.setTag(R.id.text1, holder.text);
                convertView.setTag(R.id.checkbox, holder.checkbox);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // Set before setChecked, since setChecked on a recycled row can fire the listener,
            // which must see this row's position.
            holder.checkbox.setTag(position);
            holder.text.setText(batchAndSubjectArray.get(position).getBatchSubjectName());
            holder.checkbox.setChecked(batchAndSubjectArray.get(position).isSelected());
            return convertView;
        }

        private static class ViewHolder {
            CheckBox checkbox;
            TextView text;
        }
    }
