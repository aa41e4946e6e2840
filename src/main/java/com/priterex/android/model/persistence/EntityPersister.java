/*
 * Persistence contract for one entity type behind a content Uri, covering lookup by Id, insert and
 * bulk insert, update, a deleted flag, permanent removal, Cursor mapping and trash emptying.
 */
package com.priterex.android.model.persistence;

import android.database.Cursor;
import android.net.Uri;

import com.priterex.android.core.model.Entity;
import com.priterex.android.core.model.Id;

import java.util.Collection;

public interface EntityPersister<T extends Entity> {

	T findById(Id id);

	Uri insert(T entity);

	void update(T entity);

	boolean deletePermanently(Id id);

	void bulkInsert(Collection<T> bulk);

	boolean updateDeletedFlag(Id id, boolean value);

	Uri getContentUri();

	T read(Cursor cursor);

	String[] getFullProjection();

	int getPositionOfItemWithId(Cursor cursor, long id);

	int emptyTrash();

}
