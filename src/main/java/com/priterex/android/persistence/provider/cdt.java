/*
 * Holds the name prefix ArtilceProvider joins into its provider names.
 */
package com.priterex.android.persistence.provider;

public class cdt
{
    public static final String PACKAGE = "com.priterex";
}
