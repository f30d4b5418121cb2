package stencil.parser;

import stencil.parser.string.OperatorInlineSimple;
import stencil.parser.tree.StencilTree;
import stencil.parser.tree.StencilTreeAdaptor;

/**
 * Constants shared by the passes.
 */
public interface ParserConstants {
    /** A SPECIALIZER with no entries. Copy it before adding it to a tree. */
    StencilTree EMPTY_SPECIALIZER_TREE = (StencilTree) new StencilTreeAdaptor().create(OperatorInlineSimple.SPECIALIZER, StencilTree.typeName(OperatorInlineSimple.SPECIALIZER));
}
