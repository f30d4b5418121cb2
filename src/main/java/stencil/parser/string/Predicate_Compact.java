/*
 * Rewrites a parsed program tree in place in two passes run by downup. The first pass, flatPreds,
 * handles each PREDICATE subtree shaped PREDICATE(RULE(body, CALL_CHAIN(FUNCTION(invokeable,
 * OP_NAME(a, name, b), specializer, args, extra+))))). It replaces that subtree with a compact
 * PREDICATE node whose text is the OP_NAME middle child's text and whose only children are the
 * invokeable and args subtrees. The second pass, flatFilters, rebuilds each LIST_FILTERS node,
 * calling predList on every LIST_PREDICATES child so that the predicate lists' own children become
 * direct children of LIST_FILTERS. Each rule walks the shared node stream, builds its replacement
 * through the adaptor and splices it into the parent with replaceChildren, but only at
 * backtracking level 1.
 */
package stencil.parser.string;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.RuleReturnScope;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTreeAdaptor;
import org.antlr.runtime.tree.RewriteRuleNodeStream;
import org.antlr.runtime.tree.RewriteRuleSubtreeStream;
import org.antlr.runtime.tree.Tree;
import org.antlr.runtime.tree.TreeAdaptor;
import org.antlr.runtime.tree.TreeNodeStream;
import org.antlr.runtime.tree.TreeRuleReturnScope;

import stencil.parser.tree.StencilTree;

/**
* Flattens predicate rules into single PREDICATE nodes and
* lifts the predicate lists of filters into the filter list.
*/
public class Predicate_Compact extends TreeRewriteSequence {
	/**
	 * Names indexed by token type, so tokenNames[t] is the display name of type t; entries 0 to 3
	 * are the invalid, end-of-rule, DOWN and UP markers, and the list must stay aligned with the
	 * int constants below.
	 */
	public static final String[] tokenNames = new String[]{"<invalid>", "<EOR>", "<DOWN>", "<UP>", "AST_INVOKEABLE", "ANNOTATION", "BASIC", "CONSUMES", "CALL_CHAIN", "DIRECT_YIELD", "DYNAMIC_RULE", "DYNAMIC_REDUCER", "FUNCTION", "GUIDE_GENERATOR", "GUIDE_DIRECT", "GUIDE_SUMMARIZATION", "LIST_ARGS", "LIST_CONSUMES", "LIST_FILTERS", "LIST_GUIDES", "LIST_GUIDE_GENERATORS", "LIST_GUIDE_MONITORS", "LIST_GUIDE_SAMPLERS", "LIST_GLOBALS", "LIST_IMPORTS", "LIST_JAVAS", "LIST_LAYERS", "LIST_OPERATORS", "LIST_PREDICATES", "LIST_RULES", "LIST_SELECTORS", "LIST_STREAMS", "LIST_STREAM_DECLS", "LIST_STREAM_DEFS", "LIST_TEMPLATES", "LIST_CANVAS", "LIST_VIEW", "MAP_ENTRY", "NUMBER", "NO_UPDATE", "OPERATOR_INSTANCE", "OPERATOR_PROXY", "OPERATOR_REFERENCE", "OPERATOR_TEMPLATE", "OPERATOR_RULE", "OPERATOR_BASE", "OPERATOR_FACET", "OP_AS_ARG", "OP_NAME", "POST", "PRE", "PREDICATE", "PROGRAM", "PACK", "RESULT", "RULE", "RULES_DEFAULTS", "RULES_DYNAMIC", "RULES_FILTER", "RULES_LOCAL", "RULES_OPERATOR", "RULES_PREDICATES", "RULES_PREFILTER", "RULES_RESULT", "PROTOTYPE_ARG", "PROTOTYPE_RESULT", "SAMPLE_OPERATOR", "SAMPLE_TYPE", "STATE_QUERY", "SPECIALIZER", "SELECTOR", "MONITOR_OPERATOR", "STREAM_DEF", "TARGET", "TUPLE_PROTOTYPE", "TUPLE_FIELD_DEF", "TARGET_TUPLE", "TUPLE_FIELD", "TUPLE_REF", "TYPE", "ALL", "CANVAS", "CONST", "DEFAULT", "ELEMENT", "FILTER", "FROM", "GUIDE", "IMPORT", "LAYER", "LOCAL", "NULL", "OPERATOR", "ORDER", "PREFILTER", "JAVA", "TEMPLATE", "STREAM", "VIEW", "RENDER", "TRUE", "FALSE", "GROUP", "CLOSE_GROUP", "ARG", "CLOSE_ARG", "SEPARATOR", "DOT", "NAMESPACE", "GT", "GTE", "LT", "LTE", "EQ", "NEQ", "RE", "NRE", "DEFINE", "DYNAMIC", "ANIMATED", "ANIMATED_DYNAMIC", "DEFAULT_VALUE", "TUPLE_VALUE", "YIELDS", "GUIDE_YIELD", "GATE", "TAG", "ID", "TAGGED_ID", "ISLAND_BLOCK", "STRING", "DIGITS", "NESTED_BLOCK", "ESCAPE_SEQUENCE", "WS", "COMMENT", "'|'", "'-'", "'+'"};

    /**
     * End-of-input type, kept apart from the positive node types.
     */
    public static final int EOF=-1;
    /**
     * The three literal tokens at indexes 136 to 138 of tokenNames, the quoted '|', '-' and '+';
     * T__138 is the highest type and bounds the wildcard lookahead ranges in flatPreds and
     * predList.
     */
    public static final int T__136=136;
    public static final int T__137=137;
    public static final int T__138=138;
    /**
     * AST_INVOKEABLE is the lowest real node type; together with T__138 it forms the range that
     * the wildcard loops treat as "any node".
     */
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

    // delegates
    public TreeRewriteSequence[] getDelegates() {
        // No delegate rewriters are attached, so every rule this class runs is defined here.
        return new TreeRewriteSequence[] {};
    }

    public Predicate_Compact(TreeNodeStream input) {
        // Starts with a fresh shared state, whose backtracking level and failed flag every rule
        // consults.
        this(input, new RecognizerSharedState());
    }
    public Predicate_Compact(TreeNodeStream input, RecognizerSharedState state) {
        // The passed state carries the backtracking level that decides whether rules rewrite or
        // only test a match.
        super(input, state);
         
    }
    
    /**
     * Used for every node created, reparented or looked up during rewrites; each rule's rewrite
     * streams capture it when the rule starts, so a replacement only affects rules invoked later.
     */
    protected TreeAdaptor adaptor = new CommonTreeAdaptor();

    @Override
    public void setTreeAdaptor(TreeAdaptor adaptor) {
        this.adaptor = adaptor;
    }
    public TreeAdaptor getTreeAdaptor() {
        return adaptor;
    }

    public String[] getTokenNames() { return Predicate_Compact.tokenNames; }
    public String getGrammarFileName() { return "/Users/someuser/Documents/workspace/Stencil/Core/stencil/parser/grammars/transformers/Predicate_Compact.g"; }


	/** Take an arbitrary tree, return a StencilTree */
	public static StencilTree apply(Tree t) {
		// Delegates to TreeRewriteSequence.apply and narrows the result to StencilTree.
		return (StencilTree) TreeRewriteSequence.apply(t);
	}
	
	@Override
	public Object downup(Object tree) {
		// Order matters: flatPreds runs over the whole tree first, so when flatFilters lifts
		// predicate-list children they are already the compacted PREDICATE nodes.
		downup(tree, this, "flatPreds");
		downup(tree, this, "flatFilters");
		
		return tree;
	}


    public static class flatPreds_return extends TreeRuleReturnScope {
        /**
         * Holds the replacement PREDICATE tree after a rewrite; start, from the superclass, is the
         * matched PREDICATE node.
         */
        StencilTree tree;
        public Object getTree() { return tree; }
    };

    // $ANTLR start "flatPreds"
    public final Predicate_Compact.flatPreds_return flatPreds() throws RecognitionException {
        // Matches one fixed PREDICATE shape step by step and returns early with state.failed set
        // on any mismatch; only a full match at backtracking level 1 reaches the rewrite at the
        // end.
        Predicate_Compact.flatPreds_return retval = new Predicate_Compact.flatPreds_return();
        // The first node is kept as start so that the rewrite can find its parent and child index
        // for the splice.
        retval.start = input.LT(1);

        StencilTree root = null;
        StencilTree firstPred = null;
        StencilTree last = null;
        StencilTree function=null;
        StencilTree predicate=null;
        StencilTree rule=null;
        StencilTree ruleBody=null;
        StencilTree callChain=null;
        StencilTree opName=null;
        StencilTree opBody=null;
        StencilTree opArg=null;
        StencilTree opEnd=null;
        StencilTree invokeable=null;
        StencilTree name=null;
        StencilTree specializer=null;
        StencilTree args=null;

        StencilTree functionTree=null;
        StencilTree predicateTree=null;
        StencilTree ruleTree=null;
        StencilTree ruleBodyTree=null;
        StencilTree callChainTree=null;
        StencilTree opNameTree=null;
        StencilTree opBodyTree=null;
        StencilTree opArgTree=null;
        StencilTree opEndTree=null;
        StencilTree invokeableTree=null;
        StencilTree nameTree=null;
        StencilTree specializerTree=null;
        StencilTree argsTree=null;

        // These streams record the matched nodes, but the rewrite only uses the name text and the
        // invokeable and args subtrees.
        RewriteRuleNodeStream functionStream = new RewriteRuleNodeStream(adaptor,"token FUNCTION");
        RewriteRuleNodeStream callChainStream = new RewriteRuleNodeStream(adaptor,"token CALL_CHAIN");
        RewriteRuleNodeStream opNameStream = new RewriteRuleNodeStream(adaptor,"token OP_NAME");
        RewriteRuleNodeStream ruleStream = new RewriteRuleNodeStream(adaptor,"token RULE");
        RewriteRuleNodeStream predicateStream = new RewriteRuleNodeStream(adaptor,"token PREDICATE");


        try {
            {
            // last tracks the most recently entered node, and each saved copy restores it when a
            // level closes, so that after the final UP it points back at the PREDICATE node
            // itself.
            last=(StencilTree)input.LT(1);
            StencilTree savedPredicateLast = last;
            StencilTree firstInPredicate=null;

            last=(StencilTree)input.LT(1);
            // On a type mismatch while backtracking, match sets state.failed instead of throwing,
            // and the rule returns without touching the tree.
            predicate=(StencilTree)match(input,PREDICATE,FOLLOW_PREDICATE_in_flatPreds70); if (state.failed) return retval; 
            if ( state.backtracking==1 ) predicateStream.add(predicate);

            // firstPred remembers the PREDICATE root, which becomes the provisional return tree
            // inside the argument loop.
            if ( state.backtracking==1 && firstPred == null ) { firstPred = predicate; }

            // Requires PREDICATE to have children; a childless PREDICATE fails here.
            match(input, Token.DOWN, null); if (state.failed) return retval;

            last=(StencilTree)input.LT(1);
            StencilTree savedRuleLast = last;
            StencilTree firstInRule=null;

            last=(StencilTree)input.LT(1);
            rule=(StencilTree)match(input,RULE,FOLLOW_RULE_in_flatPreds73); if (state.failed) return retval; 
            if ( state.backtracking==1 ) ruleStream.add(rule);

            if ( state.backtracking==1 && firstInPredicate == null ) { firstInPredicate = rule; }

            match(input, Token.DOWN, null); if (state.failed) return retval;
            last=(StencilTree)input.LT(1);
            // The first child of RULE is captured as a wildcard; matchAny skips over its whole
            // subtree, whatever its type.
            ruleBody=(StencilTree)input.LT(1);

            matchAny(input); if (state.failed) return retval;
            if ( state.backtracking==1 && firstInRule == null ) { firstInRule = ruleBody; }

            last=(StencilTree)input.LT(1);
            StencilTree savedCallChainLast = last;
            StencilTree firstInCallChain=null;

            last=(StencilTree)input.LT(1);
            // The second child of RULE must be CALL_CHAIN, and its first child must be FUNCTION.
            callChain=(StencilTree)match(input,CALL_CHAIN,FOLLOW_CALL_CHAIN_in_flatPreds78); if (state.failed) return retval; 
            if ( state.backtracking==1 ) callChainStream.add(callChain);

            if ( state.backtracking==1 && firstInRule == null ) { firstInRule = callChain; }

            match(input, Token.DOWN, null); if (state.failed) return retval;

            last=(StencilTree)input.LT(1);
            StencilTree savedFunctionLast = last;
            StencilTree firstInFunction=null;

            last=(StencilTree)input.LT(1);
            function=(StencilTree)match(input,FUNCTION,FOLLOW_FUNCTION_in_flatPreds83); if (state.failed) return retval; 
            if ( state.backtracking==1 ) functionStream.add(function);

            if ( state.backtracking==1 && firstInCallChain == null ) { firstInCallChain = function; }

            match(input, Token.DOWN, null); if (state.failed) return retval;
            last=(StencilTree)input.LT(1);
            // The first child of FUNCTION, of any type and with any subtree, becomes the
            // invokeable child of the new PREDICATE.
            invokeable=(StencilTree)input.LT(1);

            matchAny(input); if (state.failed) return retval;
            if ( state.backtracking==1 && firstInFunction == null ) { firstInFunction = invokeable; }

            last=(StencilTree)input.LT(1);
            StencilTree savedOpNameLast = last;
            StencilTree firstInOpName=null;

            last=(StencilTree)input.LT(1);
            // The second child of FUNCTION must be an OP_NAME node with exactly three children,
            // checked by the UP match after the third wildcard.
            opName=(StencilTree)match(input,OP_NAME,FOLLOW_OP_NAME_in_flatPreds90); if (state.failed) return retval; 
            if ( state.backtracking==1 ) opNameStream.add(opName);

            if ( state.backtracking==1 && firstInFunction == null ) { firstInFunction = opName; }

            match(input, Token.DOWN, null); if (state.failed) return retval;
            last=(StencilTree)input.LT(1);
            opBody=(StencilTree)input.LT(1);

            matchAny(input); if (state.failed) return retval;
            if ( state.backtracking==1 && firstInOpName == null ) { firstInOpName = opBody; }

            last=(StencilTree)input.LT(1);
            // The middle OP_NAME child supplies the text of the new PREDICATE node; for OP_NAME(a,
            // X, b) the result is labelled "X".
            name=(StencilTree)input.LT(1);

            matchAny(input); if (state.failed) return retval;
            if ( state.backtracking==1 && firstInOpName == null ) { firstInOpName = name; }

            last=(StencilTree)input.LT(1);
            opEnd=(StencilTree)input.LT(1);

            matchAny(input); if (state.failed) return retval;
            if ( state.backtracking==1 && firstInOpName == null ) { firstInOpName = opEnd; }

            // Closing OP_NAME here rejects an OP_NAME with more than three children, and restoring
            // last keeps the splice range on the outer nodes.
            match(input, Token.UP, null); if (state.failed) return retval;
            last=savedOpNameLast;

            last=(StencilTree)input.LT(1);
            // The third child of FUNCTION is skipped as a specializer; the fourth becomes the args
            // child of the new PREDICATE.
            specializer=(StencilTree)input.LT(1);

            matchAny(input); if (state.failed) return retval;
            if ( state.backtracking==1 && firstInFunction == null ) { firstInFunction = specializer; }

            last=(StencilTree)input.LT(1);
            args=(StencilTree)input.LT(1);

            matchAny(input); if (state.failed) return retval;
            if ( state.backtracking==1 && firstInFunction == null ) { firstInFunction = args; }

            // At least one more child must follow the arguments
            int cnt1=0;
            loop1:
            do {
                // Consumes the remaining FUNCTION children as wildcards; alt1 stays 2 for UP and
                // for any type outside the node range, which ends the loop.
                int alt1=2;
                int LA1_0 = input.LA(1);

                // The range AST_INVOKEABLE to T__138 covers every real node type, so any node
                // counts as one more child.
                if ( (LA1_0>=AST_INVOKEABLE && LA1_0<=T__138) ) {
                    alt1=1;
                }
                else if ( (LA1_0==Token.UP) ) {
                    alt1=2;
                }


                switch (alt1) {
            	case 1 :
            	    {
            	    last=(StencilTree)input.LT(1);
            	    opArg=(StencilTree)input.LT(1);

            	    matchAny(input); if (state.failed) return retval;
            	    if ( state.backtracking==1 && firstInFunction == null ) { firstInFunction = opArg; }

            	    if ( state.backtracking==1 ) {
            	        // Points the return tree at the matched PREDICATE, or at its nil parent if
            	        // it has one, until the rewrite below replaces it.
            	        retval.tree = firstPred;
            	    	if ( adaptor.getParent(retval.tree)!=null && adaptor.isNil( adaptor.getParent(retval.tree) ) )
            	    	    retval.tree = (StencilTree)adaptor.getParent(retval.tree);
            		}

            	    }
            	    break;

            	default :
            	    // At least one child must follow args; with zero the loop fails instead of
            	    // breaking.
            	    if ( cnt1 >= 1 ) break loop1;
            	    // While backtracking, a missing child only marks failure; outside backtracking
            	    // it raises EarlyExitException, which the catch below reports.
            	    if (state.backtracking>0) {state.failed=true; return retval;}
                        EarlyExitException eee =
                            new EarlyExitException(1, input);
                        throw eee;
                }
                cnt1++;
            } while (true);


            // These four UP matches close FUNCTION, CALL_CHAIN, RULE and PREDICATE in turn, so
            // CALL_CHAIN may hold only FUNCTION, RULE only its two children, and PREDICATE only
            // RULE; any extra sibling makes a match fail.
            match(input, Token.UP, null); if (state.failed) return retval;
            last=savedFunctionLast;
             
            match(input, Token.UP, null); if (state.failed) return retval;
            last=savedCallChainLast;

            match(input, Token.UP, null); if (state.failed) return retval;
            last=savedRuleLast;

            match(input, Token.UP, null); if (state.failed) return retval;
            last=savedPredicateLast;

             
            // The rewrite runs only at backtracking level 1; at other levels the rule just reports
            // whether the shape matched.
            if ( state.backtracking==1 ) {
                // AST REWRITE
                // elements: invokeable, args
                // wildcard labels: args, invokeable
                retval.tree = root;
                RewriteRuleSubtreeStream stream_args=new RewriteRuleSubtreeStream(adaptor,"wildcard args",args);
                RewriteRuleSubtreeStream stream_inv=new RewriteRuleSubtreeStream(adaptor,"wildcard inv",invokeable);
                RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"rule retval",retval!=null?retval.tree:null);

                root = (StencilTree)adaptor.nil();
                // -> ^( PREDICATE[name] invokeable args )
                {
                    StencilTree root_1 = (StencilTree)adaptor.nil();
                    // A new PREDICATE node is created from the name text rather than reusing the
                    // old node, so the old RULE children are dropped; e.g. an OP_NAME middle child
                    // with text X yields a PREDICATE labelled X.
                    root_1 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(PREDICATE, name.getText()), root_1);

                    // The result is PREDICATE(invokeable, args); the RULE body, specializer and
                    // trailing FUNCTION children are all discarded.
                    adaptor.addChild(root_1, stream_inv.nextTree());
                    adaptor.addChild(root_1, stream_args.nextTree());

                    adaptor.addChild(root, root_1);
                }

                // rulePostProcessing collapses the nil wrapper around the single PREDICATE, so the
                // return tree is that PREDICATE node.
                retval.tree = (StencilTree)adaptor.rulePostProcessing(root);

                // start and last are both the original PREDICATE node, so exactly one child of its
                // parent is swapped for the new tree.
                input.replaceChildren(adaptor.getParent(retval.start),
                                      adaptor.getChildIndex(retval.start),
                                      adaptor.getChildIndex(last),
                                      retval.tree);
            }

            }
        }
        catch (RecognitionException re) {
            // Errors outside backtracking are reported and the stream is resynchronised, and the
            // partly filled retval is still returned.
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return retval;
    }
    // $ANTLR end "flatPreds"

    public static class flatFilters_return extends TreeRuleReturnScope {
        /**
         * Holds the rebuilt LIST_FILTERS tree after a rewrite.
         */
        StencilTree tree;
        public Object getTree() { return tree; }
    };

    // $ANTLR start "flatFilters"
    public final Predicate_Compact.flatFilters_return flatFilters() throws RecognitionException {
        // Rebuilds one LIST_FILTERS node; a childless node passes through, and a node with
        // children matches only if all of them are LIST_PREDICATES.
        Predicate_Compact.flatFilters_return retval = new Predicate_Compact.flatFilters_return();
        retval.start = input.LT(1);

        StencilTree root = null;
        StencilTree firstFilter = null;
        StencilTree last = null;
        StencilTree listFilters=null;
        List list_preds=null;
        RuleReturnScope preds = null;

        StencilTree listFiltersTree=null;

        // listFiltersStream provides the root of the rebuilt node, and streamPredList collects
        // each predList result.
        RewriteRuleNodeStream listFiltersStream = new RewriteRuleNodeStream(adaptor,"token LIST_FILTERS");
        RewriteRuleSubtreeStream streamPredList = new RewriteRuleSubtreeStream(adaptor,"rule predList");
        try {
            {
            last=(StencilTree)input.LT(1);
            StencilTree savedLast = last;
            StencilTree firstPredList=null;

            last=(StencilTree)input.LT(1);
            // A non-LIST_FILTERS node fails here, so the pass leaves every other node unchanged.
            listFilters=(StencilTree)match(input,LIST_FILTERS,FOLLOW_LIST_FILTERS_in_flatFilters138); if (state.failed) return retval; 
            if ( state.backtracking==1 ) listFiltersStream.add(listFilters);

            if ( state.backtracking==1 && firstFilter == null ) { firstFilter = listFilters; }

            // Children are optional: a LIST_FILTERS with no children skips the loop and is rebuilt
            // with no children.
            if ( input.LA(1)==Token.DOWN ) {
                match(input, Token.DOWN, null); if (state.failed) return retval;
                loop2:
                do {
                    int alt2=2;
                    int LA2_0 = input.LA(1);

                    // Only LIST_PREDICATES children continue the loop; any other child ends it,
                    // and the UP match that follows then fails.
                    if ( (LA2_0==LIST_PREDICATES) ) {
                        alt2=1;
                    }


                    switch (alt2) {
                	case 1 :
                	    {
                	    last=(StencilTree)input.LT(1);
                	    last=(StencilTree)input.LT(1);
                	    // The follow set is pushed for error recovery inside predList and popped
                	    // by the decrement below once it returns.
                	    pushFollow(FOLLOW_predList_in_flatFilters142);
                	    preds=predList();

                	    state._fsp--;
                	    if (state.failed) return retval;
                	    // Each predList result is added to list_preds whether or not backtracking
                	    // is at level 1, but it is only used by the rewrite.
                	    if ( state.backtracking==1 ) streamPredList.add(preds.getTree());
                	    if (list_preds==null) list_preds=new ArrayList();
                	    list_preds.add(preds.getTree());

                	    if ( state.backtracking==1 ) {
                	        // Provisional return tree, the matched LIST_FILTERS node or its nil
                	        // parent, which the rewrite below replaces.
                	        retval.tree = firstFilter;
                	    	if ( adaptor.getParent(retval.tree)!=null && adaptor.isNil( adaptor.getParent(retval.tree) ) )
                	    	    retval.tree = (StencilTree)adaptor.getParent(retval.tree);
                		}

                	    }
                	    break;

                	default :
                	    break loop2;
                    }
                } while (true);


                match(input, Token.UP, null); if (state.failed) return retval;
            }
            // Restoring last to the LIST_FILTERS node keeps the splice range to that one node,
            // although the loop moved last onto each list.
            last=savedLast;
             
            if ( state.backtracking==1 ) {
                // AST REWRITE
                // elements: LIST_FILTERS, preds
                retval.tree = root;
                RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"rule retval",retval!=null?retval.tree:null);
                // Streams over the collected predList results, in their original order.
                RewriteRuleSubtreeStream stream_preds=new RewriteRuleSubtreeStream(adaptor,"token preds",list_preds);
                root = (StencilTree)adaptor.nil();
                // -> ^( LIST_FILTERS ( preds )* )
                {
                    StencilTree root_1 = (StencilTree)adaptor.nil();
                    // The LIST_FILTERS node from the stream becomes the root of the rebuilt tree.
                    root_1 = (StencilTree)adaptor.becomeRoot(listFiltersStream.nextNode(), root_1);

                    while ( stream_preds.hasNext() ) {
                        // A predList result with several children is a nil-rooted list, and adding
                        // it adds those children directly; e.g. LIST_FILTERS(LIST_PREDICATES(p1,
                        // p2), LIST_PREDICATES(p3)) becomes LIST_FILTERS(p1, p2, p3).
                        adaptor.addChild(root_1, stream_preds.nextTree());

                    }
                    // Resets the stream after it has been drained.
                    stream_preds.reset();

                    adaptor.addChild(root, root_1);
                }

                retval.tree = (StencilTree)adaptor.rulePostProcessing(root);

                // Swaps the original LIST_FILTERS child of its parent for the rebuilt one, since
                // start and last are the same node.
                input.replaceChildren(adaptor.getParent(retval.start),
                                      adaptor.getChildIndex(retval.start),
                                      adaptor.getChildIndex(last),
                                      retval.tree);
            }

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return retval;
    }
    // $ANTLR end "flatFilters"

    public static class predList_return extends TreeRuleReturnScope {
        /**
         * Holds the flattened children of the matched LIST_PREDICATES, either a single node or a
         * nil-rooted list.
         */
        StencilTree tree;
        public Object getTree() { return tree; }
    };

    // $ANTLR start "predList"
    public final Predicate_Compact.predList_return predList() throws RecognitionException {
        // Turns one LIST_PREDICATES node into its bare children, so that the caller can splice
        // them into another list.
        Predicate_Compact.predList_return retval = new Predicate_Compact.predList_return();
        retval.start = input.LT(1);

        StencilTree root = null;
        StencilTree firstList = null;
        StencilTree last = null;
        StencilTree listPredicates=null;
        StencilTree preds=null;
        List list_preds=null;

        StencilTree listPredicatesTree=null;
        StencilTree predsTree=null;
        RewriteRuleNodeStream listPredicatesStream = new RewriteRuleNodeStream(adaptor,"token LIST_PREDICATES");

        try {
            {
            last=(StencilTree)input.LT(1);
            StencilTree savedLast = last;
            StencilTree firstInList=null;

            last=(StencilTree)input.LT(1);
            // Only reached from flatFilters, after it has seen a LIST_PREDICATES lookahead.
            listPredicates=(StencilTree)match(input,LIST_PREDICATES,FOLLOW_LIST_PREDICATES_in_predList161); if (state.failed) return retval; 
            if ( state.backtracking==1 ) listPredicatesStream.add(listPredicates);

            if ( state.backtracking==1 && firstList == null ) { firstList = listPredicates; }

            // An empty LIST_PREDICATES matches without entering the loop and contributes no
            // predicates.
            if ( input.LA(1)==Token.DOWN ) {
                match(input, Token.DOWN, null); if (state.failed) return retval;
                loop3:
                do {
                    int alt3=2;
                    int LA3_0 = input.LA(1);

                    // Any real node type is accepted as a list element; UP or any other marker
                    // ends the list.
                    if ( (LA3_0>=AST_INVOKEABLE && LA3_0<=T__138) ) {
                        alt3=1;
                    }


                    switch (alt3) {
                	case 1 :
                	    {
                	    last=(StencilTree)input.LT(1);
                	    preds=(StencilTree)input.LT(1);
                	    // matchAny consumes each element together with its whole subtree, so the
                	    // compact PREDICATE trees from the first pass are kept intact.
                	    matchAny(input); if (state.failed) return retval;
                	    if ( state.backtracking==1 && firstInList == null ) { firstInList = preds; }

                	    // list_preds keeps the elements in order for the rewrite, which re-emits
                	    // them unchanged.
                	    if (list_preds==null) list_preds=new ArrayList();
                	    list_preds.add(preds);

                	    if ( state.backtracking==1 ) {
                	        retval.tree = firstList;
                	    	if ( adaptor.getParent(retval.tree)!=null && adaptor.isNil( adaptor.getParent(retval.tree) ) )
                	    	    retval.tree = (StencilTree)adaptor.getParent(retval.tree);
                		}

                	    }
                	    break;

                	default :
                	    break loop3;
                    }
                } while (true);


                match(input, Token.UP, null); if (state.failed) return retval;
            }
            last=savedLast;
             
            if ( state.backtracking==1 ) {
                // AST REWRITE
                // elements: preds
                // wildcard labels: preds
                retval.tree = root;
                // Wildcard stream over the matched elements; with one element it yields that
                // element itself.
                RewriteRuleSubtreeStream stream_preds=new RewriteRuleSubtreeStream(adaptor,"wildcard preds",list_preds);
                RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"rule retval",retval!=null?retval.tree:null);
                root = (StencilTree)adaptor.nil();
                // -> ( preds )*
                {
                    while ( stream_preds.hasNext() ) {
                        // Children go straight onto a nil root with no LIST_PREDICATES node above
                        // them, so the result is a flat list rather than a subtree.
                        adaptor.addChild(root, stream_preds.nextTree());

                    }
                    stream_preds.reset();

                }

                // rulePostProcessing unwraps a nil root with exactly one child to that child; with
                // two or more children it keeps the nil list for flatFilters to unpack.
                retval.tree = (StencilTree)adaptor.rulePostProcessing(root);

                // Swaps the LIST_PREDICATES node in its parent for the flat result.
                input.replaceChildren(adaptor.getParent(retval.start),
                                      adaptor.getChildIndex(retval.start),
                                      adaptor.getChildIndex(last),
                                      retval.tree);
            }

            }
        }
        catch (RecognitionException re) {
            reportError(re);
            recover(input,re);
        }
        finally {
        }
        return retval;
    }
    // $ANTLR end "predList"

    public static final BitSet FOLLOW_PREDICATE_in_flatPreds70 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Follow sets passed to match and pushFollow, used only to resynchronise after a mismatch.
     */
    public static final BitSet FOLLOW_RULE_in_flatPreds73 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_CALL_CHAIN_in_flatPreds78 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_FUNCTION_in_flatPreds83 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_OP_NAME_in_flatPreds90 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_LIST_FILTERS_in_flatFilters138 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_predList_in_flatFilters142 = new BitSet(new long[]{0x0000000010000008L});
    public static final BitSet FOLLOW_LIST_PREDICATES_in_predList161 = new BitSet(new long[]{0x0000000000000004L});

}
