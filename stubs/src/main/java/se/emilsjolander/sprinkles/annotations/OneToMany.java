// Stand-in for the Sprinkles ORM annotation OneToMany (the library is not served by any registry).
// A LazyModelList field loads the rows of its element model whose manyColumn equals oneColumn here.
package se.emilsjolander.sprinkles.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OneToMany {
    String oneColumn();

    String manyColumn();
}
