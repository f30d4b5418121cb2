/*
 * Validates a parsed program tree by rejecting any view list or canvas list that holds more than
 * one child subtree. The topdown rule reads the current node of the input stream and acts only on
 * a LIST_VIEW or LIST_CANVAS node. It consumes that node's first child, counts any further
 * children, and raises a ValidationException naming views or canvases when that count is at least
 * one. A list with exactly one child makes the rule fail quietly while backtracking, or raises an
 * early-exit error that the rule's own handler reports and recovers from. The token constants and
 * name table fix the numeric node types the matching compares against, and the follow sets guide
 * recovery after the list token.
 */
package stencil.parser.string.validators;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.Tree;
import org.antlr.runtime.tree.TreeNodeStream;

import stencil.parser.string.TreeFilterSequence;
import stencil.parser.string.ValidationException;

public class ViewCanvasSingleDef extends TreeFilterSequence {
    /**
     * Indexed by token type: entries 0 to 3 are the reserved invalid, end-of-rule, DOWN and UP
     * markers, entries 4 to 135 line up with the named constants below, and the last three quoted
     * literals sit at 136 to 138 for T__136 to T__138.
     */
    public static final String[] tokenNames = new String[] { "<invalid>", "<EOR>", "<DOWN>", "<UP>", "AST_INVOKEABLE", "ANNOTATION", "BASIC", "CONSUMES", "CALL_CHAIN", "DIRECT_YIELD", "DYNAMIC_RULE", "DYNAMIC_REDUCER", "FUNCTION", "GUIDE_GENERATOR", "GUIDE_DIRECT", "GUIDE_SUMMARIZATION", "LIST_ARGS", "LIST_CONSUMES", "LIST_FILTERS", "LIST_GUIDES", "LIST_GUIDE_GENERATORS", "LIST_GUIDE_MONITORS", "LIST_GUIDE_SAMPLERS", "LIST_GLOBALS", "LIST_IMPORTS", "LIST_JAVAS", "LIST_LAYERS", "LIST_OPERATORS", "LIST_PREDICATES", "LIST_RULES", "LIST_SELECTORS", "LIST_STREAMS", "LIST_STREAM_DECLS", "LIST_STREAM_DEFS", "LIST_TEMPLATES", "LIST_CANVAS", "LIST_VIEW", "MAP_ENTRY", "NUMBER", "NO_UPDATE", "OPERATOR_INSTANCE", "OPERATOR_PROXY", "OPERATOR_REFERENCE", "OPERATOR_TEMPLATE", "OPERATOR_RULE", "OPERATOR_BASE", "OPERATOR_FACET", "OP_AS_ARG", "OP_NAME", "POST", "PRE", "PREDICATE", "PROGRAM", "PACK", "RESULT", "RULE", "RULES_DEFAULTS", "RULES_DYNAMIC", "RULES_FILTER", "RULES_LOCAL", "RULES_OPERATOR", "RULES_PREDICATES", "RULES_PREFILTER", "RULES_RESULT", "PROTOTYPE_ARG", "PROTOTYPE_RESULT", "SAMPLE_OPERATOR", "SAMPLE_TYPE", "STATE_QUERY", "SPECIALIZER", "SELECTOR", "MONITOR_OPERATOR", "STREAM_DEF", "TARGET", "TUPLE_PROTOTYPE", "TUPLE_FIELD_DEF", "TARGET_TUPLE", "TUPLE_FIELD", "TUPLE_REF", "TYPE", "ALL", "CANVAS", "CONST", "DEFAULT", "ELEMENT", "FILTER", "FROM", "GUIDE", "IMPORT", "LAYER", "LOCAL", "NULL", "OPERATOR", "ORDER", "PREFILTER", "JAVA", "TEMPLATE", "STREAM", "VIEW", "RENDER", "TRUE", "FALSE", "GROUP", "CLOSE_GROUP", "ARG", "CLOSE_ARG", "SEPARATOR", "DOT", "NAMESPACE", "GT", "GTE", "LT", "LTE", "EQ", "NEQ", "RE", "NRE", "DEFINE", "DYNAMIC", "ANIMATED", "ANIMATED_DYNAMIC", "DEFAULT_VALUE", "TUPLE_VALUE", "YIELDS", "GUIDE_YIELD", "GATE", "TAG", "ID", "TAGGED_ID", "ISLAND_BLOCK", "STRING", "DIGITS", "NESTED_BLOCK", "ESCAPE_SEQUENCE", "WS", "COMMENT", "'|'", "'-'", "'+'" };
    /**
     * At -1, EOF lies outside the 4..138 range the child-counting loops accept, so end of input is
     * never counted as a child.
     */
    public static final int EOF = -1;
    /**
     * Types for the three quoted literals; T__138 is the upper bound of the range the
     * child-counting loops treat as a real node.
     */
    public static final int T__136 = 136;
    public static final int T__137 = 137;
    public static final int T__138 = 138;
    /**
     * The lowest real node type and the lower bound of that range; the types just below it, 2 and
     * 3, are Token.DOWN and Token.UP, so tree navigation markers are never counted as children.
     */
    public static final int AST_INVOKEABLE = 4;
    public static final int ANNOTATION = 5;
    public static final int BASIC = 6;
    public static final int CONSUMES = 7;
    public static final int CALL_CHAIN = 8;
    public static final int DIRECT_YIELD = 9;
    public static final int DYNAMIC_RULE = 10;
    public static final int DYNAMIC_REDUCER = 11;
    public static final int FUNCTION = 12;
    public static final int GUIDE_GENERATOR = 13;
    public static final int GUIDE_DIRECT = 14;
    public static final int GUIDE_SUMMARIZATION = 15;
    public static final int LIST_ARGS = 16;
    public static final int LIST_CONSUMES = 17;
    public static final int LIST_FILTERS = 18;
    public static final int LIST_GUIDES = 19;
    public static final int LIST_GUIDE_GENERATORS = 20;
    public static final int LIST_GUIDE_MONITORS = 21;
    public static final int LIST_GUIDE_SAMPLERS = 22;
    public static final int LIST_GLOBALS = 23;
    public static final int LIST_IMPORTS = 24;
    public static final int LIST_JAVAS = 25;
    public static final int LIST_LAYERS = 26;
    public static final int LIST_OPERATORS = 27;
    public static final int LIST_PREDICATES = 28;
    public static final int LIST_RULES = 29;
    public static final int LIST_SELECTORS = 30;
    public static final int LIST_STREAMS = 31;
    public static final int LIST_STREAM_DECLS = 32;
    public static final int LIST_STREAM_DEFS = 33;
    public static final int LIST_TEMPLATES = 34;
    /**
     * LIST_CANVAS (35) and LIST_VIEW (36) are the only node types topdown acts on.
     */
    public static final int LIST_CANVAS = 35;
    public static final int LIST_VIEW = 36;
    public static final int MAP_ENTRY = 37;
    public static final int NUMBER = 38;
    public static final int NO_UPDATE = 39;
    public static final int OPERATOR_INSTANCE = 40;
    public static final int OPERATOR_PROXY = 41;
    public static final int OPERATOR_REFERENCE = 42;
    public static final int OPERATOR_TEMPLATE = 43;
    public static final int OPERATOR_RULE = 44;
    public static final int OPERATOR_BASE = 45;
    public static final int OPERATOR_FACET = 46;
    public static final int OP_AS_ARG = 47;
    public static final int OP_NAME = 48;
    public static final int POST = 49;
    public static final int PRE = 50;
    public static final int PREDICATE = 51;
    public static final int PROGRAM = 52;
    public static final int PACK = 53;
    public static final int RESULT = 54;
    public static final int RULE = 55;
    public static final int RULES_DEFAULTS = 56;
    public static final int RULES_DYNAMIC = 57;
    public static final int RULES_FILTER = 58;
    public static final int RULES_LOCAL = 59;
    public static final int RULES_OPERATOR = 60;
    public static final int RULES_PREDICATES = 61;
    public static final int RULES_PREFILTER = 62;
    public static final int RULES_RESULT = 63;
    public static final int PROTOTYPE_ARG = 64;
    public static final int PROTOTYPE_RESULT = 65;
    public static final int SAMPLE_OPERATOR = 66;
    public static final int SAMPLE_TYPE = 67;
    public static final int STATE_QUERY = 68;
    public static final int SPECIALIZER = 69;
    public static final int SELECTOR = 70;
    public static final int MONITOR_OPERATOR = 71;
    public static final int STREAM_DEF = 72;
    public static final int TARGET = 73;
    public static final int TUPLE_PROTOTYPE = 74;
    public static final int TUPLE_FIELD_DEF = 75;
    public static final int TARGET_TUPLE = 76;
    public static final int TUPLE_FIELD = 77;
    public static final int TUPLE_REF = 78;
    public static final int TYPE = 79;
    public static final int ALL = 80;
    public static final int CANVAS = 81;
    public static final int CONST = 82;
    public static final int DEFAULT = 83;
    public static final int ELEMENT = 84;
    public static final int FILTER = 85;
    public static final int FROM = 86;
    public static final int GUIDE = 87;
    public static final int IMPORT = 88;
    public static final int LAYER = 89;
    public static final int LOCAL = 90;
    public static final int NULL = 91;
    public static final int OPERATOR = 92;
    public static final int ORDER = 93;
    public static final int PREFILTER = 94;
    public static final int JAVA = 95;
    public static final int TEMPLATE = 96;
    public static final int STREAM = 97;
    public static final int VIEW = 98;
    public static final int RENDER = 99;
    public static final int TRUE = 100;
    public static final int FALSE = 101;
    public static final int GROUP = 102;
    public static final int CLOSE_GROUP = 103;
    public static final int ARG = 104;
    public static final int CLOSE_ARG = 105;
    public static final int SEPARATOR = 106;
    public static final int DOT = 107;
    public static final int NAMESPACE = 108;
    public static final int GT = 109;
    public static final int GTE = 110;
    public static final int LT = 111;
    public static final int LTE = 112;
    public static final int EQ = 113;
    public static final int NEQ = 114;
    public static final int RE = 115;
    public static final int NRE = 116;
    public static final int DEFINE = 117;
    public static final int DYNAMIC = 118;
    public static final int ANIMATED = 119;
    public static final int ANIMATED_DYNAMIC = 120;
    public static final int DEFAULT_VALUE = 121;
    public static final int TUPLE_VALUE = 122;
    public static final int YIELDS = 123;
    public static final int GUIDE_YIELD = 124;
    public static final int GATE = 125;
    public static final int TAG = 126;
    public static final int ID = 127;
    public static final int TAGGED_ID = 128;
    public static final int ISLAND_BLOCK = 129;
    public static final int STRING = 130;
    public static final int DIGITS = 131;
    public static final int NESTED_BLOCK = 132;
    public static final int ESCAPE_SEQUENCE = 133;
    public static final int WS = 134;
    public static final int COMMENT = 135;

    /**
     * No other filter sequences are combined into this one; a new empty array is returned on each
     * call.
     */
    public TreeFilterSequence[] getDelegates() {
        return new TreeFilterSequence[] {};
    }

    /**
     * Starts with a fresh shared state, so backtracking depth begins at 0 and the failed flag is
     * false.
     */
    public ViewCanvasSingleDef(TreeNodeStream input) {
        this(input, new RecognizerSharedState());
    }

    /**
     * Takes a state object that other recognizers may also use, so the backtracking depth and
     * failed flag read and set by topdown are the shared ones.
     */
    public ViewCanvasSingleDef(TreeNodeStream input, RecognizerSharedState state) {
        super(input, state);
    }

    /**
     * Returns the table above, so type numbers in error reports map to readable names.
     */
    public String[] getTokenNames() {
        return ViewCanvasSingleDef.tokenNames;
    }

    /**
     * Returns a fixed absolute path naming the grammar source for this recognizer.
     */
    public String getGrammarFileName() {
        return "/Users/developer/Documents/workspace/Stencil/Core/stencil/parser/grammars/validators/ViewCanvasSingleDef.g";
    }

    public static void apply(Tree t) {
        TreeFilterSequence.apply(t);
    }

    // A view or canvas list holding more than one child is rejected.
    public final void topdown() throws RecognitionException {
        // A well-formed list has two outcomes: a single child ends in a failure signal, and more
        // children end in a ValidationException at backtracking depth 1 or a plain return at other
        // depths.
        try {
            // alt2 starts at 2, the canvas branch, and changes to 1 only for LIST_VIEW; any other
            // type leaves before the switch is reached.
            int alt2 = 2;
            final int LA2_0 = this.input.LA(1);
            // Any node other than LIST_VIEW and LIST_CANVAS is not this rule's concern.
            if (LA2_0 == LIST_VIEW) {
                alt2 = 1;
            } else {
                if (LA2_0 != LIST_CANVAS) {
                    // While backtracking, a mismatch only sets failed so the caller can move on;
                    // outside backtracking it becomes a NoViableAltException, which the handler at
                    // the bottom catches.
                    if (state.backtracking > 0) {
                        state.failed = true;
                        return;
                    }
                    final NoViableAltException nvae = new NoViableAltException("", 3, 0, this.input);
                    throw nvae;
                }
                alt2 = 2;
            }
            // Each case's loop leaves only by return or throw, so case 1 never falls through into
            // case 2.
            switch (alt2) {
                case 1: {
                    // The follow set passed here lists DOWN as the expected next node for recovery
                    // if LIST_VIEW does not match.
                    this.match(this.input, LIST_VIEW, ViewCanvasSingleDef.FOLLOW_LIST_VIEW_in_topdown71);
                    if (state.failed) {
                        return;
                    }
                    // The list must have children, so a childless list fails here.
                    this.match(this.input, Token.DOWN, null);
                    if (state.failed) {
                        return;
                    }
                    // matchAny takes the first child together with its whole subtree, so a child
                    // that has children of its own still counts as one.
                    this.matchAny(this.input);
                    if (state.failed) {
                        return;
                    }
                    // cnt1 counts children after the first: one child leaves it at 0, two children
                    // give 1, three give 2.
                    int cnt1 = 0;
                    while (true) {
                        int alt3 = 2;
                        final int LA3_0 = this.input.LA(1);
                        // Real token types count as another child; UP ends the list; anything else
                        // also leaves the loop.
                        if (LA3_0 >= AST_INVOKEABLE && LA3_0 <= T__138) {
                            alt3 = 1;
                        } else if (LA3_0 == Token.UP) {
                            alt3 = 2;
                        }
                        switch (alt3) {
                            case 1: {
                                // Each extra child is also consumed whole, so the loop steps from
                                // sibling to sibling rather than into nested nodes.
                                this.matchAny(this.input);
                                if (state.failed) {
                                    return;
                                }
                                ++cnt1;
                                continue;
                            }
                            default: {
                                // Example: a LIST_VIEW with children A and B arrives here with
                                // cnt1 = 1 and UP next, so UP is matched and the view error
                                // follows; with only A, cnt1 is 0 and the else branch runs
                                // instead.
                                if (cnt1 >= 1) {
                                    // UP closes the list before the error is raised.
                                    this.match(this.input, Token.UP, null);
                                    // If the node after the extra children was not UP, the match
                                    // fails here and, while backtracking, the rule stops without
                                    // raising the validation error.
                                    if (state.failed) {
                                        return;
                                    }
                                    // The validation error is raised only at backtracking depth
                                    // exactly 1; at depth 0 or deeper the rule returns after
                                    // consuming the whole list.
                                    if (state.backtracking == 1) {
                                        throw new ValidationException("More than one view definition found.");
                                    }
                                    return;
                                } else {
                                    // A single-child list is allowed; while backtracking it only
                                    // marks the rule as failed so nothing is reported.
                                    if (state.backtracking > 0) {
                                        state.failed = true;
                                        return;
                                    }
                                    // Outside backtracking, a lone child raises EarlyExitException
                                    // for decision 1, which the handler below reports and recovers
                                    // from.
                                    final EarlyExitException eee = new EarlyExitException(1, this.input);
                                    throw eee;
                                }
                            }
                        }
                    }
                }
                case 2: {
                    // Same steps as the view case, differing only in the token, the follow set,
                    // decision number 2 and the error message.
                    this.match(this.input, LIST_CANVAS, ViewCanvasSingleDef.FOLLOW_LIST_CANVAS_in_topdown86);
                    if (state.failed) {
                        return;
                    }
                    this.match(this.input, Token.DOWN, null);
                    if (state.failed) {
                        return;
                    }
                    this.matchAny(this.input);
                    if (state.failed) {
                        return;
                    }
                    // cnt2 counts canvas children after the first, exactly as cnt1 does for views.
                    int cnt2 = 0;
                    while (true) {
                        int alt4 = 2;
                        final int LA4_0 = this.input.LA(1);
                        if (LA4_0 >= AST_INVOKEABLE && LA4_0 <= T__138) {
                            alt4 = 1;
                        } else if (LA4_0 == Token.UP) {
                            alt4 = 2;
                        }
                        switch (alt4) {
                            case 1: {
                                this.matchAny(this.input);
                                if (state.failed) {
                                    return;
                                }
                                ++cnt2;
                                continue;
                            }
                            default: {
                                if (cnt2 >= 1) {
                                    this.match(this.input, Token.UP, null);
                                    if (state.failed) {
                                        return;
                                    }
                                    if (state.backtracking == 1) {
                                        // Reached only when at least two canvas children were
                                        // consumed and the list closed with UP.
                                        throw new ValidationException("More than one canvas definition found.");
                                    }
                                    return;
                                } else {
                                    if (state.backtracking > 0) {
                                        state.failed = true;
                                        return;
                                    }
                                    // Decision number 2 marks this early exit as coming from the
                                    // canvas loop rather than the view loop.
                                    final EarlyExitException eee = new EarlyExitException(2, this.input);
                                    throw eee;
                                }
                            }
                        }
                    }
                }
            }
        } catch (RecognitionException re) {
            // The no-viable-alternative and early-exit errors raised above are reported and
            // recovered from here rather than passed on to the caller.
            this.reportError(re);
            this.recover(this.input, re);
        }
    }

    /**
     * Each follow set is the single word 4L, that is 1 << 2, so only bit 2, the type of
     * Token.DOWN, is set: after a list token the one node expected is DOWN.
     */
    public static final BitSet FOLLOW_LIST_VIEW_in_topdown71 = new BitSet(new long[] { 4L });
    /**
     * Same single-bit DOWN set, used when matching LIST_CANVAS.
     */
    public static final BitSet FOLLOW_LIST_CANVAS_in_topdown86 = new BitSet(new long[] { 4L });
}
