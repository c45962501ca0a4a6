/*
 * Lets the user tick up to five modes for the widget in a preference dialog, then saves the picks
 * to the mode table. onBindDialogView opens ModeDB and reads each mode's name, id and mode_widget
 * flag into arrays indexed by list position. It also seeds chosen with the flagged positions.
 * ListClickListener moves positions between chosen and cancel, and ListAdapter draws each row's
 * checkbox from chosen. On the positive button, onClick writes the flags back, fills up to five
 * flagged modes, closes the database and sends a widget-update broadcast; it relies on the fields
 * set by onBindDialogView.
 */
package cn.brirovia.SSM.international;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WidgetSelect extends DialogPreference {
	private Context context;
	private int[] ids;
	/**
	 * The mode_widget value of each row, indexed like ids; read only while seeding chosen.
	 */
	private int[] selects;
	ModeDB modedb;
	/**
	 * List positions now ticked, seeded from the stored flags and held to five by the click
	 * listener.
	 */
	private List<Integer> chosen;
	/**
	 * Positions unticked during this dialog, to be written back as 0; a position leaves this list
	 * when ticked again.
	 */
	private List<Integer> cancel;
	private ListAdapter adapter;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			int i=0;
			// chosen and cancel hold list positions, so ids maps each one back to its mode_id. A
			// position is never in both lists, so the order of the two loops does not change the
			// result.
			for (; i < chosen.size(); i++) {
				ContentValues values=new ContentValues();
				values.put("mode_widget", 1);
				modedb.update(values,ids[chosen.get(i)]);
			}
			
			for (i = 0; i < cancel.size(); i++) {
				ContentValues values=new ContentValues();
				values.put("mode_widget", 0);
				modedb.update(values,ids[cancel.get(i)]);
			}
			// After the writes, flagged rows are counted, and if there are fewer than five,
			// unflagged rows are flagged in cursor order until there are five. Example: three
			// ticks give count 3, so the first two mode_widget=0 rows are set to 1 and the loop
			// breaks at 5.
			Cursor cursor=modedb.select("mode_widget=1");
			int count=cursor.getCount();
			cursor.close();
			if (count<5) {
				cursor=modedb.select("mode_widget=0");
				while (cursor.moveToNext()) {
					if (count==5) {
						break;
					}
					int id=cursor.getInt(cursor.getColumnIndex("mode_id"));
					ContentValues values=new ContentValues();
					values.put("mode_widget", 1);
					modedb.update(values, id);
					count++;
				}
				cursor.close();
			}
			modedb.close();
			// Sent only after every write, so whatever handles the broadcast reads the final
			// flags.
			Intent intent=new Intent("cn.brirovia.SSM.widgetupdate");
			context.sendBroadcast(intent);
			break;
		}
		
	}
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		// A new ModeDB is made on every bind; onClick reuses this field, so the dialog must be
		// bound before its button is handled.
		modedb=new ModeDB(context, null,null, 1);
		Cursor cursor = modedb.select();
		// With no modes, the list is left without an adapter or click listener, and nothing is
		// chosen or cancelled.
		if (cursor.getCount()==0) {
			chosen=new LinkedList<Integer>();
			cancel=new ArrayList<Integer>();
			cursor.close();
			return;
		}
		String modeName[];
		modeName=new String[cursor.getCount()];
		ids=new int[cursor.getCount()];
		selects=new int[cursor.getCount()];
		cancel=new ArrayList<Integer>();
		ListView ls = (ListView) view.findViewById(R.id.lsitview);
		// A transparent cache colour hint keeps the list from painting a solid background while it
		// scrolls.
		ls.setCacheColorHint(Color.parseColor("#00000000"));
		chosen=new LinkedList<Integer>();
		// Name, id and flag share index i, so onClick turns a list position into its mode id
		// through ids[i].
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			modeName[i]=cursor.getString(cursor.getColumnIndex("mode_name"));
			ids[i]=cursor.getInt(cursor.getColumnIndex("mode_id"));
			selects[i]=cursor.getInt(cursor.getColumnIndex("mode_widget"));
			// Every stored pick counts, drawn or not, so a sixth is refused.
			if (selects[i]==1) {
				chosen.add(i);
			}
		}
		adapter = new ListAdapter(context, modeName);
		ls.setAdapter(adapter);
		ListClickListener cls = new ListClickListener();
		ls.setOnItemClickListener(cls);
		cursor.close();
	}
	public WidgetSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.dialoglayout);
		this.context=context;
		
		
	}
	/**
	 * List适配器
	 */
	class ListAdapter extends BaseAdapter {

		private String[] names;

		private Context context;

		public ListAdapter(Context context, String[] names) {
			this.context = context;
			this.names = names;
		}

		public int getCount() {
			return names.length;
		}

		public Object getItem(int position) {
			return names[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is inflated on each call instead of reusing convertView, so the checkbox keeps
		 * its layout state unless the position is in chosen.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
					context).inflate(R.layout.listitem, null);
			TextView txt = (TextView) layout.findViewById(R.id.listText);
			CheckBox listbox = (CheckBox) layout.findViewById(R.id.list_checkbox);
			txt.setText(names[position]);
			for (int i = 0; i < chosen.size(); i++) {
				if (position == chosen.get(i)) {
					listbox.setChecked(true);
				}
			}
			return layout;
		}

	}

	/**
	 * List点击事件
	 */

	class ListClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Tapping a ticked row moves it to cancel. Tapping an unticked row adds it, unless
			// five are already chosen (size above 4); then a toast is shown and nothing changes.
			if (chosen.contains(position)){
				chosen.remove((Integer)position);
				cancel.add(position);
			} else {
				if (chosen.size()>4) {
					ShowMessage.ShowToast(context, R.string.widgetfull);
					return;
				} else {
					chosen.add(position);
					// a reselected item is no longer pending removal
					cancel.remove((Integer)position);
				}
			}
			// Redraws the rows so the checkboxes match chosen.
			adapter.notifyDataSetChanged();
		}

	}
}
