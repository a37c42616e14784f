/*
 * Hosts two settings panes, FormInfo at index 0 and GeneralInfo at index 1, switched by a
 * segmented radio group. onActivityCreated binds each pane to its root view in the inflated layout
 * and registers this fragment as the group's listener. onStart then replays the checked button, so
 * the matching pane is shown on every start.
 */
package ru.ralbebex.smscop.activities.main.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import ru.ralbebex.smscop.App;
import ru.ralbebex.smscop.R;
import ru.ralbebex.smscop.segmentedcontrol.SegmentedRadioGroup;
import ru.ralbebex.smscop.tables.blacklist.BlackListTable;
import ru.ralbebex.smscop.widgets.STextView;

public class SettingsFragment extends Fragment implements
		android.widget.RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "[hwl]SettingsFragment";

	private ISetting[] mScreens = new ISetting[2];

	private STextView mHeadline;

	private SegmentedRadioGroup mSegmentedControl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.settings, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mScreens[0] = new FormInfo().initialize(
				getView().findViewById(R.id.settings_profileRoot), this);

		mScreens[1] = new GeneralInfo().initialize(
				getView().findViewById(R.id.settings_generalRoot), this);

		mSegmentedControl = (SegmentedRadioGroup) getView().findViewById(
				R.id.settings_switcher);
		mSegmentedControl.setOnCheckedChangeListener(this);

		mHeadline = (STextView) getView().findViewById(
				R.id.settings_tab_headlabel);
	}

	private void updateHeadline() {
		App.getInstance().getDB().getTableByName(BlackListTable.NAME);
	}

	@Override
	public void onStart() {
		super.onStart();

		// onCheckedChanged does not use the radio group argument, so null is passed.
		// onActivityCreated has already run by now, so mScreens and mSegmentedControl are set.
		onCheckedChanged(null, mSegmentedControl.getCheckedRadioButtonId());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		// One pane is shown and the other hidden. An id that matches neither case, such as -1 when
		// nothing is checked, leaves both panes as they were.
		switch (id) {
		case R.id.settings_switcher_profile: {
			mScreens[0].showMe();
			mScreens[1].hideMe();
			mScreens[0].refresh();
			break;
		}
		case R.id.settings_switcher_info: {
			mScreens[0].hideMe();
			mScreens[1].showMe();
			mScreens[1].refresh();
			break;
		}
		default:
			break;
		}

	}
}
