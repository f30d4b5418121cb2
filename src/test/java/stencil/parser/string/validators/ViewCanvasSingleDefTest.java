package stencil.parser.string.validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.antlr.runtime.tree.TreeWizard;
import org.junit.Test;

import stencil.parser.string.OperatorInlineSimple;
import stencil.parser.string.ValidationException;
import stencil.parser.tree.StencilTree;
import stencil.parser.tree.StencilTreeAdaptor;

public class ViewCanvasSingleDefTest {
    private static StencilTree tree(String text) {
        return (StencilTree) new TreeWizard(new StencilTreeAdaptor(), OperatorInlineSimple.tokenNames).create(text);
    }

    @Test
    public void oneViewAndOneCanvasPassAndASecondViewIsRejected() {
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
