/*
 * Annotation, kept at runtime so reflection can read it, that attaches a list of names to a class
 * or interface through names().
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ComponentNames {
    String[] names();
}
