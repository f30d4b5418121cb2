package stencil.parser.tree;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTreeAdaptor;

import stencil.parser.string.OperatorInlineSimple;

/**
 * Builds the nodes of the passes' trees: CONST nodes as Const, OPERATOR_PROXY nodes as
 * OperatorProxy and all others as StencilTree.
 */
public class StencilTreeAdaptor extends CommonTreeAdaptor {
    @Override
    public Object create(Token payload) {
        // A null payload, as for a nil root, gives a plain StencilTree.
        int type = payload == null ? Token.INVALID_TOKEN_TYPE : payload.getType();
        // The class is chosen by type so that dupNode keeps a Const's value and a proxy's
        // operator.
        if (type == OperatorInlineSimple.CONST) return new Const(payload);
        if (type == OperatorInlineSimple.OPERATOR_PROXY) return new OperatorProxy(payload);
        return new StencilTree(payload);
    }
}
