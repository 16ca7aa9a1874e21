/*
 * Source-retained meta-annotation, usable only on annotation types, holding int values and a
 * boolean flag that default to empty and false.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_if;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.ANNOTATION_TYPE})
public @interface IntValues {
    int[] value() default {};
    boolean flag() default false;
}
