/*
 * Gson TypeToken subclass capturing SectionInfo as its type, also holding the ComicCatalog that
 * creates it.
 */
package com.netease.cartoonreader.transaction.local;

import com.google.gson.reflect.TypeToken;
import com.netease.cartoonreader.transaction.data.SectionInfo;

class SectionInfoTypeToken extends TypeToken<SectionInfo> {
    final ComicCatalog owner;

    SectionInfoTypeToken(ComicCatalog bHost) {
        super();
        owner = bHost;
    }

}
