/*
 * Checks SimplifyViewCanvas: a one-element view or canvas list becomes its child, an empty list
 * becomes a default node with a DEFAULT specializer and an empty LIST_CONSUMES, and longer lists
 * stay as they are.
 */
package stencil.parser.string;

import static org.junit.Assert.assertEquals;
import static stencil.parser.string.Trees.tree;

import org.junit.Test;

public class SimplifyViewCanvasTest {
    @Test
    public void listsOfOneAreReplacedByTheirChildAndEmptyListsByADefault() {
        String result = SimplifyViewCanvas.apply(tree(
                "(PROGRAM (LIST_VIEW VIEW[v1]) (LIST_CANVAS) (LIST_VIEW) (LIST_CANVAS CANVAS[a] CANVAS[b]))")).toStringTree();

        assertEquals("(PROGRAM v1 (default (SPECIALIZER DEFAULT) LIST_CONSUMES) (default (SPECIALIZER DEFAULT) LIST_CONSUMES) (LIST_CANVAS a b))", result);
    }
}
