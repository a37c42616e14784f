/*
 * Backs the general-info pane. refresh fills the headline with the blacklist size and the last
 * ban-list update time, and onClick sends each of the four buttons bound in initMe either to a
 * screen or to a share chooser.
 */
package ru.ralbebex.smscop.activities.main.settings;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.activities.fas.FasApplicationsListScreen;
import ru.ralbebex.smscop.activities.keywords.KeywordsScreen;
import ru.ralbebex.smscop.activities.lists.SpammersActivity;
import ru.ralbebex.smscop.datastorage.Storage;
import ru.ralbebex.smscop.tables.blacklist.BlackListTable;
import ru.ralbebex.smscop.utils.SMSCOPDateUtils;

public class GeneralInfo extends ISetting implements View.OnClickListener{

	private TextView mHeadline;
	
	private ImageButton mWebSites;
	private ImageButton mWatchBlackList;
	private ImageButton mBlackKeywords;
	private ImageButton mShareButton;
	private ImageButton mFasApplications;
	
	@Override
	protected void initMe() {
		mHeadline = (TextView) getView().findViewById(R.id.settings_tab_headlabel);
		
		mWatchBlackList = (ImageButton) getView().findViewById(R.id.settings_general_btn_lists);
		mWatchBlackList.setOnClickListener(this);
		
		mBlackKeywords = (ImageButton) getView().findViewById(R.id.settings_general_btn_keywords);
		mBlackKeywords.setOnClickListener(this);
		
		mShareButton = (ImageButton) getView().findViewById(R.id.settings_general_btn_share);
		mShareButton.setOnClickListener(this);
		
		mFasApplications = (ImageButton) getView().findViewById(R.id.settings_general_btn_fas);
		mFasApplications.setOnClickListener(this);
		
	}

	@Override
	protected void refresh() {
		// The blacklist table is fetched by name from the app database and cast, and its getCount
		// supplies the {count} value.
		BlackListTable blt = (BlackListTable) App.getInstance().getDB().
				getTableByName(BlackListTable.NAME);
		
		int count = blt.getCount();
		
		// The headline text comes from settings_db_info, which must contain the literal tokens
		// {date} and {count} for the values to appear.
		String info = getContext().getString(R.string.settings_db_info);
		
		// The latest ban-list timestamp is formatted by SMSCOPDateUtils before substitution.
		// replace swaps every occurrence of a token, so a template holding {count} twice shows the
		// number, for example 120, in both places.
		String latestUpdate = SMSCOPDateUtils.formatTimeStampString(Storage.BanlistDbInfo.getLatestTimestamp(App.getContext()));
		
		info = info.replace("{date}", latestUpdate);
		info = info.replace("{count}", String.valueOf(count));
		mHeadline.setText(info);
		
	}

	@Override
	public void onClick(View v) {
		// Each case matches one button id set up in initMe; a click from any other view does
		// nothing.
		switch(v.getId()){
		
		case R.id.settings_general_btn_lists: {
			Intent i = new Intent(getContext(), SpammersActivity.class);
			startActivity(i);
			break;
		}
		case R.id.settings_general_btn_fas: {
			Intent i = new Intent(getContext(), FasApplicationsListScreen.class);
			startActivity(i);
			break;
		}
		case R.id.settings_general_btn_keywords:{
			Intent i = new Intent(getContext(), KeywordsScreen.class);
			startActivity(i);
			break;
		}
		case R.id.settings_general_btn_share:{
			// Builds a plain-text send intent with subject and body from resources and wraps it in
			// a chooser titled share_using, so the user picks the app. NEW_TASK is set on the
			// inner intent.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
					getContext().getResources().getString(R.string.share_subj));
			sharingIntent.putExtra(Intent.EXTRA_TEXT,
					getContext().getResources().getString(R.string.share_body));
			startActivity(Intent.createChooser(sharingIntent,
					getContext().getResources().getString(R.string.share_using)));
			break;
		}
		}
		
	}
}
