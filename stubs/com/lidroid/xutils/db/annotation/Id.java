/*
 * Replacement for xUtils 2 (com.lidroid.xutils), which no registry serves: marks the id field. An
 * int or long id is an autoincrement key that save() fills in.
 */
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    String column();
}
