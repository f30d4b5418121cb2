package stencil.parser.tree;

import org.antlr.runtime.CommonToken;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.Tree;

import stencil.parser.string.OperatorInlineSimple;

/**
 * A CONST node: a node that carries a value built while compiling.
 */
public class Const extends StencilTree {
    private Object value;

    public Const(Token payload) {
        super(payload);
    }

    protected Const(Const node) {
        super(node);
        // Duplicates share the value object; it is not copied.
        value = node.value;
    }

    @Override
    public Tree dupNode() {
        // Returning a Const lets dupTree keep the value.
        return new Const(this);
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * A node for a value, as a program's trees hold it: a String gives an ID node and an Integer a
     * NUMBER node with that text; any other value a CONST node holding it.
     */
    public static StencilTree instance(Object value) {
        if (value instanceof String) {
            // Strings and Integers become ordinary ID and NUMBER nodes, not CONST nodes.
            return new StencilTree(new CommonToken(OperatorInlineSimple.ID, (String) value));
        }
        if (value instanceof Integer) {
            return new StencilTree(new CommonToken(OperatorInlineSimple.NUMBER, value.toString()));
        }
        // The CONST node's text is its type's token name.
        Const c = new Const(new CommonToken(OperatorInlineSimple.CONST, StencilTree.typeName(OperatorInlineSimple.CONST)));
        c.setValue(value);
        return c;
    }
}
