package stencil.display;

/**
 * A layer a display adapter draws; its operator is named after it.
 */
public interface DisplayLayer {
    /**
     * A LayerOperator takes this as its operator's name.
     */
    String getName();
}
