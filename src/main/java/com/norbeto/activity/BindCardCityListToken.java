package com.norbeto.activity;

import com.norbeto.entity.CityHospital;

import java.util.ArrayList;

/**
 * Fixes the type argument ArrayList<CityHospital> in a subclass of com.google.gson.reflect.TypeToken.
 */
class BindCardCityListToken extends com.google.gson.reflect.TypeToken<ArrayList<CityHospital>>
{
    final BindShiMingCardAtivity activity;
    BindCardCityListToken(BindShiMingCardAtivity activity)
    {
        this.activity = activity;
    }

}
