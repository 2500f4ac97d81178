package com.norbeto.net;

/**
 * fromJsonWithTypeToken passes what getType() returns on an instance of this class straight to Gson as
 * the target type.
 */
class AnyTypeToken extends com.google.gson.reflect.TypeToken<Object> {}
