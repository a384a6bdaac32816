/*
 * Stand-in for Firebase Realtime Database: CustomClassMapper (c.d.b.s.t.z0.o.a_2). b() reads a raw
 * value into a bean through its getters/setters (Jackson), as strictly as the real mapper: unknown
 * keys are ignored, but a number or boolean is not read into a String property, nor a string into a
 * number or boolean one. toPlain() turns what a write is given into the stored plain values.
 */
package c.d.b.s.t.z0.o;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.cfg.CoercionAction;
import com.fasterxml.jackson.databind.cfg.CoercionInputShape;
import com.fasterxml.jackson.databind.type.LogicalType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    static {
        MAPPER.coercionConfigFor(LogicalType.Textual)
                .setCoercion(CoercionInputShape.Integer, CoercionAction.Fail)
                .setCoercion(CoercionInputShape.Float, CoercionAction.Fail)
                .setCoercion(CoercionInputShape.Boolean, CoercionAction.Fail);
        MAPPER.coercionConfigFor(LogicalType.Integer).setCoercion(CoercionInputShape.String, CoercionAction.Fail);
        MAPPER.coercionConfigFor(LogicalType.Float).setCoercion(CoercionInputShape.String, CoercionAction.Fail);
        MAPPER.coercionConfigFor(LogicalType.Boolean)
                .setCoercion(CoercionInputShape.String, CoercionAction.Fail)
                .setCoercion(CoercionInputShape.Integer, CoercionAction.Fail);
    }

    /** convertToCustomClass */
    public static <T> T b(Object value, Class<T> type) {
        return value == null ? null : MAPPER.convertValue(value, type);
    }

    /**
     * Plain stored form of a written value: integral numbers as Long, others as Double, maps without
     * null entries (null when empty), lists as maps keyed "0", "1" ..., enums by name, beans
     * through their getters.
     */
    public static Object toPlain(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && Math.abs(number) < 9.2e18 ? (Object) (long) number : (Object) number;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Character) throw new IllegalArgumentException("Characters are not supported, please use Strings");
        Map<String, Object> children = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toPlain(entry.getValue());
                if (child != null) children.put((String) entry.getKey(), child);
            }
        } else if (value instanceof Collection) {
            int index = 0;
            for (Object item : (Collection<?>) value) {
                Object child = toPlain(item);
                if (child != null) children.put(String.valueOf(index), child);
                index++;
            }
        } else {
            return toPlain(MAPPER.convertValue(value, Map.class));
        }
        return children.isEmpty() ? null : children;
    }
}
