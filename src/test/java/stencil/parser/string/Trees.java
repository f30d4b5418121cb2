package stencil.parser.string;

import org.antlr.runtime.tree.TreeWizard;

import stencil.parser.tree.StencilTree;
import stencil.parser.tree.StencilTreeAdaptor;

/** Builds test trees from text such as (PROGRAM (LIST_VIEW VIEW[v1])). */
public final class Trees {
    private Trees() {}

    public static StencilTree tree(String text) {
        // Token names like ID in the text resolve through OperatorInlineSimple.tokenNames, and the
        // cast relies on StencilTreeAdaptor making StencilTree nodes.
        return (StencilTree) new TreeWizard(new StencilTreeAdaptor(), OperatorInlineSimple.tokenNames).create(text);
    }
}
