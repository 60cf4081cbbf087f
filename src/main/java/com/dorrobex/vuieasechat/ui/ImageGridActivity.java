/*
 * Queries the device's external video store and lists each video's file path in a plain list.
 * Tapping a row returns that video to the caller through setResult and finishes the activity. The
 * cursor stays open for the activity's lifetime, because both the adapter and the click handler
 * read from it.
 */
package com.dorrobex.vuieasechat.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/** Lists the device's videos; the tapped one is returned as the extras path and dur (seconds). */
public class ImageGridActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// _ID is in the projection because SimpleCursorAdapter needs an _id column, even though
		// only DATA is shown.
		final Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
				MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null, null);
		ListView listView = new ListView(this);
		listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
				new String[]{MediaStore.Video.Media.DATA}, new int[]{android.R.id.text1}, 0));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cursor.moveToPosition(position);
				// Columns follow the projection: 1 is the file path and 2 is the duration in
				// milliseconds. Integer division turns 90500 ms into 90 seconds.
				setResult(RESULT_OK, new Intent().putExtra("path", cursor.getString(1)).putExtra("dur", (int) (cursor.getLong(2) / 1000)));
				finish();
			}
		});
		setContentView(listView);
	}
}
