/*
 * Tags a public, no-argument method called when permissions for the given requestCode are refused;
 * kept at runtime for reflection.
 */
package app.utils.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnPermissionDenied {
    int requestCode();
}
