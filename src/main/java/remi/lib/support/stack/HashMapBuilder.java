/*
 * Fills a String-keyed map through chained calls; getHashMap returns the same instance the builder
 * keeps filling.
 */
package remi.lib.support.stack;

import java.util.HashMap;

public class HashMapBuilder {

    private HashMap<String, Object> map = new HashMap<>();

    public HashMapBuilder add(String key, Object value) {
        map.put(key, value);
        return this;
    }

    /**
     * Skips the entry when either key or value is null, leaving any existing entry for that key
     * unchanged.
     */
    public HashMapBuilder addSkipNull(String key, Object value) {
        if (value == null || key == null)
            return this;
        map.put(key, value);
        return this;
    }

    public HashMap<String, Object> getHashMap() {
        return map;
    }
}
