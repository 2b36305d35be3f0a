/*
 * Marks a field for FieldMapGenerator, kept at runtime so reflection can read its map key, view
 * kind and trimming choice.
 */
package remi.lib.support.reflection.map;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Mappable {

    String key();

    int fieldType() default EDIT_TEXT;

    boolean trim() default true;

    int EDIT_TEXT = 1;

}
