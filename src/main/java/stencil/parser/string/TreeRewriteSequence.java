package stencil.parser.string;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.tree.CommonTreeNodeStream;
import org.antlr.runtime.tree.Tree;
import org.antlr.runtime.tree.TreeAdaptor;
import org.antlr.runtime.tree.TreeNodeStream;
import org.antlr.runtime.tree.TreeRewriter;
import org.antlr.runtime.tree.TreeVisitor;
import org.antlr.runtime.tree.TreeVisitorAction;

import stencil.parser.tree.StencilTreeAdaptor;

/**
 * Superclass of the tree rewriting passes. A pass runs through its static apply, which calls
 * apply here; a pass made of several rules runs each of them over the tree with downup.
 */
public abstract class TreeRewriteSequence extends TreeRewriter {
    public TreeRewriteSequence(TreeNodeStream input, RecognizerSharedState state) {
        super(input, state);
    }

    /** The adaptor the pass builds its nodes with. */
    public abstract void setTreeAdaptor(TreeAdaptor adaptor);

    /** Takes the arguments given to apply, before the pass runs. */
    protected void setup(Object... args) {}

    /**
     * Runs the pass whose static apply called this one over t, with a tree adaptor that builds
     * StencilTree nodes, and returns the resulting tree.
     */
    public static Tree apply(Tree t, Object... args) {
        // The calling class is the pass that gets constructed. So this must be called directly
        // from the pass's own static apply.
        Class<?> pass = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
        TreeAdaptor adaptor = new StencilTreeAdaptor();
        TreeRewriteSequence rewriter = (TreeRewriteSequence) start(pass, adaptor, t);
        // The adaptor is set before setup and downup, so nodes the pass builds are made as
        // StencilTree, Const or OperatorProxy.
        rewriter.setTreeAdaptor(adaptor);
        rewriter.setup(args);
        // The returned root may differ from t, and callers must use it.
        return (Tree) rewriter.downup(t);
    }

    /** A new instance of the pass, reading t through the adaptor. */
    static Object start(Class<?> pass, TreeAdaptor adaptor, Tree t) {
        try {
            // A pass needs a public constructor taking one TreeNodeStream. Without one it fails
            // here with a RuntimeException.
            return pass.getConstructor(TreeNodeStream.class).newInstance(new CommonTreeNodeStream(adaptor, t));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not start tree pass " + pass.getName(), e);
        }
    }

    /**
     * Runs the named public rule of target at every node of t, top down, as downup(Object) runs
     * topdown. Returns the resulting tree.
     */
    public Object downup(Object t, TreeRewriter target, String rule) {
        final Method method;
        try {
            // The rule must be a public method with no arguments; inherited public methods are
            // found too.
            method = target.getClass().getMethod(rule);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("No rule " + rule + " in " + target.getClass().getName(), e);
        }
        final fptr ruleCall = () -> {
            try {
                return method.invoke(target);
            } catch (InvocationTargetException e) {
                // Reflection's wrapper is removed so the rule's own exception reaches the caller.
                // Any other checked cause is wrapped in a RuntimeException.
                Throwable cause = e.getCause();
                if (cause instanceof RecognitionException) throw (RecognitionException) cause;
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        };
        // Only pre rewrites, so each rule runs as the walk goes down. The visitor then walks the
        // children of whatever pre returned.
        return new TreeVisitor().visit(t, new TreeVisitorAction() {
            @Override
            public Object pre(Object node) {
                // The rule runs on target and its state, not on this pass; applyOnce returns the
                // rewrite, or the node when the rule does not match.
                return target.applyOnce(node, ruleCall);
            }

            @Override
            public Object post(Object node) {
                return node;
            }
        });
    }
}
