/*
 * Source-retained meta-annotation, usable only on annotation types, holding string values that
 * default to an empty array.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_if;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.ANNOTATION_TYPE})
public @interface StringValues {
    String[] value() default {};
}
