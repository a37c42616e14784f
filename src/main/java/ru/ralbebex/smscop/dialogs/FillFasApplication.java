/*
 * Dialog fragment that shows the dialog_fill_fas_application form and lets FormInfo fill and store
 * its fields. Each onCreateDialog builds a fresh FormInfo bound to the inflated view and to this
 * fragment. Both buttons save the form before acting, so cancelling also keeps entered data.
 */
package ru.ralbebex.smscop.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockDialogFragment;

import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.activities.main.settings.FormInfo;

public class FillFasApplication extends SherlockDialogFragment {

	private FFACallback mCallback;
	private String mTitle;
	/**
	 * Recreated in each onCreateDialog and then used by both button listeners and by save.
	 */
	private FormInfo formInfo;

	public static FillFasApplication newInstance(String title, FFACallback callback) {
		FillFasApplication result = new FillFasApplication();
		result.setCallback(callback).setTitle(title);
		return result;
	}

	public FillFasApplication setCallback(FFACallback callback) {
		mCallback = callback;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_fill_fas_application, null);

		formInfo = new FormInfo();
		formInfo.initialize(rootView, this);
		formInfo.showMe();

		builder.setView(rootView);
		builder.setTitle(mTitle);
		builder.setPositiveButton(getActivity().getText(R.string.dialog_fas_ready), new OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Saving comes first, so the data is stored before onPositive runs. The hosting
				// activity is notified rather than mCallback, and it must implement FFACallback or
				// the cast throws ClassCastException.
				formInfo.save();
				((FFACallback) getSherlockActivity()).onPositive();
			}

		}).setNegativeButton(getActivity().getText(R.string.dialog_add_cancel), new OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Cancel also stores the form before closing.
				save();
				dismiss();
			}

		});
		return builder.create();
	}

	private void save() {
		formInfo.save();// Save all info
	}

	public interface FFACallback {
		/**
		 * Ok button was pressed.
		 */
		void onPositive();
	}

	public void setTitle(String title) {
		mTitle = title;
	}

}
