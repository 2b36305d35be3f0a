/*
 * Receives validation outcomes; notValidField must be implemented, while onValidated is an
 * optional no-op hook.
 */
package remi.lib.support.reflection.validator;

import android.view.View;

import java.lang.reflect.Field;

public abstract class ValidationListener {

    public void onValidated() {
    }

    public abstract void notValidField(View source, String fieldName, int errorMessageId, Field field, Throwable throwable);

}
