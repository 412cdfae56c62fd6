// Stand-in for the Sprinkles ORM annotation @Column (obfuscated se.emilsjolander.sprinkles.a.b):
// a() is the column name of the field.
package se.emilsjolander.sprinkles.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface b {
    String a();
}
