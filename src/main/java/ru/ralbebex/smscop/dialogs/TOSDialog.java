/*
 * Shows the terms-of-service layout in a dialog with agree and disagree buttons and reports the
 * choice to the hosting activity. Both listeners cast getActivity() to TOSCallBack, so the
 * activity must implement it; the buttons do not call the callback stored through newInstance or
 * setCallBack. Each button dismisses the dialog after its callback returns.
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

public class TOSDialog extends SherlockDialogFragment {
	// call back interface
	public interface TOSCallBack {
		void agree();

		void disagree();
	}

	// call back obj
	private TOSCallBack mCallback;

	// set call back obj
	public TOSDialog setCallBack(TOSCallBack callBack) {
		mCallback = callBack;
		return this;
	}

	// factory
	public static TOSDialog newInstance(TOSCallBack callback) {
		// setCallBack returns this, so the factory can return its result directly.
		return new TOSDialog().setCallBack(callback);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// set view
		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_tos, null);
		// builder
		AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
		builder.setView(view);
		// set Title, setPositive&Negative buttons
		builder.setTitle(getActivity().getString(R.string.dialog_tos_title))
				.setPositiveButton(getActivity().getString(R.string.dialog_tos_agree), new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						((TOSCallBack) getActivity()).agree();
						// The callback runs before the dialog is removed, while the fragment is
						// still attached to the activity.
						dismiss();
					}
				})
				.setNegativeButton(getActivity().getString(R.string.dialog_tos_disagree), new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((TOSCallBack) getActivity()).disagree();
						dismiss();
					}
				});

		return builder.create();
	}
}
