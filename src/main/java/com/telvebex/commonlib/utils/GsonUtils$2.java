package com.telvebex.commonlib.utils;

import com.google.gson.reflect.TypeToken;

/**
 * Captures the type Object and declares no members.
 */
class GsonUtils$2 extends TypeToken<Object> {}
