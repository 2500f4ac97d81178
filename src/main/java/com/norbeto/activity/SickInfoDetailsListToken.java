/*
 * Gson type token whose getType() yields ArrayList<SickInfo>, used by CaseFileDetailsCallback to
 * parse the data array; the stored callback is only kept.
 */
package com.norbeto.activity;

import com.norbeto.entity.SickInfo;

import java.util.ArrayList;

class SickInfoDetailsListToken extends com.google.gson.reflect.TypeToken<ArrayList<SickInfo>> {
    final CaseFileDetailsCallback callback;

    SickInfoDetailsListToken(CaseFileDetailsCallback caseFileDetailsCallback) {
        callback = caseFileDetailsCallback;
    }
}
