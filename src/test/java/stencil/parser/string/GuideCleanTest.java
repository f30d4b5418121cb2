/*
 * Checks that GuideClean replaces each GUIDE_DIRECT or GUIDE_SUMMARIZATION wrapper with its single
 * child, in the same place among its siblings.
 */
package stencil.parser.string;

import static org.junit.Assert.assertEquals;
import static stencil.parser.string.Trees.tree;

import org.junit.Test;

public class GuideCleanTest {
    @Test
    public void guideWrappersAreReplacedByTheirChildInPlace() {
        String result = GuideClean.apply(tree(
                "(LIST_GUIDES ID[a] (GUIDE_DIRECT (GUIDE[x] ID[y])) ID[b] (GUIDE_SUMMARIZATION GUIDE[z]) ID[c])")).toStringTree();

        assertEquals("(LIST_GUIDES a (x y) b z c)", result);
    }
}
