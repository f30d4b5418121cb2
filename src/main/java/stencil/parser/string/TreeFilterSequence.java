package stencil.parser.string;

import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.tree.Tree;
import org.antlr.runtime.tree.TreeFilter;
import org.antlr.runtime.tree.TreeNodeStream;

import stencil.parser.tree.StencilTreeAdaptor;

/**
 * Superclass of the passes that check a tree without changing it.
 */
public abstract class TreeFilterSequence extends TreeFilter {
    public TreeFilterSequence(TreeNodeStream input, RecognizerSharedState state) {
        super(input, state);
    }

    /** Runs the filter whose static apply called this one over every node of t. */
    public static void apply(Tree t) {
        // The class that called apply is the one started. So this must be called directly from a
        // filter's own static apply, and a call from anywhere else starts that other class.
        Class<?> pass = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
        ((TreeFilterSequence) TreeRewriteSequence.start(pass, new StencilTreeAdaptor(), t)).downup(t);
    }
}
