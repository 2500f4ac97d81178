/*
 * Captures ArrayList<SickInfo> as a Gson TypeToken, so JSON arrays parse into typed SickInfo
 * lists.
 */
package com.norbeto.activity;

import com.google.gson.reflect.TypeToken;
import com.norbeto.entity.SickInfo;

import java.util.ArrayList;

class SickInfoListToken extends TypeToken<ArrayList<SickInfo>>{
	final CaseFileMoreCallback owner;
	SickInfoListToken(CaseFileMoreCallback owner){
		this.owner = owner;
	}
}
