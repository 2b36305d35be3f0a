/*
 * Checks a form's annotated input fields against the rules declared in Validatable and stops at
 * the first failure. validate collects every Validatable field of the source object and its
 * superclasses, sorts them by order, then reads each field's EditText, directly or through a
 * TextInputLayout, and applies length, email, prefix and integer-range checks. A failure,
 * including any exception thrown while checking, goes to the optional ValidationListener through
 * performError and makes validate return false; true means every field passed.
 */
package remi.lib.support.reflection.validator;

import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import remi.lib.support.reflection.ReflectionHelper;
import remi.lib.support.utils.FlagHelper;
import remi.lib.support.utils.Logger;

public class FormValidator implements Logger {
    public static final int[] NO_RANG = new int[]{};
    private Object source;
    private ValidationListener validationListener;

    public FormValidator(Object source) {
        this.source = source;
    }

    /**
     * Returns on the first failing field, so the listener hears about at most one field per call
     * and later fields are not checked.
     */
    public boolean validate() {

        List<AnnotatedField> annotatedFields = new ArrayList<>();

        for (Field field : ReflectionHelper.getAllFields(source.getClass())) {

            field.setAccessible(true);
            if (field.isAnnotationPresent(Validatable.class)) {
                Validatable validatable = field.getAnnotation(Validatable.class);
                annotatedFields.add(new AnnotatedField(field, validatable));
            }

        }

        // Lower order values are checked first; Collections.sort is stable, so fields with equal
        // order keep the subclass-first order from getAllFields.
        Collections.sort(annotatedFields, (o1, o2) -> o1.validatable.order() - o2.validatable.order());

        for (int i = 0; i < annotatedFields.size(); i++) {

            AnnotatedField annotatedField = annotatedFields.get(i);
            Validatable validatable = annotatedField.validatable;

            View view = null;
            try {

                switch (validatable.type()) {
                    case Validatable.TEXT_INPUT_LAYOUT:
                    case Validatable.EDIT_TEXT: {

                        view = (View) annotatedField.field.get(source);
                        EditText editText;

                        // For TEXT_INPUT_LAYOUT the text comes from the layout's inner EditText,
                        // while the view reported on failure is still the layout itself.
                        if (validatable.type() == Validatable.EDIT_TEXT)
                            editText = (EditText) view;
                        else
                            editText = ((TextInputLayout) view).getEditText();

                        CharSequence input = editText.getText();

                        // A null text fails a required field; for an optional field the break
                        // leaves the switch and moves on to the next field.
                        if (input == null)
                            if (!validatable.optional())
                                return performError(annotatedField, view);
                            else {
                                break;
                            }
                        // Trimming happens before every length and content check, so "  ab "
                        // counts as length 2 when trim is true.
                        if (validatable.trim())
                            input = input.toString().trim();

                        // An empty optional field passes without the remaining checks; an empty
                        // required field goes on and fails only if a later rule rejects it, such
                        // as a minimumLength of 1.
                        if (input.length() == 0 && validatable.optional())
                            break;

                        // minimumLength defaults to 0, so this check cannot fail unless a minimum
                        // is set.
                        if (input.length() < validatable.minimumLength())
                            return performError(annotatedField, view);

                        // The maximum is enforced only when it exceeds minimumLength, so the
                        // default of -1 means no upper limit; with minimum 2 and maximum 5,
                        // "abcdef" fails.
                        if (validatable.maximumLength() > validatable.minimumLength() && input.length() > validatable.maximumLength())
                            return performError(annotatedField, view);

                        // The email pattern applies only when the annotation's inputType carries
                        // the email-address variation bit; the view's own input type is not
                        // consulted.
                        if (FlagHelper.isFlagSet(validatable.inputType(), InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) && !Patterns.EMAIL_ADDRESS.matcher(input).matches()) {
                            return performError(annotatedField, view);
                        }

                        String startWith = validatable.startsWith();

                        if (!startWith.isEmpty()) {
                            if (!input.toString().startsWith(startWith)) {
                                return performError(annotatedField, view);
                            }
                        }

                        // The integer range is active only when intRangeMax is above intRangeMin,
                        // so the default 0 to 0 disables it; with 1 to 10, "11" fails and "5"
                        // passes.
                        if (validatable.intRangeMax() > validatable.intRangeMin()) {

                            if (TextUtils.isEmpty(input))
                                return performError(annotatedField, view);

                            // Non-numeric text makes parseInt throw NumberFormatException, which
                            // the catch below turns into a failure for this field.
                            int number = Integer.parseInt(input.toString());

                            if (number < validatable.intRangeMin() || number > validatable.intRangeMax())
                                return performError(annotatedField, view);
                        }

                        break;
                    }

                }

            } catch (Throwable e) {
                // Any Throwable, such as a ClassCastException from a type setting that does not
                // match the field's view, is reported as this field's failure with the exception
                // attached; view is still null if the field read itself failed.
                return performError(annotatedField, view, e);
            }

        }
        return true;
    }

    private boolean performError(AnnotatedField annotatedField, View view) {
        return performError(annotatedField, view, null);
    }

    /**
     * Notifies the listener, if one is set, with the field name, its errorMessage resource id and
     * the cause, and always returns false so callers can return its result directly.
     */
    private boolean performError(AnnotatedField annotatedField, View view, Throwable throwable) {
        if (validationListener != null)
            validationListener.notValidField(view, annotatedField.field.getName(), annotatedField.validatable.errorMessage(), annotatedField.field, throwable);
        return false;
    }

    public void setValidationListener(ValidationListener validationListener) {
        this.validationListener = validationListener;
    }

    public ValidationListener getValidationListener() {
        return validationListener;
    }

    /**
     * Pairs a reflected field with its annotation so both stay together through the sort.
     */
    private class AnnotatedField {
        private Field field;
        private Validatable validatable;

        public AnnotatedField(Field field, Validatable validatable) {
            this.field = field;
            this.validatable = validatable;
        }
    }
}
