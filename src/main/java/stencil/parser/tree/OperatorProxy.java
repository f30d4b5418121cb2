package stencil.parser.tree;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.Tree;

import stencil.module.operator.StencilOperator;
import stencil.module.util.OperatorData;

/**
 * An OPERATOR_PROXY node: stands in the tree for an operator reference, named by its text and
 * holding the operator instantiated for it.
 */
public class OperatorProxy extends StencilTree {
    private StencilOperator operator;
    private OperatorData operatorData;

    public OperatorProxy(Token payload) {
        super(payload);
    }

    protected OperatorProxy(OperatorProxy node) {
        super(node);
        // Copies share the operator and its data, so dupTree keeps them.
        operator = node.operator;
        operatorData = node.operatorData;
    }

    @Override
    public Tree dupNode() {
        return new OperatorProxy(this);
    }

    public void setOperator(StencilOperator operator, OperatorData operatorData) {
        this.operator = operator;
        this.operatorData = operatorData;
    }

    /**
     * This is the reference's own name, as Bar, not the name of the operator it holds.
     */
    public String getName() {
        return getText();
    }

    public StencilOperator getOperator() {
        return operator;
    }

    public OperatorData getOperatorData() {
        return operatorData;
    }
}
