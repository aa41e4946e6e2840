/*
 * Empty parameter type passed to GenericTask, with no fields.
 */
package com.priterex.android.task;

public class TaskParams {
}
