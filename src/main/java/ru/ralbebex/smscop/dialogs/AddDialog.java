/*
 * Dialog fragment that asks for one line of text and hands it to an AddDialogCallbacks listener
 * when the add button is pressed. The callback and title are held in fields. Only the title
 * survives recreation, through onSaveInstanceState, and onCreateDialog then attaches the hosting
 * activity as the callback.
 */
package ru.ralbebex.smscop.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockDialogFragment;

import ru.ralbebex.smscop.R;

public class AddDialog extends SherlockDialogFragment {

	private AddDialogCallbacks mCallback;
	private String mTitle;
	private AlertDialog mDialog;
	private EditText mEditText;

	private static final String KEY_TITLE = "title";

	/**
	 * Use this factory so the callback and title are set before onCreateDialog reads them. A
	 * dialog that the system recreates keeps its title and takes its activity as the callback.
	 */
	public static AddDialog newInstance(String title, AddDialogCallbacks callback) {
		AddDialog result = new AddDialog();
		// setTitle returns void, so it has to end the chain.
		result.setCallback(callback).setTitle(title);
		return result;
	}

	public AddDialog setCallback(AddDialogCallbacks callback) {
		mCallback = callback;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mTitle = savedInstanceState.getString(KEY_TITLE);
			// After recreation the hosting activity must implement AddDialogCallbacks, or this
			// cast throws ClassCastException.
			mCallback = (AddDialogCallbacks) getActivity();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_add, null);
		// Kept in a field because the positive button reads the text only when it is clicked.
		mEditText = (EditText) rootView.findViewById(R.id.dialog_add_inputfield);
		builder.setView(rootView);
		builder.setTitle(mTitle);
		builder.setPositiveButton(getActivity().getText(R.string.dialog_add_add), new OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// The raw text is passed on untrimmed, so empty input arrives as an empty string.
				mCallback.onPositive(mEditText.getText().toString());
			}

		}).setNegativeButton(getActivity().getText(R.string.dialog_add_cancel), new OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}

		});
		return builder.create();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the title is stored; the callback is recovered from the activity in onCreateDialog
		// instead.
		outState.putString(KEY_TITLE, mTitle);
	}

	public interface AddDialogCallbacks {
		/**
		 * Ok button was pressed.
		 * 
		 * @param phone Inserted phone
		 */
		void onPositive(String phone);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

}
