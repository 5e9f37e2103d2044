package jp.co.zennolor.lumix_link.activity.picmate;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.json.JSONObject;

/**
 * A request body: toString() gives the JSON object whose keys are the request's own field names
 * (see WireFormat). Enums go as their codes, lists as arrays, and the pair sourceTypes/sourceValues
 * as "conditions"; a stream is not part of it.
 */
abstract class WireRequest {
    final PicMateController controller;

    WireRequest(PicMateController controller) {
        this.controller = controller;
    }

    @Override
    public String toString() {
        JSONObject json = WireFormat.body();
        for (Field field : getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || field.getName().startsWith("__")
                    || InputStream.class.isAssignableFrom(field.getType()) || field.getName().equals("sourceValues")) {
                continue;
            }
            try {
                field.setAccessible(true);
                Object value = field.get(this);
                if (field.getName().equals("sourceTypes")) {
                    Field values = getClass().getDeclaredField("sourceValues");
                    values.setAccessible(true);
                    WireFormat.put(json, "conditions", WireFormat.conditions((List) value, (List) values.get(this)));
                } else if (value instanceof List) {
                    WireFormat.put(json, field.getName(), WireFormat.array((List) value));
                } else if (value instanceof Enum) {
                    WireFormat.put(json, field.getName(), WireFormat.code(value));
                } else {
                    WireFormat.put(json, field.getName(), value);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return json.toString();
    }
}
