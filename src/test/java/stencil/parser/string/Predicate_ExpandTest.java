/*
 * Tests Predicate_Expand, which rewrites each predicate as a rule that calls an operator and sends
 * its result to RESULT, and which throws on a comparison it cannot name.
 */
package stencil.parser.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static stencil.parser.string.Trees.tree;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import stencil.parser.tree.StencilTree;

public class Predicate_ExpandTest {
    @Test
    public void predicatesBecomeRulesEachWithItsOwnFrame() {
        StencilTree result = Predicate_Expand.apply(tree("(LIST_PREDICATES (PREDICATE ALL) "
                + "(PREDICATE (TUPLE_REF ID[s] ID[name]) RE[=~] STRING[ab*]) (PREDICATE (TUPLE_REF ID[s] ID[size]) GT[>] NUMBER[3]))"));

        // Each predicate gets its own frame, so there are three DIRECT_YIELD nodes with three
        // distinct names. They are read back to build the expected text.
        List<StencilTree> frames = result.findAllDescendants(OperatorInlineSimple.DIRECT_YIELD);
        assertEquals(3, frames.size());
        Set<String> names = new HashSet<>();
        for (StencilTree frame : frames) names.add(frame.getText());
        assertEquals(3, names.size());

        // ALL becomes TrivialTrue.query with no arguments under TARGET rather than RESULT. =~
        // becomes RE.match with the pattern in the specializer. > becomes GT.query with both
        // operands as arguments.
        assertEquals("(LIST_PREDICATES "
                + "(PREDICATE (RULE (TARGET (TARGET_TUPLE (TUPLE_FIELD RESULT))) (CALL_CHAIN (FUNCTION (OP_NAME DEFAULT TrivialTrue query) (SPECIALIZER DEFAULT) LIST_ARGS "
                + frames.get(0).getText() + " (PACK DEFAULT))))) "
                + "(PREDICATE (RULE (RESULT (TARGET_TUPLE (TUPLE_FIELD RESULT))) (CALL_CHAIN (FUNCTION (OP_NAME DEFAULT RE match) (SPECIALIZER (pattern ab*)) (LIST_ARGS (TUPLE_REF s name)) "
                + frames.get(1).getText() + " (PACK DEFAULT))))) "
                + "(PREDICATE (RULE (RESULT (TARGET_TUPLE (TUPLE_FIELD RESULT))) (CALL_CHAIN (FUNCTION (OP_NAME DEFAULT GT query) (SPECIALIZER DEFAULT) (LIST_ARGS (TUPLE_REF s size) 3) "
                + frames.get(2).getText() + " (PACK DEFAULT))))))", result.toStringTree());
    }

    @Test
    public void anUnknownComparisonStopsThePass() {
        // The operator name is looked up from the comparison's text, so a GT token that reads =>
        // has no match and the pass throws.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> Predicate_Expand.apply(tree("(LIST_PREDICATES (PREDICATE ID[a] GT[=>] ID[b]))")));
        assertEquals("Could not find comparison operator name for =>", e.getMessage());
    }
}
