/*
 * Gives Gson the generic type ArrayList<GuahaoPerson>, which it reads from this subclass's type
 * argument, for parsing the contact list reply.
 */
package com.norbeto.activity;

import com.google.gson.reflect.TypeToken;
import com.norbeto.entity.GuahaoPerson;

import java.util.ArrayList;

class GuahaoPersonListTypeToken extends TypeToken<ArrayList<GuahaoPerson>> {

    final GuahaoPersonListResponseHandler handler;

    GuahaoPersonListTypeToken(GuahaoPersonListResponseHandler handler) {

        this.handler = handler;

    }

}
