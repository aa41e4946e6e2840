/*
 * Content provider for the article table in the cdt_app database, with all behaviour inherited
 * from AbstractCollectionProvider. The constructor passes it the database, authority, collection
 * name, table, update action, id column names, content Uri and needed columns, then sets the
 * default sort order. ArticleMessage holds the column names and the Uri that clients use.
 */
package com.priterex.android.persistence.provider;

import android.net.Uri;

/**
 * Names derive from cdt.PACKAGE: the authority is "com.priterex.articleprovider" and the update action
 * is "com.priterex.ARTICLE_UPDATE".
 */
public class ArtilceProvider extends AbstractCollectionProvider 
{
    public final static String UPDATE_INTENT = cdt.PACKAGE + ".ARTICLE_UPDATE";

    public final static String ID = "id";
    public final static String DATA_BASE = "cdt_app";
    private final static String AUTHORITY = cdt.PACKAGE + "." + "articleprovider";
    /**
     * Joined with an underscore, not a dot, so it becomes "com.priterex_ARTICLE_SELECT".
     */
    private static final String URL_COLLECTION_NAME = cdt.PACKAGE + "_" + "ARTICLE_SELECT";
    public final static String ARTICLE_TABLE_NAME = "article";

    public ArtilceProvider() {
        super(DATA_BASE, AUTHORITY, URL_COLLECTION_NAME,
                ARTICLE_TABLE_NAME, UPDATE_INTENT, ID, "_id",
                ArticleMessage.CONTENT_URI, true, ArticleMessage.ALL_NEEDED_COLUMNS);
        // Set after super returns, so it replaces any default the base class had set, and rows
        // come back in ascending _id order.
        setDefaultSortOrder(ArticleMessage.DEFAULT_SORT_ORDER);
    }

    static public final class ArticleMessage implements QuestionTable
    {
        public final static String _ID = "_id";
        public final static String TITLE = "title";
        public final static String LBBH = "lbbh";
        public final static String XH = "xh";
        public final static String FBRQ = "fbrq";
        public final static String IS_NEW = "is_new";

        public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + URL_COLLECTION_NAME);
        public static final String DEFAULT_SORT_ORDER = "_id ASC";
        public final static String[] FULL_PROJECTION = {_ID, TITLE, LBBH, FBRQ, XH, IS_NEW};
        /**
         * Lists the same six columns in the same order as FULL_PROJECTION.
         */
        public final static String[] ALL_NEEDED_COLUMNS = {_ID, TITLE, LBBH, FBRQ, XH, IS_NEW};

    }
}
