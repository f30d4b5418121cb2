/*
 * Checks that RenameFrames gives a function's DIRECT_YIELD frame a new name and rewrites the refs
 * to it, while refs to other frames, here g, stay unchanged.
 */
package stencil.parser.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static stencil.parser.string.Trees.tree;

import org.junit.Test;

import stencil.parser.tree.StencilTree;

public class RenameFramesTest {
    @Test
    public void framesAreRenamedAndRefsToThemFollow() {
        StencilTree result = (StencilTree) RenameFrames.apply(tree(
                "(FUNCTION (OP_NAME DEFAULT ID[F] ID[map]) SPECIALIZER LIST_ARGS DIRECT_YIELD[f] (PACK (TUPLE_REF ID[f] NUMBER[0]) (TUPLE_REF ID[g] ID[x])))"));

        // The new name is generated, so it is read back, and the only requirement is that it
        // differs from f.
        String frame = result.find(OperatorInlineSimple.DIRECT_YIELD).getText();
        assertNotEquals("f", frame);
        assertEquals("(FUNCTION (OP_NAME DEFAULT F map) SPECIALIZER LIST_ARGS " + frame + " (PACK (TUPLE_REF " + frame + " 0) (TUPLE_REF g x)))",
                result.toStringTree());
    }
}
