// Stand-in for the Sprinkles ORM annotation @Table (obfuscated se.emilsjolander.sprinkles.a.e): a()
// is the table name of the model class.
package se.emilsjolander.sprinkles.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface e {
    String a();
}
