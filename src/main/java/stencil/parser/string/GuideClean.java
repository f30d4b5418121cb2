/*
 * Removes GUIDE_DIRECT and GUIDE_SUMMARIZATION wrapper nodes from a StencilTree, splicing each
 * wrapper's single child into the wrapper's place in its parent. The bottomup rule reads the
 * current node type, matches the wrapper together with exactly one child subtree, and rebuilds
 * that child as the replacement tree. The replacement is written back through
 * input.replaceChildren, so the node stream's underlying tree is changed in place. All tree edits
 * happen only when state.backtracking equals 1. When the shape does not match under backtracking,
 * the rule sets state.failed and returns without changing anything.
 */
package stencil.parser.string;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTreeAdaptor;
import org.antlr.runtime.tree.RewriteRuleNodeStream;
import org.antlr.runtime.tree.RewriteRuleSubtreeStream;
import org.antlr.runtime.tree.TreeAdaptor;
import org.antlr.runtime.tree.TreeNodeStream;
import org.antlr.runtime.tree.TreeRuleReturnScope;

import stencil.parser.tree.StencilTree;

/**
 * Tree rewriter for wrapper removal; its only rule is bottomup, which overrides the
 * TreeRewriteSequence hook.
 */
public class GuideClean extends TreeRewriteSequence {
    /**
     * Token display names, where an entry's array index equals its token type: index 14 is
     * GUIDE_DIRECT, matching the constant GUIDE_DIRECT=14, and indices 136 to 138 are the literals
     * '|', '-' and '+'.
     */
    public static final String[] tokenNames = new String[] {
        "<invalid>", "<EOR>", "<DOWN>", "<UP>", "AST_INVOKEABLE", "ANNOTATION", "BASIC", "CONSUMES", "CALL_CHAIN", "DIRECT_YIELD", "DYNAMIC_RULE", "DYNAMIC_REDUCER", "FUNCTION", "GUIDE_GENERATOR", "GUIDE_DIRECT", "GUIDE_SUMMARIZATION", "LIST_ARGS", "LIST_CONSUMES", "LIST_FILTERS", "LIST_GUIDES", "LIST_GUIDE_GENERATORS", "LIST_GUIDE_MONITORS", "LIST_GUIDE_SAMPLERS", "LIST_GLOBALS", "LIST_IMPORTS", "LIST_JAVAS", "LIST_LAYERS", "LIST_OPERATORS", "LIST_PREDICATES", "LIST_RULES", "LIST_SELECTORS", "LIST_STREAMS", "LIST_STREAM_DECLS", "LIST_STREAM_DEFS", "LIST_TEMPLATES", "LIST_CANVAS", "LIST_VIEW", "MAP_ENTRY", "NUMBER", "NO_UPDATE", "OPERATOR_INSTANCE", "OPERATOR_PROXY", "OPERATOR_REFERENCE", "OPERATOR_TEMPLATE", "OPERATOR_RULE", "OPERATOR_BASE", "OPERATOR_FACET", "OP_AS_ARG", "OP_NAME", "POST", "PRE", "PREDICATE", "PROGRAM", "PACK", "RESULT", "RULE", "RULES_DEFAULTS", "RULES_DYNAMIC", "RULES_FILTER", "RULES_LOCAL", "RULES_OPERATOR", "RULES_PREDICATES", "RULES_PREFILTER", "RULES_RESULT", "PROTOTYPE_ARG", "PROTOTYPE_RESULT", "SAMPLE_OPERATOR", "SAMPLE_TYPE", "STATE_QUERY", "SPECIALIZER", "SELECTOR", "MONITOR_OPERATOR", "STREAM_DEF", "TARGET", "TUPLE_PROTOTYPE", "TUPLE_FIELD_DEF", "TARGET_TUPLE", "TUPLE_FIELD", "TUPLE_REF", "TYPE", "ALL", "CANVAS", "CONST", "DEFAULT", "ELEMENT", "FILTER", "FROM", "GUIDE", "IMPORT", "LAYER", "LOCAL", "NULL", "OPERATOR", "ORDER", "PREFILTER", "JAVA", "TEMPLATE", "STREAM", "VIEW", "RENDER", "TRUE", "FALSE", "GROUP", "CLOSE_GROUP", "ARG", "CLOSE_ARG", "SEPARATOR", "DOT", "NAMESPACE", "GT", "GTE", "LT", "LTE", "EQ", "NEQ", "RE", "NRE", "DEFINE", "DYNAMIC", "ANIMATED", "ANIMATED_DYNAMIC", "DEFAULT_VALUE", "TUPLE_VALUE", "YIELDS", "GUIDE_YIELD", "GATE", "TAG", "ID", "TAGGED_ID", "ISLAND_BLOCK", "STRING", "DIGITS", "NESTED_BLOCK", "ESCAPE_SEQUENCE", "WS", "COMMENT", "'|'", "'-'", "'+'"
    };
    /**
     * Token type constants; each value must equal the position of the same name in tokenNames so
     * that error messages name the right token.
     */
    public static final int EOF=-1;
    /**
     * T__136 through T__138 are the types of the three quoted literal tokens at the end of
     * tokenNames.
     */
    public static final int T__136=136;
    public static final int T__137=137;
    public static final int T__138=138;
    public static final int AST_INVOKEABLE=4;
    public static final int ANNOTATION=5;
    public static final int BASIC=6;
    public static final int CONSUMES=7;
    public static final int CALL_CHAIN=8;
    public static final int DIRECT_YIELD=9;
    public static final int DYNAMIC_RULE=10;
    public static final int DYNAMIC_REDUCER=11;
    public static final int FUNCTION=12;
    public static final int GUIDE_GENERATOR=13;
    public static final int GUIDE_DIRECT=14;
    public static final int GUIDE_SUMMARIZATION=15;
    public static final int LIST_ARGS=16;
    public static final int LIST_CONSUMES=17;
    public static final int LIST_FILTERS=18;
    public static final int LIST_GUIDES=19;
    public static final int LIST_GUIDE_GENERATORS=20;
    public static final int LIST_GUIDE_MONITORS=21;
    public static final int LIST_GUIDE_SAMPLERS=22;
    public static final int LIST_GLOBALS=23;
    public static final int LIST_IMPORTS=24;
    public static final int LIST_JAVAS=25;
    public static final int LIST_LAYERS=26;
    public static final int LIST_OPERATORS=27;
    public static final int LIST_PREDICATES=28;
    public static final int LIST_RULES=29;
    public static final int LIST_SELECTORS=30;
    public static final int LIST_STREAMS=31;
    public static final int LIST_STREAM_DECLS=32;
    public static final int LIST_STREAM_DEFS=33;
    public static final int LIST_TEMPLATES=34;
    public static final int LIST_CANVAS=35;
    public static final int LIST_VIEW=36;
    public static final int MAP_ENTRY=37;
    public static final int NUMBER=38;
    public static final int NO_UPDATE=39;
    public static final int OPERATOR_INSTANCE=40;
    public static final int OPERATOR_PROXY=41;
    public static final int OPERATOR_REFERENCE=42;
    public static final int OPERATOR_TEMPLATE=43;
    public static final int OPERATOR_RULE=44;
    public static final int OPERATOR_BASE=45;
    public static final int OPERATOR_FACET=46;
    public static final int OP_AS_ARG=47;
    public static final int OP_NAME=48;
    public static final int POST=49;
    public static final int PRE=50;
    public static final int PREDICATE=51;
    public static final int PROGRAM=52;
    public static final int PACK=53;
    public static final int RESULT=54;
    public static final int RULE=55;
    public static final int RULES_DEFAULTS=56;
    public static final int RULES_DYNAMIC=57;
    public static final int RULES_FILTER=58;
    public static final int RULES_LOCAL=59;
    public static final int RULES_OPERATOR=60;
    public static final int RULES_PREDICATES=61;
    public static final int RULES_PREFILTER=62;
    public static final int RULES_RESULT=63;
    public static final int PROTOTYPE_ARG=64;
    public static final int PROTOTYPE_RESULT=65;
    public static final int SAMPLE_OPERATOR=66;
    public static final int SAMPLE_TYPE=67;
    public static final int STATE_QUERY=68;
    public static final int SPECIALIZER=69;
    public static final int SELECTOR=70;
    public static final int MONITOR_OPERATOR=71;
    public static final int STREAM_DEF=72;
    public static final int TARGET=73;
    public static final int TUPLE_PROTOTYPE=74;
    public static final int TUPLE_FIELD_DEF=75;
    public static final int TARGET_TUPLE=76;
    public static final int TUPLE_FIELD=77;
    public static final int TUPLE_REF=78;
    public static final int TYPE=79;
    public static final int ALL=80;
    public static final int CANVAS=81;
    public static final int CONST=82;
    public static final int DEFAULT=83;
    public static final int ELEMENT=84;
    public static final int FILTER=85;
    public static final int FROM=86;
    public static final int GUIDE=87;
    public static final int IMPORT=88;
    public static final int LAYER=89;
    public static final int LOCAL=90;
    public static final int NULL=91;
    public static final int OPERATOR=92;
    public static final int ORDER=93;
    public static final int PREFILTER=94;
    public static final int JAVA=95;
    public static final int TEMPLATE=96;
    public static final int STREAM=97;
    public static final int VIEW=98;
    public static final int RENDER=99;
    public static final int TRUE=100;
    public static final int FALSE=101;
    public static final int GROUP=102;
    public static final int CLOSE_GROUP=103;
    public static final int ARG=104;
    public static final int CLOSE_ARG=105;
    public static final int SEPARATOR=106;
    public static final int DOT=107;
    public static final int NAMESPACE=108;
    public static final int GT=109;
    public static final int GTE=110;
    public static final int LT=111;
    public static final int LTE=112;
    public static final int EQ=113;
    public static final int NEQ=114;
    public static final int RE=115;
    public static final int NRE=116;
    public static final int DEFINE=117;
    public static final int DYNAMIC=118;
    public static final int ANIMATED=119;
    public static final int ANIMATED_DYNAMIC=120;
    public static final int DEFAULT_VALUE=121;
    public static final int TUPLE_VALUE=122;
    public static final int YIELDS=123;
    public static final int GUIDE_YIELD=124;
    public static final int GATE=125;
    public static final int TAG=126;
    public static final int ID=127;
    public static final int TAGGED_ID=128;
    public static final int ISLAND_BLOCK=129;
    public static final int STRING=130;
    public static final int DIGITS=131;
    public static final int NESTED_BLOCK=132;
    public static final int ESCAPE_SEQUENCE=133;
    public static final int WS=134;
    public static final int COMMENT=135;
    /**
     * Returns an empty array because this rewriter delegates no rules to other rewriters.
     */
    public TreeRewriteSequence[ ] getDelegates() {
        return new TreeRewriteSequence[] {};
    }

    
      /**
       * Creates a fresh RecognizerSharedState, so backtracking starts at zero and failed starts
       * false.
       */
      public GuideClean(TreeNodeStream input) {
        this(input, new RecognizerSharedState());
      }
      /**
       * Lets a caller share recognizer state, including the backtracking level that gates every
       * rewrite in bottomup.
       */
      public GuideClean(TreeNodeStream input, RecognizerSharedState state) {
        super(input, state);
      }
      
    /**
     * Builds the nil root and post-processes the rewrite in bottomup; the results are cast to
     * StencilTree, so any replacement adaptor must produce StencilTree nodes.
     */
    protected TreeAdaptor adaptor = new CommonTreeAdaptor();

    @Override
    public void setTreeAdaptor(TreeAdaptor adaptor) {
        this.adaptor = adaptor;
    }
    /**
     * Returns the adaptor currently used for building rewrite trees.
     */
    public TreeAdaptor getTreeAdaptor() {
        return adaptor;
    }

    /**
     * Exposes the static tokenNames table so error reporting can turn token types into names.
     */
    public String[] getTokenNames() { return GuideClean.tokenNames; }
    public String getGrammarFileName() { return "/Users/developer/Documents/workspace/Stencil/Core/stencil/parser/grammars/transformers/guide/GuideClean.g"; }




    /**
     * Static entry point that passes t to TreeRewriteSequence.apply and casts whatever comes back
     * to StencilTree.
     */
    public static StencilTree apply(StencilTree t) {
      return (StencilTree) TreeRewriteSequence.apply(t);
    }


    /**
     * Result scope for bottomup; start is the node where the match began and tree is the
     * replacement subtree that was spliced in.
     */
    public static class bottomup_return extends TreeRuleReturnScope {
        StencilTree tree;
        public Object getTree() { return tree; }
    };

    // $ANTLR start "bottomup"
    // bottomup : ( ^( GUIDE_DIRECT g= . ) -> $g| ^( GUIDE_SUMMARIZATION g= . ) -> $g);
    @Override
    public final GuideClean.bottomup_return bottomup() throws RecognitionException {
        // retval is returned on every path, including early returns after a failed match, with
        // tree left null whenever no rewrite ran.
        GuideClean.bottomup_return retval = new GuideClean.bottomup_return();
        // The matched wrapper node is recorded here; the rewrite later uses its parent and child
        // index as the splice point.
        retval.start = input.LT(1);


        StencilTree root_0 = null;

        StencilTree firstTree=null;
        StencilTree last=null;
        StencilTree GUIDE_DIRECT1=null;
        StencilTree GUIDE_SUMMARIZATION2=null;
        StencilTree g=null;

        StencilTree GUIDE_DIRECT1_tree=null;
        StencilTree GUIDE_SUMMARIZATION2_tree=null;
        StencilTree g_tree=null;
        // The wrapper header nodes are collected into these streams only when backtracking is 1,
        // but the rewrite never reads them back, and this is what drops the header from the
        // result.
        RewriteRuleNodeStream stream_GUIDE_SUMMARIZATION=new RewriteRuleNodeStream(adaptor,"token GUIDE_SUMMARIZATION");
        RewriteRuleNodeStream stream_GUIDE_DIRECT=new RewriteRuleNodeStream(adaptor,"token GUIDE_DIRECT");
        try {
            // ( ^( GUIDE_DIRECT g= . ) -> $g| ^( GUIDE_SUMMARIZATION g= . ) -> $g)
            int alt1=2;
            // Only the type of the current node is inspected to pick the alternative; its children
            // are not examined until the chosen branch matches them.
            int LA1_0 = input.LA(1);

            if ( (LA1_0==GUIDE_DIRECT) ) {
                alt1=1;
            }
            else if ( (LA1_0==GUIDE_SUMMARIZATION) ) {
                alt1=2;
            }
            else {
                // Under backtracking a node that is not one of the two wrappers is a quiet miss:
                // the rule flags failure and leaves the tree untouched instead of throwing.
                if (state.backtracking>0) {state.failed=true; return retval;}
                NoViableAltException nvae =
                    new NoViableAltException("", 1, 0, input);

                throw nvae;
            }
            switch (alt1) {
                case 1 :
                    // ^( GUIDE_DIRECT g= . )
                    {

                    last = (StencilTree)input.LT(1);
                    // The wrapper node is saved so that, after its children are consumed, last can
                    // be reset to it and the splice covers only the wrapper's own child slot.
                    StencilTree saveLast=last;
                    StencilTree firstInner=null;

                    last = (StencilTree)input.LT(1);
                    GUIDE_DIRECT1=(StencilTree)match(input,GUIDE_DIRECT,FOLLOW_GUIDE_DIRECT_in_bottomup79); if (state.failed) return retval; 
                    if ( state.backtracking==1 ) stream_GUIDE_DIRECT.add(GUIDE_DIRECT1);

                    if ( state.backtracking==1&&firstTree==null ) {
                        firstTree=GUIDE_DIRECT1;
                    }

                    // Matching DOWN requires the wrapper to have at least one child; a childless
                    // wrapper fails here.
                    match(input, Token.DOWN, null); if (state.failed) return retval;
                    last = (StencilTree)input.LT(1);
                    // g is the wrapper's first child, captured before matchAny, which consumes
                    // that child together with all of its descendants.
                    g=(StencilTree)input.LT(1);
                    matchAny(input); if (state.failed) return retval;

                    if ( state.backtracking==1&&firstInner==null ) {
                        firstInner=g;
                    }


                    // Matching UP right after one wildcard means the wrapper must have exactly one
                    // child; a wrapper with two children, such as ^(GUIDE_DIRECT A B), fails here
                    // and is not rewritten.
                    match(input, Token.UP, null); if (state.failed) return retval;
                    // Restoring last to the wrapper makes the end index of the replacement equal
                    // the start index, so a single child position in the parent is replaced.
                    last = saveLast;

                    // AST REWRITE
                    // elements: g
                    // token labels: 
                    // rule labels: retval
                    // token list labels: 
                    // rule list labels: 
                    // wildcard labels: g
                    if ( state.backtracking==1 ) {
                    retval.tree = root_0;
                    RewriteRuleSubtreeStream stream_g=new RewriteRuleSubtreeStream(adaptor,"wildcard g",g);
                    RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"rule retval",retval!=null?(StencilTree)retval.getTree():null);

                    // A nil root collects the result; with g as its only child, rulePostProcessing
                    // below collapses it to g itself.
                    root_0 = (StencilTree)adaptor.nil();
                    // -> $g
                    {
                        adaptor.addChild(root_0, stream_g.nextTree());

                    }

                    retval.tree = (StencilTree)adaptor.rulePostProcessing(root_0);
                    // Writes the replacement into the live tree: for ^(LIST_GUIDES ^(GUIDE_DIRECT
                    // X)) the parent is LIST_GUIDES, and its child at the wrapper's index becomes
                    // X, giving ^(LIST_GUIDES X).
                    input.replaceChildren(adaptor.getParent(retval.start),
                              adaptor.getChildIndex(retval.start),
                              adaptor.getChildIndex(last),
                              retval.tree);}


                    }
                    break;
                case 2 :
                    // ^( GUIDE_SUMMARIZATION g= . )
                    {

                    last = (StencilTree)input.LT(1);
                    // As in the first branch, the wrapper is saved so the splice range collapses
                    // back to its single slot.
                    StencilTree saveLast=last;
                    StencilTree firstInner=null;

                    last = (StencilTree)input.LT(1);
                    GUIDE_SUMMARIZATION2=(StencilTree)match(input,GUIDE_SUMMARIZATION,FOLLOW_GUIDE_SUMMARIZATION_in_bottomup97); if (state.failed) return retval; 
                    if ( state.backtracking==1 ) stream_GUIDE_SUMMARIZATION.add(GUIDE_SUMMARIZATION2);

                    if ( state.backtracking==1&&firstTree==null ) {
                        firstTree=GUIDE_SUMMARIZATION2;
                    }

                    // A GUIDE_SUMMARIZATION node with no children fails at this DOWN match.
                    match(input, Token.DOWN, null); if (state.failed) return retval;
                    last = (StencilTree)input.LT(1);
                    // The first child is captured as g before matchAny skips the whole subtree it
                    // roots.
                    g=(StencilTree)input.LT(1);
                    matchAny(input); if (state.failed) return retval;

                    if ( state.backtracking==1&&firstInner==null ) {
                        firstInner=g;
                    }


                    // A second child under the wrapper makes this UP match fail, which leaves the
                    // wrapper in place.
                    match(input, Token.UP, null); if (state.failed) return retval;
                    last = saveLast;

                    // AST REWRITE
                    // elements: g
                    // token labels: 
                    // rule labels: retval
                    // token list labels: 
                    // rule list labels: 
                    // wildcard labels: g
                    if ( state.backtracking==1 ) {
                    retval.tree = root_0;
                    RewriteRuleSubtreeStream stream_g=new RewriteRuleSubtreeStream(adaptor,"wildcard g",g);
                    RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"rule retval",retval!=null?(StencilTree)retval.getTree():null);

                    root_0 = (StencilTree)adaptor.nil();
                    // -> $g
                    {
                        adaptor.addChild(root_0, stream_g.nextTree());

                    }

                    // The collapsed nil root is just g, so the wrapper's parent ends up holding
                    // the former grandchild directly.
                    retval.tree = (StencilTree)adaptor.rulePostProcessing(root_0);
                    // The replacement starts and ends at the wrapper's own index, because last was
                    // reset to the wrapper.
                    input.replaceChildren(adaptor.getParent(retval.start),
                              adaptor.getChildIndex(retval.start),
                              adaptor.getChildIndex(last),
                              retval.tree);}


                    }
                    break;

            }

        }
        catch (RecognitionException re) {
            // Only non-backtracking mismatches reach this handler, since under backtracking a
            // mismatch sets state.failed instead of throwing; the error is reported, recovery
            // consumes input, and retval is returned with no rewrite.
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return retval;
    }
    // $ANTLR end "bottomup"

    public static final BitSet FOLLOW_GUIDE_DIRECT_in_bottomup79 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Follow set passed to the GUIDE_SUMMARIZATION match and used by error recovery, just as the
     * GUIDE_DIRECT set is used by the first branch.
     */
    public static final BitSet FOLLOW_GUIDE_SUMMARIZATION_in_bottomup97 = new BitSet(new long[]{0x0000000000000004L});

}
