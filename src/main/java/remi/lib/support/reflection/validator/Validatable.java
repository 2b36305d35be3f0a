/*
 * Declares the per-field rules FormValidator reads at runtime: view kind, length bounds, trimming,
 * an email check through inputType, a required prefix, an integer range, optionality, check order
 * and the message resource to report.
 */
package remi.lib.support.reflection.validator;

import android.text.InputType;

import androidx.annotation.IntDef;
import androidx.annotation.StringRes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Validatable {

    @Types
    int type() default EDIT_TEXT;

    int minimumLength() default 0;

    boolean trim() default true;

    @StringRes
    int errorMessage() default 0;

    int inputType() default InputType.TYPE_CLASS_TEXT;

    int intRangeMin() default 0;

    int intRangeMax() default 0;

    boolean optional() default false;

    /**
     * The default -1 leaves length unbounded, since FormValidator applies the maximum only when it
     * exceeds minimumLength.
     */
    int maximumLength() default -1;

    String startsWith() default "";

    int order() default 1;

    int EDIT_TEXT = 1;
    int TEXT_INPUT_LAYOUT = 2;

    @IntDef({EDIT_TEXT, TEXT_INPUT_LAYOUT})
    @Retention(RetentionPolicy.SOURCE)
    @interface Types {
    }

}
