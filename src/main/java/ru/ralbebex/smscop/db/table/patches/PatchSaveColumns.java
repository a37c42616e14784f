/*
 * Snapshots the table's column descriptors into one preference string the first time apply runs.
 * The string is stored under the patch's own name, .UPDATE_PATCH_SAVE_COLUMNS, while the base
 * class keeps its separate .APPLIED flag.
 */
package ru.ralbebex.smscop.db.table.patches;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;

import ru.ralbebex.smscop.db.table.ColumnDescriptor;
import ru.ralbebex.smscop.db.table.ColumnsPreferenceHolder;
import ru.ralbebex.smscop.db.table.CoreTable;

public class PatchSaveColumns extends BaseUpdatePatch {

	public PatchSaveColumns(CoreTable table) {
		super(table);
	}

	public String getPreferenceName() {
		return ".UPDATE_PATCH_SAVE_COLUMNS";
	}

	/**
	 * The class extends the raw base type, so getTable returns a raw CoreTable and this map
	 * assignment is unchecked.
	 */
	@SuppressWarnings("unchecked")
	public void applyImplementation(SharedPreferences sharedPreferences) {
		HashMap<String, ColumnDescriptor> map = getTable().getColumnDescriptors();
		// When the table returns no descriptor map nothing is written, but the patch is still
		// marked applied.
		if (map != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Descriptors are added in HashMap key order, which is unspecified.
			Iterator<String> iterator = map.keySet().iterator();
			ColumnsPreferenceHolder holder = new ColumnsPreferenceHolder();
			while (iterator.hasNext()) {
				String key = iterator.next();
				holder.add(map.get(key));
			}
			editor.putString(getPreferenceName(), holder.toString());
			editor.commit();
		}
	}

}
