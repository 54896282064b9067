// Stand-in for the Sprinkles ORM annotation Table (the library is not served by any registry).
// Without a name the table is the plural of the class name (SearchHistory -> SearchHistories).
package se.emilsjolander.sprinkles.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String value() default "";
}
