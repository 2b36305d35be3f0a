package remi.lib.support.viewmodel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Singleton annotation
 * <p>
 * Classes annotated with this annotation will <i>not</i> be recreated
 * by ViewModelFactory
 *
 * @see ViewModelFactory
 **/
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Singleton {
}
