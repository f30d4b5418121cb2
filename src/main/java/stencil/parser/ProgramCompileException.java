package stencil.parser;

import stencil.parser.tree.StencilTree;

/**
 * A program that cannot be compiled, with the node where compiling it failed.
 */
public class ProgramCompileException extends RuntimeException {
    /**
     * The node is kept by reference, so it is the very node where compiling failed.
     */
    private final StencilTree node;

    public ProgramCompileException(String message, StencilTree node, Throwable cause) {
        super(message, cause);
        this.node = node;
    }

    public StencilTree getNode() {
        return node;
    }
}
