/*
 * Stand-in for Firebase Realtime Database: a snapshot's Node (reached as DataSnapshot.a.m).
 * getValue() gives a fresh copy of the raw value: maps as HashMap, or as List when every key is a
 * small non-negative integer (as the real client does), leaves as Long, Double, String, Boolean.
 */
package c.d.b.s.t;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Node {
    final Object value;

    Node(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return export(value);
    }

    private static Object export(Object value) {
        if (!(value instanceof Map)) return value;
        Map<?, ?> children = (Map<?, ?>) value;
        Map<String, Object> map = new HashMap<>();
        boolean array = true;
        int maxKey = 0;
        for (Map.Entry<?, ?> entry : children.entrySet()) {
            String key = (String) entry.getKey();
            map.put(key, export(entry.getValue()));
            Integer index = key.length() > 1 && key.charAt(0) == '0' ? null : QuerySpec.intKey(key);
            if (index == null || index < 0) array = false;
            else maxKey = Math.max(maxKey, index);
        }
        if (!array || maxKey >= 2 * children.size()) return map;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i <= maxKey; i++) list.add(map.get(String.valueOf(i)));
        return list;
    }
}
