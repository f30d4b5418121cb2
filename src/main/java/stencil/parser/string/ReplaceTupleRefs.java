package stencil.parser.string;

import java.util.Map;

import org.antlr.runtime.tree.Tree;
import org.antlr.runtime.tree.TreeAdaptor;

import stencil.parser.tree.StencilTree;
import stencil.parser.tree.StencilTreeAdaptor;

/**
 * Replaces tuple references: each TUPLE_REF that equals a key of the map (same type, text and
 * children, all the way down) is replaced by a copy of the key's value. A key holding only a frame
 * therefore matches refs to the whole frame, not refs to its fields.
 */
public final class ReplaceTupleRefs {
    private static final TreeAdaptor ADAPTOR = new StencilTreeAdaptor();

    private ReplaceTupleRefs() {}

    /** Returns the tree with its refs replaced; t itself is changed, or replaced when it matches. */
    public static Tree apply(Tree t, Map<StencilTree, StencilTree> subst) {
        if (t.getType() == OperatorInlineSimple.TUPLE_REF) {
            for (Map.Entry<StencilTree, StencilTree> entry : subst.entrySet()) {
                // The first matching key, in the map's iteration order, wins. The value is copied
                // so one value can replace many refs without two places sharing nodes.
                if (same(entry.getKey(), t)) return (Tree) ADAPTOR.dupTree(entry.getValue());
            }
        }
        // A ref that was replaced is returned above, so its copy is not searched again. The
        // children of every other node are searched, including those of a ref that matched no key.
        for (int i = 0; i < t.getChildCount(); i++) {
            Tree child = t.getChild(i);
            Tree result = apply(child, subst);
            // setChild is called only when a child was replaced by a copy.
            if (result != child) t.setChild(i, result);
        }
        return t;
    }

    private static boolean same(Tree a, Tree b) {
        // Texts must match exactly; ID[v] and ID[V] differ.
        if (a.getType() != b.getType() || !a.getText().equals(b.getText()) || a.getChildCount() != b.getChildCount()) return false;
        for (int i = 0; i < a.getChildCount(); i++) {
            if (!same(a.getChild(i), b.getChild(i))) return false;
        }
        return true;
    }
}
