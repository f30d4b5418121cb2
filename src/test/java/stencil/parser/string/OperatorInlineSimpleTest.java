/*
 * Tests OperatorInlineSimple, which replaces a call to the program's operator Dbl with the call
 * chain of Dbl's single rule and rewrites refs to the call's frame. Each program is first run
 * through Predicate_Expand. Inlined frames get generated names, so each test reads them back from
 * the result and splices them into the expected text. Also checks ReplaceTupleRefs key matching
 * and Freezer.multiName.
 */
package stencil.parser.string;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static stencil.parser.string.Trees.tree;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import stencil.interpreter.tree.Freezer;
import stencil.parser.tree.StencilTree;

public class OperatorInlineSimpleTest {
    /**
     * Dbl.map takes a field v and yields r from one rule under predicate ALL: it calls
     * Mult.map(Stream.v, 2) into frame m and packs m's field 0 as r.
     */
    private static final String DBL = "(OPERATOR[Dbl] (OPERATOR_FACET[map] "
            + "(YIELDS (TUPLE_PROTOTYPE (TUPLE_FIELD_DEF ID[v] DEFAULT)) (TUPLE_PROTOTYPE (TUPLE_FIELD_DEF ID[r] DEFAULT))) LIST_PREFILTER "
            + "(RULES_OPERATOR (OPERATOR_RULE (LIST_PREDICATES (PREDICATE ALL)) (LIST_RULES (RULE (RESULT (TUPLE_PROTOTYPE (TUPLE_FIELD_DEF ID[r] DEFAULT))) "
            + "(CALL_CHAIN (FUNCTION (OP_NAME DEFAULT ID[Mult] ID[map]) (SPECIALIZER DEFAULT) (LIST_ARGS (TUPLE_REF ID[Stream] ID[v]) NUMBER[2]) DIRECT_YIELD[m] "
            + "(PACK (TUPLE_REF ID[m] NUMBER[0]))))))))))";

    /** A program defining Dbl, whose stream calls Dbl.map(Stream.size) and then Mult.map(d.r, 3), packing what pack names. */
    private static StencilTree program(String pack) {
        // The pack text is spliced in raw, so each test chooses what the last call packs.
        return Predicate_Expand.apply(tree("(PROGRAM (LIST_OPERATORS " + DBL + ") (LIST_STREAMS (STREAM[s] (CONSUMES (CALL_CHAIN "
                + "(FUNCTION (OP_NAME DEFAULT ID[Dbl] ID[map]) (SPECIALIZER DEFAULT) (LIST_ARGS (TUPLE_REF ID[Stream] ID[size])) DIRECT_YIELD[d] "
                + "(FUNCTION (OP_NAME DEFAULT ID[Mult] ID[map]) (SPECIALIZER DEFAULT) (LIST_ARGS (TUPLE_REF ID[d] ID[r]) NUMBER[3]) DIRECT_YIELD[e] "
                + "(PACK " + pack + "))))))))"));
    }

    @Test
    public void callsOfASimpleOperatorAreReplacedByItsBody() {
        StencilTree program = program("(TUPLE_REF ID[e] NUMBER[0])");
        String definitions = program.findDescendant(OperatorInlineSimple.LIST_OPERATORS).toStringTree();

        StencilTree result = OperatorInlineSimple.apply(program);

        // DIRECT_YIELD nodes come back in tree order: index 0 is the inlined Mult call's frame,
        // index 1 the frame of the call after it.
        List<StencilTree> frames = result.findDescendant(OperatorInlineSimple.CONSUMES).findAllDescendants(OperatorInlineSimple.DIRECT_YIELD);
        String frame = frames.get(0).getText();
        String next = frames.get(1).getText();
        assertNotEquals("d", frame);
        assertNotEquals("m", frame);
        // Worked trace: Dbl.map(Stream.size) becomes Mult.map(Stream.size, 2) because Stream.v is
        // bound to the argument, and the later d.r becomes frame.0 because Dbl packed r from m's
        // field 0.
        assertEquals("(CONSUMES (CALL_CHAIN (FUNCTION (OP_NAME DEFAULT Mult map) (SPECIALIZER DEFAULT) (LIST_ARGS (TUPLE_REF Stream size) 2) " + frame
                + " (FUNCTION (OP_NAME DEFAULT Mult map) (SPECIALIZER DEFAULT) (LIST_ARGS (TUPLE_REF " + frame + " 0) 3) " + next
                + " (PACK (TUPLE_REF " + next + " 0))))))",
                result.findDescendant(OperatorInlineSimple.CONSUMES).toStringTree());
        assertEquals(definitions, result.findDescendant(OperatorInlineSimple.LIST_OPERATORS).toStringTree());
    }

    @Test
    public void aRefToTheWholeFrameGetsATupleExtension() {
        StencilTree result = OperatorInlineSimple.apply(program("(TUPLE_REF ID[d])"));

        StencilTree mult = result.findDescendant(OperatorInlineSimple.CONSUMES).findDescendant(OperatorInlineSimple.FUNCTION);
        StencilTree extension = mult.find(OperatorInlineSimple.FUNCTION);
        String multFrame = mult.find(OperatorInlineSimple.DIRECT_YIELD).getText();
        String tupleFrame = extension.find(OperatorInlineSimple.DIRECT_YIELD).getText();
        String next = extension.find(OperatorInlineSimple.FUNCTION).find(OperatorInlineSimple.DIRECT_YIELD).getText();
        // The whole-frame ref is served by a ToTuple.map call added after the inlined Mult call.
        // It turns the inlined frame's field 0 into a tuple frame, the rest of the chain nests
        // inside it, and PACK (TUPLE_REF d) now names that tuple frame.
        assertEquals("(ToTuple.map SPECIALIZER (LIST_ARGS (TUPLE_REF " + multFrame + " 0)) " + tupleFrame
                + " (FUNCTION (OP_NAME DEFAULT Mult map) (SPECIALIZER DEFAULT) (LIST_ARGS (TUPLE_REF " + multFrame + " 0) 3) " + next + " (PACK (TUPLE_REF " + tupleFrame + "))))",
                extension.toStringTree());
    }

    @Test
    public void aFrameOfTheCallSiteNamedLikeOneOfTheOperatorsKeepsItsRefs() {
        // The stream's own first frame is named m, the same name Dbl's body uses, and the pack
        // refers to both d.r and the outer m.
        StencilTree program = Predicate_Expand.apply(tree("(PROGRAM (LIST_OPERATORS " + DBL + ") (LIST_STREAMS (STREAM[s] (CONSUMES (CALL_CHAIN "
                + "(FUNCTION (OP_NAME DEFAULT ID[Mult] ID[map]) (SPECIALIZER DEFAULT) (LIST_ARGS (TUPLE_REF ID[Stream] ID[size]) NUMBER[5]) DIRECT_YIELD[m] "
                + "(FUNCTION (OP_NAME DEFAULT ID[Dbl] ID[map]) (SPECIALIZER DEFAULT) (LIST_ARGS (TUPLE_REF ID[m] NUMBER[0])) DIRECT_YIELD[d] "
                + "(PACK (TUPLE_REF ID[d] ID[r]) (TUPLE_REF ID[m] NUMBER[0])))))))))"));

        StencilTree outer = OperatorInlineSimple.apply(program).findDescendant(OperatorInlineSimple.CONSUMES).findDescendant(OperatorInlineSimple.FUNCTION);
        StencilTree inlined = outer.find(OperatorInlineSimple.FUNCTION);
        String frame = inlined.find(OperatorInlineSimple.DIRECT_YIELD).getText();
        assertNotEquals("m", frame);
        // The body's Stream.v becomes the outer m 0. Only the ref to d is redirected to the fresh
        // frame, and the outer (TUPLE_REF m 0) in the pack stays as it was.
        assertEquals("(FUNCTION (OP_NAME DEFAULT Mult map) (SPECIALIZER DEFAULT) (LIST_ARGS (TUPLE_REF m 0) 2) " + frame
                + " (PACK (TUPLE_REF " + frame + " 0) (TUPLE_REF m 0)))", inlined.toStringTree());
    }

    @Test
    public void aKeyHoldingOnlyTheFrameMatchesOnlyRefsToTheWholeFrame() {
        StencilTree pack = tree("(PACK (TUPLE_REF ID[d]) (TUPLE_REF ID[d] ID[r]) (TUPLE_REF ID[d] NUMBER[0]))");

        ReplaceTupleRefs.apply(pack, Map.of(tree("(TUPLE_REF ID[d])"), tree("(TUPLE_REF ID[n])"), tree("(TUPLE_REF ID[d] ID[0])"), tree("ID[wrong]")));

        // Only the frame-only ref is replaced. d r has a field, so it misses the first key, and d
        // with NUMBER 0 does not match the key written with ID 0.
        assertEquals("(PACK (TUPLE_REF n) (TUPLE_REF d r) (TUPLE_REF d 0))", pack.toStringTree());
    }

    @Test
    public void namesAreReadWithAndWithoutAPrefix() {
        assertEquals("Mult.map", Freezer.multiName(tree("(OP_NAME DEFAULT ID[Mult] ID[map])")).toString());
        // A DEFAULT prefix prints as nothing, any other prefix prints before ::, and name() gives
        // the operator alone.
        assertEquals("Math::Mult.map", Freezer.multiName(tree("(OP_NAME ID[Math] ID[Mult] ID[map])")).toString());
        assertEquals("Mult", Freezer.multiName(tree("(OP_NAME ID[Math] ID[Mult] ID[map])")).name());
    }
}
