package com.norbeto.activity;

import com.norbeto.entity.CityHospital;

import java.util.ArrayList;

/**
 * Fixes the type argument ArrayList<CityHospital> in a subclass of com.google.gson.c.a.
 */
class BindCardCityListToken extends com.google.gson.c.a<ArrayList<CityHospital>>
{
    final BindShiMingCardAtivity activity;
    BindCardCityListToken(BindShiMingCardAtivity activity)
    {
        this.activity = activity;
    }

}
