/*
 * Fixes the ArrayList<CaseFile> type argument so CaseFileCallback can pass the full generic type
 * to the JSON parser.
 */
package com.norbeto.activity;

import com.norbeto.entity.CaseFile;

import java.util.ArrayList;

/**
 * 病例列表
 */
class CaseFileListToken extends com.google.gson.reflect.TypeToken<ArrayList<CaseFile>>
{
    final CaseFileCallback owner;
    CaseFileListToken(CaseFileCallback owner)
    {
        this.owner = owner;
    }

}
