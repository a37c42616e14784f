/*
 * Field annotation kept at runtime so it can be read by reflection. It carries a default value for
 * each value type and flags for sorting, descending order, guid and uniqueness.
 */
package ru.ralbebex.smscop.db.object;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AndbroidColumn {
    int defaultIntValue() default 0;

    // The default is the literal text "not null", not a null value.
    String defaultStringValue() default "not null";

    long defaultLongValue() default 0L;

    boolean defaultBooleanValue() default false;

    boolean sortColumn() default false;

    boolean maxToMin() default false;

    boolean guid() default false;

    boolean unique() default false;
}
