// Stand-in for the Sprinkles ORM annotation AutoGen (the library is not served by any registry).
// On a model class: a numeric @Key left at 0 is given by SQLite on the first save.
package se.emilsjolander.sprinkles.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface AutoGen {
}
