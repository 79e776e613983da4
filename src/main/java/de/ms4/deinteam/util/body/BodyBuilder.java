package de.ms4.deinteam.util.body;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON request body. The subclasses add named setters; {@code put} throws no checked exception,
 * and a null value removes the key.
 */
public class BodyBuilder extends JSONObject {

    /**
     * Creates an empty body.
     */
    public BodyBuilder() {
        super();
    }

    @Override
    public BodyBuilder put(String name, long value) {
        return put(name, (Object) value);
    }

    @Override
    public BodyBuilder put(String name, double value) {
        return put(name, (Object) value);
    }

    @Override
    public BodyBuilder put(String name, int value) {
        return put(name, (Object) value);
    }

    @Override
    public BodyBuilder put(String name, boolean value) {
        return put(name, (Object) value);
    }

    /**
     * Puts the value, or removes the key when it is null.
     *
     * @throws IllegalArgumentException for a name that is null or a number that is not finite
     */
    @Override
    public BodyBuilder put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
