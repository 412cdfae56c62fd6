// Stand-in for the Sprinkles ORM annotation se.emilsjolander.sprinkles.annotations.Table (readable
// name of the obfuscated a.e): the table name of the model class.
package se.emilsjolander.sprinkles.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String value();
}
