package com.android.easy.analysis.engine.util;

import java.util.HashMap;

/**
 * Named attributes of any type.
 */
public class TypedMap extends HashMap<String, Object> {
}
