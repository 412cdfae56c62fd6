// Stand-in for the Sprinkles ORM annotation se.emilsjolander.sprinkles.annotations.Column (readable
// name of the obfuscated a.b): the column name of the field.
package se.emilsjolander.sprinkles.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String value();
}
