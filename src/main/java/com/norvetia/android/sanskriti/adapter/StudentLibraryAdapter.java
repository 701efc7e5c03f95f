/*
 * Shows library book-issue cards from seven parallel string lists, where index i of each list
 * fills card i. getItemCount uses bookTitleArray, so every other list must have at least that many
 * entries, or binding throws IndexOutOfBoundsException. Binding only copies text into the card,
 * with no click handling.
 */
package com.norvetia.android.sanskriti.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.sanskriti.R;

import java.util.ArrayList;

public class StudentLibraryAdapter extends RecyclerView.Adapter<StudentLibraryAdapter.MyViewHolder>{
	
	private Context context;
	private ArrayList<String> bookTitleArray, bookAuthorArray, bookNumberArray, dueDateArray;
	ArrayList<String> book1;
	ArrayList<String> book2;
	ArrayList<String> book3;

	/**
	 * All seven lists are kept by reference, so the caller's later edits to them show up once the
	 * adapter is notified of the change.
	 */
	public StudentLibraryAdapter(Context context, ArrayList<String> bookTitleArray, ArrayList<String> bookAuthorArray,
			ArrayList<String> bookNumberArray, ArrayList<String> dueDateArray, ArrayList<String> book1, ArrayList<String> book2, ArrayList<String> book3) {
		this.context = context;
		this.bookTitleArray = bookTitleArray;
		this.bookAuthorArray = bookAuthorArray;
		this.bookNumberArray = bookNumberArray;
		this.dueDateArray = dueDateArray;
		this.book1 = book1;
		this.book2 = book2;
		this.book3 = book3;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View inflatedView = LayoutInflater.from(parent.getContext()).inflate( R.layout.student_book_issue_card, parent, false );
		return new MyViewHolder( inflatedView );
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {

		// book1, book2 and book3 each come from their own list at the same index as the title, so
		// all three lists must line up with bookTitleArray.
		holder.book1.setText(book1.get(position));
		holder.book2.setText(book2.get(position));
		holder.book3.setText(book3.get(position));

		holder.bookTitle.setText(bookTitleArray.get(position));

		holder.bookAuthor.setText(bookAuthorArray.get(position));

		// The book number text goes into the field named bookName, which is the view found by
		// R.id.book_number.
		holder.bookName.setText(bookNumberArray.get(position));

		holder.dueDate.setText(dueDateArray.get(position));
	}

	@Override
	public int getItemCount() {
		return bookTitleArray.size();
	}

	/**
	 * Caches the seven TextViews of a student_book_issue_card layout so that binding does not
	 * repeat the findViewById lookups.
	 */
	public class MyViewHolder extends  RecyclerView.ViewHolder{

		TextView bookTitle;
		TextView bookAuthor;
		TextView bookName;
		TextView dueDate;
		TextView book1;
		TextView book2;
		TextView book3;

	public MyViewHolder(View inflatedView) {
		super(inflatedView);

		bookTitle = (TextView) inflatedView.findViewById(R.id.book_title);
		bookAuthor = (TextView) inflatedView.findViewById(R.id.book_author_name);
		bookName = (TextView) inflatedView.findViewById(R.id.book_number);
		dueDate = (TextView) inflatedView.findViewById(R.id.book_due_date);
		book1 = (TextView) inflatedView.findViewById(R.id.book_1);
		book2 = (TextView) inflatedView.findViewById(R.id.book_2);
		book3 = (TextView) inflatedView.findViewById(R.id.book_3);
	}
}

}
