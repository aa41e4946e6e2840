/*
 * Class with no fields or methods; its instances carry no state.
 */
package com.priterex.android.core.model;

public class Id {
}
