/*
 * Stand-in for Firebase Realtime Database: QuerySpec (Query.e()), a location plus its query
 * parameters, with the database's ordering rules. Children are ordered by the orderByChild value
 * (missing first, then false, true, numbers, strings, objects; ties by key) or, without one, by key
 * (keys that are 32-bit integers first, numerically, then the others as strings). startAt/endAt
 * bound that value (without orderByChild they bound the priority, which nothing here sets), then
 * limitToFirst/limitToLast keep the first or last children.
 */
package c.d.b.s.t;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public record QuerySpec(String path, String orderBy, boolean hasStart, Object start, boolean hasEnd, Object end,
                        int limit, boolean fromLast) {

    public static QuerySpec at(String path) {
        return new QuerySpec(path, null, false, null, false, null, 0, false);
    }

    public QuerySpec withOrder(String child) {
        return new QuerySpec(path, Repo.join("", child), hasStart, start, hasEnd, end, limit, fromLast);
    }

    public QuerySpec withStart(Object value) {
        return new QuerySpec(path, orderBy, true, value, hasEnd, end, limit, fromLast);
    }

    public QuerySpec withEnd(Object value) {
        return new QuerySpec(path, orderBy, hasStart, start, true, value, limit, fromLast);
    }

    public QuerySpec withLimit(int count, boolean last) {
        return new QuerySpec(path, orderBy, hasStart, start, hasEnd, end, count, last);
    }

    boolean isDefault() {
        return orderBy == null && !hasStart && !hasEnd && limit == 0;
    }

    /** What a value listener sees: the whole node, or for a query the selected children in order. */
    IndexedNode view(Object root) {
        Object node = Repo.valueAt(root, path);
        if (isDefault()) return IndexedNode.of(node);
        LinkedHashMap<String, Object> children = window(node);
        return new IndexedNode(children.isEmpty() ? null : children, new ArrayList<>(children.keySet()));
    }

    /** The children of node that the query selects, in its order. */
    LinkedHashMap<String, Object> window(Object node) {
        LinkedHashMap<String, Object> selected = new LinkedHashMap<>();
        if (!(node instanceof Map)) return selected;
        Map<?, ?> children = (Map<?, ?>) node;
        List<String> keys = new ArrayList<>();
        for (Object key : children.keySet()) {
            Object indexed = indexValue(children.get(key));
            if ((!hasStart || compareValues(indexed, start) >= 0) && (!hasEnd || compareValues(indexed, end) <= 0)) {
                keys.add((String) key);
            }
        }
        keys.sort((x, y) -> {
            int byValue = compareValues(indexValue(children.get(x)), indexValue(children.get(y)));
            return byValue != 0 ? byValue : compareKeys(x, y);
        });
        if (limit > 0 && keys.size() > limit) {
            keys = fromLast ? keys.subList(keys.size() - limit, keys.size()) : keys.subList(0, limit);
        }
        for (String key : keys) selected.put(key, children.get(key));
        return selected;
    }

    /** The value a child is ordered by: its orderByChild value, or its (always null) priority. */
    Object indexValue(Object child) {
        return orderBy == null ? null : Repo.valueAt(child, orderBy);
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        return value instanceof String ? 4 : 5;
    }

    static int compareValues(Object x, Object y) {
        int rankX = rank(x), rankY = rank(y);
        if (rankX != rankY) return Integer.compare(rankX, rankY);
        if (rankX == 3) {
            if (x instanceof Long && y instanceof Long) return Long.compare((Long) x, (Long) y);
            return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        }
        return rankX == 4 ? ((String) x).compareTo((String) y) : 0;
    }

    static int compareKeys(String x, String y) {
        Integer intX = intKey(x), intY = intKey(y);
        if (intX != null && intY != null) {
            int byInt = Integer.compare(intX, intY);
            return byInt != 0 ? byInt : Integer.compare(x.length(), y.length());
        }
        if (intX != null) return -1;
        if (intY != null) return 1;
        return x.compareTo(y);
    }

    /** The key as a 32-bit integer, or null. */
    static Integer intKey(String key) {
        if (!key.matches("-?[0-9]{1,10}")) return null;
        long number = Long.parseLong(key);
        return number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE ? (int) number : null;
    }
}
