/*
 * Gson TypeToken that captures ArrayList<Record> as a generic type, so JSON arrays can be
 * deserialised into a typed record list.
 */
package com.norbeto.activity;

import com.google.gson.reflect.TypeToken;
import com.norbeto.entity.Record;

import java.util.ArrayList;

class RecordListTypeToken extends TypeToken<ArrayList<Record>> {

    final RecordRefreshActivity activity;

    RecordListTypeToken(RecordRefreshActivity activity) {
        this.activity = activity;
    }
}
