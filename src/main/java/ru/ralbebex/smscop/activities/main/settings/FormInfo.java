/*
 * Backs the profile pane with seven EditTexts bound in initMe, which ISetting.initialize calls, so
 * refresh and save work only after initialize has run. Each watcher stores the field's full text
 * on every edit, so the stored profile follows typing without an explicit save. Because setText
 * also fires onTextChanged, refresh writes each loaded value straight back under its own key.
 */
package ru.ralbebex.smscop.activities.main.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.datastorage.UserInfoStorage;

/**
 * The profile tab. Each field writes to UserInfoStorage on every text change, refresh loads the
 * fields back, and save writes all of them again, each field under its UserInfoStorage key.
 */
public class FormInfo extends ISetting {

	/**
	 * These fields are public so code outside the pane can read the values; all seven are null
	 * until initMe runs.
	 */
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
		// onTextChanged receives the whole current text, not just the change, so each keystroke
		// overwrites URL_v2 with the full value. The other two callbacks are required by
		// TextWatcher and do nothing.
		mUrl.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				UserInfoStorage.setProperty(App.getContext(), s.toString(),
						UserInfoStorage.URL_v2);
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
		// The phone number follows the same pattern and is stored under PHONE_NUMBER.
		mPhoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				UserInfoStorage.setProperty(App.getContext(), s.toString(),
						UserInfoStorage.PHONE_NUMBER);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The settings_first_name view is stored under NAME.
		mName = (EditText) getView().findViewById(R.id.settings_first_name);
		mName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				UserInfoStorage.setProperty(App.getContext(), s.toString(),
						UserInfoStorage.NAME);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Last and middle names follow the same per-keystroke pattern, under LAST_NAME and
		// MIDDLE_NAME.
		mLastName = (EditText) getView().findViewById(R.id.settings_last_name);
		mLastName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				UserInfoStorage.setProperty(App.getContext(), s.toString(),
						UserInfoStorage.LAST_NAME);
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
						UserInfoStorage.MIDDLE_NAME);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Email and address also write on every change, to EMAIL and ADDRESS.
		mEmail = (EditText) getView().findViewById(R.id.settings_email);
		mEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				UserInfoStorage.setProperty(App.getContext(), s.toString(),
						UserInfoStorage.EMAIL);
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
						UserInfoStorage.ADDRESS);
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

	/**
	 * Loads each field from UserInfoStorage. The order does not matter, because each setText
	 * triggers only the watcher for its own key, which rewrites the value just read.
	 */
	@Override
	protected void refresh() {
		mUrl.setText(UserInfoStorage.getProperty(App.getContext(),
				UserInfoStorage.URL_v2));
		mPhoneNumber.setText(UserInfoStorage.getProperty(App.getContext(),
				UserInfoStorage.PHONE_NUMBER));
		mLastName.setText(UserInfoStorage.getProperty(App.getContext(),
				UserInfoStorage.LAST_NAME));
		mMiddleName.setText(UserInfoStorage.getProperty(App.getContext(),
				UserInfoStorage.MIDDLE_NAME));
		mName.setText(UserInfoStorage.getProperty(App.getContext(),
				UserInfoStorage.NAME));
		mAddress.setText(UserInfoStorage.getProperty(App.getContext(),
				UserInfoStorage.ADDRESS));
		mEmail.setText(UserInfoStorage.getProperty(App.getContext(),
				UserInfoStorage.EMAIL));
	}

	/**
	 * Writes the current text of all seven fields at once, including any field whose watcher never
	 * fired because it was not edited.
	 */
	public void save() {
		UserInfoStorage.setProperty(App.getContext(), mUrl.getText()
				.toString(), UserInfoStorage.URL_v2);

		UserInfoStorage.setProperty(App.getContext(), mPhoneNumber.getText()
				.toString(), UserInfoStorage.PHONE_NUMBER);

		UserInfoStorage.setProperty(App.getContext(), mName.getText()
				.toString(), UserInfoStorage.NAME);

		UserInfoStorage.setProperty(App.getContext(), mMiddleName.getText()
				.toString(), UserInfoStorage.MIDDLE_NAME);

		UserInfoStorage.setProperty(App.getContext(), mLastName.getText()
				.toString(), UserInfoStorage.LAST_NAME);

		UserInfoStorage.setProperty(App.getContext(), mEmail.getText()
				.toString(), UserInfoStorage.EMAIL);

		UserInfoStorage.setProperty(App.getContext(), mAddress.getText()
				.toString(), UserInfoStorage.ADDRESS);
	}
}
