/*
 * List dialog that offers two actions on an item identified by a guid and reports the choice to a
 * DeleteDialogCallbacks listener. The guid, title and callback live only in fields set through
 * newInstance or the setters; nothing is saved to or restored from the instance state.
 */
package ru.ralbebex.smscop.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

import ru.ralbebex.smscop.R;

public class DeleteCancelDialog extends SherlockDialogFragment {

	private DeleteDialogCallbacks mCallback;
	private String mGuid;
	private String mTitle;

	public static DeleteCancelDialog newInstance(String guid, String title, DeleteDialogCallbacks callback) {
		DeleteCancelDialog result = new DeleteCancelDialog();
		// setTitle returns void, so it must come last in the chain.
		result.setGuid(guid).setCallback(callback).setTitle(title);
		return result;
	}

	public DeleteCancelDialog setGuid(String guid) {
		mGuid = guid;
		return this;
	}

	public DeleteCancelDialog setCallback(DeleteDialogCallbacks callback) {
		mCallback = callback;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(R.array.dialog_deletecancel, new OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Positions follow the entries of R.array.dialog_deletecancel: index 0 calls
				// onPositive, index 1 calls onNegative and then dismisses, and any other index
				// does nothing.
				switch (which) {
					case 0:
						mCallback.onPositive(mGuid);
						break;
					case 1:
						mCallback.onNegative(mGuid);
						dismiss();
						break;
				}
			}
		});
		// Without a title the builder shows the list alone.
		if (mTitle != null) {
			builder.setTitle(mTitle);
		}
		return builder.create();
	}

	public interface DeleteDialogCallbacks {

		void onPositive(String itemId);

		void onNegative(String itemId);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

}
