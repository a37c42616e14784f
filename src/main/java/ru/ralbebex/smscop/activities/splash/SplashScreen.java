/*
 * Walks the user through start-up: terms of use, an optional phone number entry, a banlist
 * database update and then the launch of MainScreen. start checks whether the terms were accepted
 * and shows TOSDialog if not. The dialog's agree callback stores acceptance and calls start again,
 * while disagree closes the screen. Accepted terms post START to mHandler, which runs the update
 * on a worker thread and then steps through CHECKING_DB and NEXT on the main thread, changing the
 * status text each time. The save button posts REGISTER to store the number, separately from that
 * chain.
 */
package ru.ralbebex.smscop.activities.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.activities.main.MainScreen;
import ru.ralbebex.smscop.datastorage.Storage;
import ru.ralbebex.smscop.datastorage.UserInfoStorage;
import ru.ralbebex.smscop.dialogs.TOSDialog;
import ru.ralbebex.smscop.network.HttpRequests;
import ru.ralbebex.smscop.widgets.STextView;

/**
 * При помощи этой активити пользователь проходит основные этапы подключения.
 * 
 */
public class SplashScreen extends SherlockFragmentActivity implements
		View.OnClickListener, TextWatcher, TOSDialog.TOSCallBack {

	private static final String TAG = "SplashScreen";
	/**
	 * Fragment tag for the terms dialog, built from the class name.
	 */
	private static final String TOS_DIALOG = SplashScreen.class.getName()
			+ ".TOS_DIALOG";

	/**
	 * Status texts are loaded once in onCreate and shown by mHandler as each step begins.
	 */
	private String dbUpdate;
	private String dbUpdated;
	private String startingApp;
	/** TextView для изменения текста в зависимости от статуса работы. **/
	private TextView mTv;
	/** Поле телефонного номера. **/
	private EditText mETPN;
	/** Кнопка "Продолжить". **/
	private Button mBtnNext;
	
	
	/** Константы для Handler. */
	private static final int REGISTER = 0;
	/**
	 * START, CHECKING_DB and NEXT run in that order, with each step sending the next.
	 */
	private static final int START = 1;
	private static final int CHECKING_DB = 2;
	private static final int NEXT = 3;
	private static final int TOS_2 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(R.style.Theme_Tabber);
		setContentView(R.layout.splash);
		dbUpdate = getString(R.string.splash_dbUpdating);
		dbUpdated = getString(R.string.splash_dbUpdated);
		startingApp = getString(R.string.splash_starting);
		mTv = (STextView) findViewById(R.id.splashScreen_statusText);
		mETPN = (EditText) findViewById(R.id.splashScreen_phoneNumber);
		mBtnNext = (Button) findViewById(R.id.splashScreen_saveButton);
		mBtnNext.setOnClickListener(this);
		mETPN.addTextChangedListener(this);
		// Called from onCreate, so the terms check and, once accepted, the database update begin
		// as soon as the screen is created.
		start();
	}

	/**
	 * Проверяем, принял ли пользователь условия использования; если нет,
	 * показываем диалог с ними.
	 */
	private void start() {
		if(Storage.TOS.isAgree(this)) {
			mHandler.sendEmptyMessage(START);
		}else {
			TOSDialog.newInstance(this) .show(getSupportFragmentManager(),
				TOS_DIALOG);
		}
	}

	/**
	 * Created on the main thread, so messages sent from the update thread are handled there and
	 * may change the views.
	 */
	private final Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REGISTER:
				// The typed number becomes the user's phone, which User reads.
				UserInfoStorage.setProperty(SplashScreen.this, mETPN.getText().toString(), UserInfoStorage.PHONE_NUMBER);
				break;
			case START:
				mTv.setText(dbUpdate);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The network update runs off the main thread, and CHECKING_DB is sent
						// only after it returns.
						HttpRequests.BANLIST_DB.updateDb();
						mHandler.sendEmptyMessage(CHECKING_DB);
					}
				}).start();
				break;
			case CHECKING_DB:
				mTv.setText(dbUpdated);
				// CHECKING_DB moves straight on to NEXT, so the updated text is replaced almost at
				// once by the starting text.
				mHandler.sendEmptyMessage(NEXT);
				break;
			case NEXT:
				mTv.setText(startingApp);
				// запускаем основное приложение.
				Intent i = new Intent(getBaseContext(), MainScreen.class);
				startActivity(i);
				// и убиваем Splash
				finish();
				break;
			default:
				break;
			}
		};
	};

	/** Клики **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.splashScreen_saveButton:
			// Убираем блок с полем для телефона
			findViewById(R.id.splashScreen_userInfoBlock).setVisibility(
					View.GONE);
			// The number is saved through REGISTER after the input block is hidden, so the block
			// cannot be submitted again.
			mHandler.sendEmptyMessage(REGISTER);
			break;
		}
	}

	/** TexWatcher **/
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	/**
	 * Проверка на корректность номера только по длине.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// For example, ten typed characters enable the button and nine disable it; spaces and
		// other symbols count toward the length too.
		if (mETPN.getText().length() > 9)
			mBtnNext.setEnabled(true);
		else
			mBtnNext.setEnabled(false);
	}

	@Override
	public void agree() {
		// Acceptance is stored before start runs again, so start now takes the START branch and
		// later launches skip the dialog.
		Storage.TOS.set(this, true);
		start();
	}
	
	
	@Override
	public void disagree() {
		// Declining closes the splash without ever reaching MainScreen.
		finish();
	}


}
