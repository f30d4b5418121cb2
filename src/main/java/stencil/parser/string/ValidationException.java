package stencil.parser.string;

/**
 * A program tree that breaks a rule of the language.
 */
public class ValidationException extends RuntimeException {
    /**
     * Carries only a message and names no node of the tree.
     */
    public ValidationException(String message) {
        super(message);
    }
}
