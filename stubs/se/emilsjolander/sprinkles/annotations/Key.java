// Stand-in for the Sprinkles ORM annotation se.emilsjolander.sprinkles.annotations.Key (readable name
// of the obfuscated a.d): the field is (part of) the row's key.
package se.emilsjolander.sprinkles.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Key {
}
