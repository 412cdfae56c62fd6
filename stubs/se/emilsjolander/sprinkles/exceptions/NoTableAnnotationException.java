// Stand-in for the Sprinkles ORM exception thrown for a model class without a table annotation.
package se.emilsjolander.sprinkles.exceptions;

public class NoTableAnnotationException extends RuntimeException {
    public NoTableAnnotationException() {
        super("The model class has no table annotation");
    }
}
