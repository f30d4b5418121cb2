package stencil.parser.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;

import stencil.parser.string.OperatorInlineSimple;

/**
 * The node of every tree the passes walk and build. Iterating a node visits its children.
 */
public class StencilTree extends CommonTree implements Iterable<StencilTree> {
    public StencilTree(Token payload) {
        super(payload);
    }

    /** Copies the node alone, without its children. */
    protected StencilTree(StencilTree node) {
        super(node);
    }

    @Override
    public Tree dupNode() {
        return new StencilTree(this);
    }

    /** The name of a token type; every pass numbers its tokens the same way. */
    public static String typeName(int type) {
        // Every pass's token numbers must match OperatorInlineSimple's. A type outside the table
        // throws.
        return OperatorInlineSimple.tokenNames[type];
    }

    @Override
    public StencilTree getChild(int i) {
        // The cast throws ClassCastException for a child built by an adaptor other than
        // StencilTreeAdaptor.
        return (StencilTree) super.getChild(i);
    }

    @Override
    public StencilTree getParent() {
        return (StencilTree) super.getParent();
    }

    /** The nearest node above this one of the given type, or null. */
    @Override
    public StencilTree getAncestor(int type) {
        return (StencilTree) super.getAncestor(type);
    }

    /** The first child of any of the given types, or null. */
    public StencilTree find(int... types) {
        // Only direct children are searched, in order.
        for (StencilTree child : this) {
            for (int type : types) {
                if (child.getType() == type) return child;
            }
        }
        return null;
    }

    /** The children of the given type, in order. */
    public List<StencilTree> findAll(int type) {
        List<StencilTree> found = new ArrayList<>();
        for (StencilTree child : this) {
            if (child.getType() == type) found.add(child);
        }
        return found;
    }

    /** The first node of the given type below this one, searched depth first, or null. */
    public StencilTree findDescendant(int type) {
        // A child is checked before its own descendants. The node itself is never matched.
        for (StencilTree child : this) {
            if (child.getType() == type) return child;
            StencilTree found = child.findDescendant(type);
            if (found != null) return found;
        }
        return null;
    }

    /** All nodes of the given type below this one, depth first. */
    public List<StencilTree> findAllDescendants(int type) {
        List<StencilTree> found = new ArrayList<>();
        for (StencilTree child : this) {
            if (child.getType() == type) found.add(child);
            // A match's descendants are searched too, so nested nodes of the type are all listed,
            // outer before inner.
            found.addAll(child.findAllDescendants(type));
        }
        return found;
    }

    @Override
    public Iterator<StencilTree> iterator() {
        // Iteration works on a snapshot of the children. A pass can replace children while
        // looping, but the loop still sees the old ones, and a node without children gives an
        // empty iteration.
        List<StencilTree> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            children.add(getChild(i));
        }
        return children.iterator();
    }
}
