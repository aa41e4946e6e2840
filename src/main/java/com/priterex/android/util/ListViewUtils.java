/*
 * Utility class with no members.
 */
package com.priterex.android.util;

public class ListViewUtils {
}
