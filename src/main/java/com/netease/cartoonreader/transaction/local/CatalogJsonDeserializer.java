/*
 * Gson deserializer for JsonElement targets that passes each input element through unchanged,
 * keeping a reference to the ComicCatalog it was created for.
 */
package com.netease.cartoonreader.transaction.local;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

class CatalogJsonDeserializer implements JsonDeserializer<JsonElement> {
    final ComicCatalog owner;

    CatalogJsonDeserializer(ComicCatalog bHost) {
        owner = bHost;
    }

    @Override
    public JsonElement deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Delegates to a public method so the same pass-through logic can also be called directly.
        return deserializeElement(json, typeOfT, context);
    }

    public JsonElement deserializeElement(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Returns the same element instance; typeOfT and context are ignored.
        return json;
    }

}
