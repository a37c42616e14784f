package ru.ralbebex.smscop.activities.main.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.datastorage.UserInfoStorage;

/**
 * The profile tab. Each field writes to UserInfoStorage on every text change, refresh loads the
 * fields back, and save writes all of them again. Each field's key string must be identical in
 * initMe, refresh and save. Changing a key leaves the values stored under the old key unread.
 */
public class FormInfo extends ISetting {

	public EditText mUrl;

	public EditText mPhoneNumber;

	public EditText mName;

	public EditText mMiddleName;

	public EditText mLastName;

	public EditText mEmail;

	public EditText mAddress;

	@Override
	protected void initMe() {
		mUrl = (EditText) getView().findViewById(R.id.settings_url);
		mUrl.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// onTextChanged also fires for the setText calls in refresh, so loading a value
				// writes that same value back under its key.
				UserInfoStorage.setProperty(App.getContext(), s.toString(),
						"URLCHICK_NEW_AZZURE_HAHA_WOHOO_TRATATA");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mPhoneNumber = (EditText) getView().findViewById(
				R.id.settings_phonenumber);
		mPhoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The phone number is stored under this key. refresh and save use the same string,
				// and they must stay in step with it.
				UserInfoStorage.setProperty(App.getContext(), s.toString(),
						"com.idn.smscop.datastorage.USER_INFOACTUAL_VERSION");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mName = (EditText) getView().findViewById(R.id.settings_first_name);
		mName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				UserInfoStorage.setProperty(App.getContext(), s.toString(),
						"com.idn.smscop.datastorage.USER_INFONAME");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mLastName = (EditText) getView().findViewById(R.id.settings_last_name);
		mLastName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				UserInfoStorage.setProperty(App.getContext(), s.toString(),
						"com.idn.smscop.datastorage.USER_INFOLAST_NAME");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mMiddleName = (EditText) getView().findViewById(
				R.id.settings_middle_name);
		mMiddleName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				UserInfoStorage.setProperty(App.getContext(), s.toString(),
						"com.idn.smscop.datastorage.USER_INFOMIDDLE_NAME");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mEmail = (EditText) getView().findViewById(R.id.settings_email);
		mEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				UserInfoStorage.setProperty(App.getContext(), s.toString(),
						"com.idn.smscop.datastorage.USER_INFOEMAIL");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mAddress = (EditText) getView().findViewById(R.id.settings_address);
		mAddress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				UserInfoStorage.setProperty(App.getContext(), s.toString(),
						"com.idn.smscop.datastorage.USER_INFOADDRESS");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	protected void refresh() {
		// Each setText here triggers that field's watcher, which rewrites the key with the value
		// just read.
		mUrl.setText(UserInfoStorage.getProperty(App.getContext(),
				"URLCHICK_NEW_AZZURE_HAHA_WOHOO_TRATATA"));
		mPhoneNumber.setText(UserInfoStorage.getProperty(App.getContext(),
				"com.idn.smscop.datastorage.USER_INFOACTUAL_VERSION"));
		mLastName.setText(UserInfoStorage.getProperty(App.getContext(),
				"com.idn.smscop.datastorage.USER_INFOLAST_NAME"));
		mMiddleName.setText(UserInfoStorage.getProperty(App.getContext(),
				"com.idn.smscop.datastorage.USER_INFOMIDDLE_NAME"));
		mName.setText(UserInfoStorage.getProperty(App.getContext(),
				"com.idn.smscop.datastorage.USER_INFONAME"));
		mAddress.setText(UserInfoStorage.getProperty(App.getContext(),
				"com.idn.smscop.datastorage.USER_INFOADDRESS"));
		mEmail.setText(UserInfoStorage.getProperty(App.getContext(),
				"com.idn.smscop.datastorage.USER_INFOEMAIL"));
	}

	/**
	 * Writes all seven fields at once from their current text, using the same keys as the
	 * watchers.
	 */
	public void save() {
		UserInfoStorage.setProperty(App.getContext(), mUrl.getText()
				.toString(), "URLCHICK_NEW_AZZURE_HAHA_WOHOO_TRATATA");

		UserInfoStorage.setProperty(App.getContext(), mPhoneNumber.getText()
				.toString(), "com.idn.smscop.datastorage.USER_INFOACTUAL_VERSION");

		UserInfoStorage.setProperty(App.getContext(), mName.getText()
				.toString(), "com.idn.smscop.datastorage.USER_INFONAME");

		UserInfoStorage.setProperty(App.getContext(), mMiddleName.getText()
				.toString(), "com.idn.smscop.datastorage.USER_INFOMIDDLE_NAME");

		UserInfoStorage.setProperty(App.getContext(), mLastName.getText()
				.toString(), "com.idn.smscop.datastorage.USER_INFOLAST_NAME");

		UserInfoStorage.setProperty(App.getContext(), mEmail.getText()
				.toString(), "com.idn.smscop.datastorage.USER_INFOEMAIL");

		UserInfoStorage.setProperty(App.getContext(), mAddress.getText()
				.toString(), "com.idn.smscop.datastorage.USER_INFOADDRESS");
	}
}
