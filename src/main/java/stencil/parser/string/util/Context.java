package stencil.parser.string.util;

import java.util.List;

import stencil.parser.tree.StencilTree;

/**
 * How a program uses an operator: the name it is used under and the calls made under that name.
 */
public class Context {
    private final String useName;
    private final List<StencilTree> calls;

    public Context(String useName, List<StencilTree> calls) {
        this.useName = useName;
        // The list is held, not copied, so later changes to it show here.
        this.calls = calls;
    }
}
