/*
 * Wraps an OPERATOR node as an operator: the module name and the node's text are fixed into its
 * OperatorData at construction, and getOperatorData returns that same object every time.
 */
package stencil.module.operator.wrappers;

import stencil.module.operator.StencilOperator;
import stencil.module.util.OperatorData;
import stencil.parser.tree.StencilTree;

/**
 * The operator a program's OPERATOR node defines, named by the node's text.
 */
public class SyntheticOperator implements StencilOperator {
    private final OperatorData operatorData;
    private final StencilTree operatorNode;

    public SyntheticOperator(String module, StencilTree operatorNode) {
        this.operatorNode = operatorNode;
        operatorData = new OperatorData(module, operatorNode.getText());
    }

    @Override
    public OperatorData getOperatorData() {
        return operatorData;
    }
}
