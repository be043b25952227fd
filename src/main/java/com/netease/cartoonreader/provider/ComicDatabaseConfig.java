/*
 * Gathers both content authorities and the names of every table that ComicDBHelper and
 * SubComicDBHelper create.
 */
package com.netease.cartoonreader.provider;

public class ComicDatabaseConfig {
	public static final String AUTHORITY_COMIC = ProviderAuthorities.AUTHORITY_COMIC;
	/**
	 * Lists the tables of both databases in one array; downloadinfo is a literal matching the
	 * literal in SubComicDBHelper, so the two must change together.
	 */
	public static final String[] TABLE_NAMES = new String[]{
		AccountTable.TABLE_NAME,
		ComicZipTable.TABLE_NAME,
		ComicSectionTable.TABLE_NAME,
		SubComicTable.TABLE_NAME,
		ComicCatalogTable.TABLE_NAME,
        ComicSearchTable.TABLE_NAME,
        "downloadinfo",
        DownloadCatalogTable.TABLE_NAME,
        ComicMarkTable.TABLE_NAME,
        ComicHistoryTable.TABLE_NAME,
        ComicActionTable.TABLE_NAME,
        ComicAssistTable.TABLE_NAME,
        PrivateMessageTable.TABLE_NAME,
        PayListTable.TABLE_NAME
	};

    public static final String AUTHORITY_COMIC_SUB = ProviderAuthorities.AUTHORITY_COMIC_SUB;
}
