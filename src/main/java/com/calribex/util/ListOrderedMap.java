package com.calribex.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 按加入顺序排列的表：可按键或按位置取值
 */
public class ListOrderedMap extends LinkedHashMap<String, String> {

    public String getValue(String key) {
        return get(key);
    }

    public String getValue(int position) {
        return getAllValueList().get(position);
    }

    public List<String> getAllValueList() {
        return new ArrayList<String>(values());
    }
}
