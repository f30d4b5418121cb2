package stencil.module.operator;

import stencil.module.util.OperatorData;

/**
 * An operator a program can call. Its data names it.
 */
public interface StencilOperator {
    /**
     * A MutableModule registers the operator under this data's name when no other name is given.
     */
    OperatorData getOperatorData();
}
