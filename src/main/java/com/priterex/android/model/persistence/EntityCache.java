/*
 * Cache contract for entities, looked up by a single Id or a list of Ids.
 */
package com.priterex.android.model.persistence;

import com.priterex.android.core.model.Entity;
import com.priterex.android.core.model.Id;

import java.util.List;

public interface EntityCache<E extends Entity> {
	void flush();

	E findById(Id id);

	List<E> findById(List<Id> ids);

}
