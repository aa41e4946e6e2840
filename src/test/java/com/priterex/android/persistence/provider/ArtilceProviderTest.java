/*
 * Exercises ArtilceProvider through the application's ContentResolver. The test inserts two
 * articles, queries all of them and one by item URI, updates and deletes by item URI, and checks
 * that the UPDATE_INTENT broadcasts carry the touched ids in order.
 */
package com.priterex.android.persistence.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.priterex.android.persistence.provider.ArtilceProvider.ArticleMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArtilceProviderTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = app.getContentResolver();

	/**
	 * Only the title varies, so the two rows can be told apart by title alone.
	 */
	private Uri insert(String title) {
		ContentValues values = new ContentValues();
		values.put(ArticleMessage.TITLE, title);
		values.put(ArticleMessage.LBBH, "01");
		values.put(ArticleMessage.FBRQ, "2014-09-08");
		values.put(ArticleMessage.XH, 1);
		values.put(ArticleMessage.IS_NEW, 1);
		return resolver.insert(ArticleMessage.CONTENT_URI, values);
	}

	/**
	 * Columns 1 and 5 of FULL_PROJECTION are read by position, so reordering that projection
	 * changes these strings.
	 */
	private List<String> titles(Uri uri) {
		List<String> titles = new ArrayList<String>();
		// try-with-resources closes the cursor even when reading throws.
		try (Cursor cursor = resolver.query(uri, ArticleMessage.FULL_PROJECTION, null, null, null)) {
			while (cursor.moveToNext()) {
				titles.add(cursor.getString(1) + " " + cursor.getInt(5));
			}
		}
		return titles;
	}

	private List<Long> broadcastIds() {
		List<Long> ids = new ArrayList<Long>();
		// The shadow records every broadcast the application sent; only UPDATE_INTENT ones are
		// kept.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (ArtilceProvider.UPDATE_INTENT.equals(intent.getAction())) {
				// A missing id extra reads as 0.
				ids.add(intent.getLongExtra(ArtilceProvider.ID, 0));
			}
		}
		return ids;
	}

	@Test
	public void articlesAreInsertedQueriedUpdatedAndDeleted() {
		Uri first = insert("交通管制通知");
		Uri second = insert("道路施工公告");
		assertEquals(List.of("交通管制通知 1", "道路施工公告 1"), titles(ArticleMessage.CONTENT_URI));
		assertEquals(List.of("道路施工公告 1"), titles(second));
		assertEquals("vnd.android.cursor.item/vnd.com.priterex.articleprovider.article",
				resolver.getType(second));

		ContentValues read = new ContentValues();
		read.put(ArticleMessage.IS_NEW, 0);
		// The item URI limits the update to the first row, so a selection matching only the second
		// title updates 0 rows.
		assertEquals(0, resolver.update(first, read, ArticleMessage.TITLE + " = ?", new String[] {"道路施工公告"}));
		// With no selection, the item URI updates its single row.
		assertEquals(1, resolver.update(first, read, null, null));
		assertEquals(1, resolver.delete(second, null, null));
		assertEquals(List.of("交通管制通知 0"), titles(ArticleMessage.CONTENT_URI));

		long id1 = ContentUris.parseId(first);
		long id2 = ContentUris.parseId(second);
		// Four broadcasts are expected, in order: both inserts, the update of the first row, and
		// the delete of the second; the 0-row update sent none.
		assertEquals(List.of(id1, id2, id1, id2), broadcastIds());
	}
}
