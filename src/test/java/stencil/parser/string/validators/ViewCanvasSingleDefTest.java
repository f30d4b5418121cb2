/*
 * Tests ViewCanvasSingleDef, which accepts one view and one canvas, and throws ValidationException
 * with a message naming the kind when either list holds more than one definition.
 */
package stencil.parser.string.validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static stencil.parser.string.Trees.tree;

import org.junit.Test;

import stencil.parser.string.ValidationException;

public class ViewCanvasSingleDefTest {
    @Test
    public void oneViewAndOneCanvasPassAndASecondViewIsRejected() {
        // No exception is expected here, so the test fails if a single view and a single canvas
        // are rejected.
        ViewCanvasSingleDef.apply(tree("(PROGRAM (LIST_VIEW VIEW[v]) (LIST_CANVAS CANVAS[c]))"));

        ValidationException e = assertThrows(ValidationException.class,
                () -> ViewCanvasSingleDef.apply(tree("(PROGRAM (LIST_VIEW VIEW[a] VIEW[b]) (LIST_CANVAS CANVAS[c]))")));
        assertEquals("More than one view definition found.", e.getMessage());
    }

    @Test
    public void aSecondCanvasIsRejected() {
        ValidationException e = assertThrows(ValidationException.class,
                () -> ViewCanvasSingleDef.apply(tree("(PROGRAM (LIST_VIEW VIEW[v]) (LIST_CANVAS CANVAS[a] CANVAS[b] CANVAS[c]))")));
        assertEquals("More than one canvas definition found.", e.getMessage());
    }
}
