package com.priterex.android.persistence.provider;

/**
 * The column names of a table that an AbstractCollectionProvider serves.
 */
public interface QuestionTable {
}
