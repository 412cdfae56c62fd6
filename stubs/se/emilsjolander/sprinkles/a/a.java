// Stand-in for the Sprinkles ORM annotation @AutoIncrement (obfuscated se.emilsjolander.sprinkles.a.a):
// the key column's value comes from the row id when it is 0 on insert.
package se.emilsjolander.sprinkles.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface a {
}
