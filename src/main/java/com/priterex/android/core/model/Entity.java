/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.priterex.android.core.model;

public interface Entity {
}
