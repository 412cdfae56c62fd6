// Stand-in for the Sprinkles ORM annotation @Key (obfuscated se.emilsjolander.sprinkles.a.d): the
// field is (part of) the row's key.
package se.emilsjolander.sprinkles.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface d {
}
