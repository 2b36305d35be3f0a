/*
 * Builds a key-to-value map from an object's fields marked with Mappable, including inherited
 * fields found through ReflectionHelper. For each marked field holding an EditText it reads the
 * current text, trims it when the annotation asks, and stores it under the annotation's key. The
 * NullValuePolicy passed to generate decides what a missing value becomes before the entry is
 * written.
 */
package remi.lib.support.reflection.map;

import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.HashMap;

import remi.lib.support.reflection.ReflectionHelper;

public class FieldMapGenerator {

    private Object source;
    /**
     * A key is written for a non-null value; a null value is written only when this flag is set.
     */
    private boolean importNullValuesToo = false;

    public FieldMapGenerator(Object source) {
        this.source = source;
    }

    public HashMap<String, Object> generate(NullValuePolicy nullValuePolicy) {

        HashMap<String, Object> mappingData = new HashMap<>();

        // Subclass fields come before superclass fields, so if two fields share a key the later
        // superclass value replaces the earlier one in the map.
        for (Field field : ReflectionHelper.getAllFields(source.getClass())) {
            field.setAccessible(true);
            if (field.isAnnotationPresent(Mappable.class)) {
                Mappable mappable = field.getAnnotation(Mappable.class);
                Object data = null;
                switch (mappable.fieldType()) {
                    case Mappable.EDIT_TEXT: {
                        try {
                            EditText editText = (EditText) field.get(source);
                            CharSequence input = editText.getText();
                            if (mappable.trim())
                                input = input.toString().trim();
                            data = input;
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }

                // data stays null for an unrecognised fieldType or a failed field read; NONE keeps
                // it null so the key is skipped, EMPTY_STRING replaces it with an empty string so
                // the key is kept.
                if (data == null)
                    data = nullValuePolicy.transform(data);

                if (data == null && importNullValuesToo)
                    mappingData.put(mappable.key(), data);
                else if (data != null)
                    mappingData.put(mappable.key(), data);

            }
        }

        return mappingData;

    }

    public enum NullValuePolicy {
        NONE, EMPTY_STRING {
            @Override
            Object transform(Object object) {
                return "";
            }
        };

        Object transform(Object object) {
            return object;
        }
    }

}
