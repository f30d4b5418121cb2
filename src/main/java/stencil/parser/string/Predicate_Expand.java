/*
 * Rewrites PREDICATE subtrees of a Stencil syntax tree so that each matched predicate becomes a
 * PREDICATE holding a RULE whose CALL_CHAIN invokes a comparison operator and stores its answer in
 * a field named RESULT. The static apply method hands a whole tree to TreeRewriteSequence.apply,
 * while topdown is the rule that handles one predicate node. In topdown, dfa2 predicts which of
 * three predicate shapes is at the cursor, the chosen case consumes it, builds the replacement
 * with the tree adaptor and splices it into the node stream with replaceChildren. opName turns an
 * operator symbol's text into the name placed under OP_NAME.
 */
package stencil.parser.string;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.BitSet;
import org.antlr.runtime.DFA;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTreeAdaptor;
import org.antlr.runtime.tree.RewriteRuleNodeStream;
import org.antlr.runtime.tree.RewriteRuleSubtreeStream;
import org.antlr.runtime.tree.Tree;
import org.antlr.runtime.tree.TreeAdaptor;
import org.antlr.runtime.tree.TreeNodeStream;
import org.antlr.runtime.tree.TreeRuleReturnScope;

import stencil.parser.string.util.Utilities;
import stencil.parser.tree.StencilTree;

/**
 * Holds the token vocabulary, the topdown rewrite rule, the operator-name lookup and the
 * prediction tables for the rule's single three-way decision. Matching state such as the failure
 * flag and backtracking level lives in the RecognizerSharedState passed to the constructor. The
 * adaptor field decides how replacement nodes are built.
 */
public class Predicate_Expand extends TreeRewriteSequence {
    /**
     * Indexed by token type, so each entry's position equals the value of the constant of the same
     * name below; for example entry 51 is "PREDICATE" and PREDICATE is 51. Error reporting reads
     * names from here, so the array and the constants must stay in step.
     */
    public static final String[] tokenNames = new String[] {
        "<invalid>", 
        "<EOR>", 
        "<DOWN>", 
        "<UP>", 
        "AST_INVOKEABLE", 
        "ANNOTATION", 
        "BASIC", 
        "CONSUMES", 
        "CALL_CHAIN", 
        "DIRECT_YIELD", 
        "DYNAMIC_RULE", 
        "DYNAMIC_REDUCER", 
        "FUNCTION", 
        "GUIDE_GENERATOR", 
        "GUIDE_DIRECT", 
        "GUIDE_SUMMARIZATION", 
        "LIST_ARGS", 
        "LIST_CONSUMES", 
        "LIST_FILTERS", 
        "LIST_GUIDES", 
        "LIST_GUIDE_GENERATORS", 
        "LIST_GUIDE_MONITORS", 
        "LIST_GUIDE_SAMPLERS", 
        "LIST_GLOBALS", 
        "LIST_IMPORTS", 
        "LIST_JAVAS", 
        "LIST_LAYERS", 
        "LIST_OPERATORS", 
        "LIST_PREDICATES", 
        "LIST_RULES", 
        "LIST_SELECTORS", 
        "LIST_STREAMS", 
        "LIST_STREAM_DECLS", 
        "LIST_STREAM_DEFS", 
        "LIST_TEMPLATES", 
        "LIST_CANVAS", 
        "LIST_VIEW", 
        "MAP_ENTRY", 
        "NUMBER", 
        "NO_UPDATE", 
        "OPERATOR_INSTANCE", 
        "OPERATOR_PROXY", 
        "OPERATOR_REFERENCE", 
        "OPERATOR_TEMPLATE", 
        "OPERATOR_RULE", 
        "OPERATOR_BASE", 
        "OPERATOR_FACET", 
        "OP_AS_ARG", 
        "OP_NAME", 
        "POST", 
        "PRE", 
        "PREDICATE", 
        "PROGRAM", 
        "PACK", 
        "RESULT", 
        "RULE", 
        "RULES_DEFAULTS", 
        "RULES_DYNAMIC", 
        "RULES_FILTER", 
        "RULES_LOCAL", 
        "RULES_OPERATOR", 
        "RULES_PREDICATES", 
        "RULES_PREFILTER", 
        "RULES_RESULT", 
        "PROTOTYPE_ARG", 
        "PROTOTYPE_RESULT", 
        "SAMPLE_OPERATOR", 
        "SAMPLE_TYPE", 
        "STATE_QUERY", 
        "SPECIALIZER", 
        "SELECTOR", 
        "MONITOR_OPERATOR", 
        "STREAM_DEF", 
        "TARGET", 
        "TUPLE_PROTOTYPE", 
        "TUPLE_FIELD_DEF", 
        "TARGET_TUPLE", 
        "TUPLE_FIELD", 
        "TUPLE_REF", 
        "TYPE", 
        "ALL", 
        "CANVAS", 
        "CONST", 
        "DEFAULT", 
        "ELEMENT", 
        "FILTER", 
        "FROM", 
        "GUIDE", 
        "IMPORT", 
        "LAYER", 
        "LOCAL", 
        "NULL", 
        "OPERATOR", 
        "ORDER", 
        "PREFILTER", 
        "JAVA", 
        "TEMPLATE", 
        "STREAM", 
        "VIEW", 
        "RENDER", 
        "TRUE", 
        "FALSE", 
        "GROUP", 
        "CLOSE_GROUP", 
        "ARG", 
        "CLOSE_ARG", 
        "SEPARATOR", 
        "DOT", 
        "NAMESPACE", 
        "GT", 
        "GTE", 
        "LT", 
        "LTE", 
        "EQ", 
        "NEQ", 
        "RE", 
        "NRE", 
        "DEFINE", 
        "DYNAMIC", 
        "ANIMATED", 
        "ANIMATED_DYNAMIC", 
        "DEFAULT_VALUE", 
        "TUPLE_VALUE", 
        "YIELDS", 
        "GUIDE_YIELD", 
        "GATE", 
        "TAG", 
        "ID", 
        "TAGGED_ID", 
        "ISLAND_BLOCK", 
        "STRING", 
        "DIGITS", 
        "NESTED_BLOCK", 
        "ESCAPE_SEQUENCE", 
        "WS", 
        "COMMENT", 
        "'|'", 
        "'-'", 
        "'+'"
    };
    /**
     * Token type reported at end of input.
     */
    public static final int EOF=-1;
    /**
     * Types 136 to 138 are the quoted literal tokens '|', '-' and '+', the last three entries of
     * tokenNames.
     */
    public static final int T__136=136;
    public static final int T__137=137;
    public static final int T__138=138;
    /**
     * Real token types start at 4; types 0 to 3 are taken by the invalid, end-of-rule, DOWN and UP
     * markers that open the name table.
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

    	/**
    	 * Uses no delegate rule sets; each call returns a new empty array.
    	 */
    	public TreeRewriteSequence[] getDelegates() {
    		return new TreeRewriteSequence[] {};
    	}

    	/**
    	 * Starts with a fresh shared state, so this instance's failure flag and backtracking level
    	 * begin unset and are not shared with any other recognizer.
    	 */
    	public Predicate_Expand(TreeNodeStream input) {
    		this(input, new RecognizerSharedState());
    	}
    	/**
    	 * Lets a caller pass in a shared state, so several recognizers can see the same failure
    	 * flag and backtracking level.
    	 */
    	public Predicate_Expand(TreeNodeStream input, RecognizerSharedState state) {
    		super(input, state);
    		
    	}
    	
    /**
     * Builds every replacement node in topdown. Each node it returns is cast to StencilTree, so
     * any adaptor installed here must produce StencilTree nodes, or a ClassCastException follows.
     */
    protected TreeAdaptor adaptor = new CommonTreeAdaptor();

    /**
     * Must be called before topdown runs if a different adaptor is wanted, since each rewrite
     * reads this field at the moment it builds nodes.
     */
    public void setTreeAdaptor(TreeAdaptor adaptor) {
        this.adaptor = adaptor;
    }
    public TreeAdaptor getTreeAdaptor() {
        return adaptor;
    }

    /**
     * Returns the shared static array itself, so a caller that writes into it changes the names
     * every instance reports.
     */
    public String[] getTokenNames() { return Predicate_Expand.tokenNames; }
    /**
     * Returns a fixed source path string that is used only for identification in diagnostics.
     */
    public String getGrammarFileName() { return "/Users/developer/Documents/workspace/Stencil/Core/stencil/parser/grammars/transformers/Predicate_Expand.g"; }


    	/**
    	 * Passes the tree to TreeRewriteSequence.apply and casts the result to StencilTree; a
    	 * result of any other type throws ClassCastException.
    	 */
    	public static StencilTree apply(Tree t){
    		return (StencilTree) TreeRewriteSequence.apply(t);
    	}
    	/**
    	 * Maps a comparison symbol to the operator name that topdown writes under OP_NAME. For
    	 * example, ">=" gives "GTE" and "!~" gives "NRE". The checks run in order and stop at the
    	 * first exact, case-sensitive match. A null symbol throws NullPointerException from
    	 * equals, and text with spaces around it matches nothing.
    	 */
    	public static String opName(String opSymbol){
    		if(opSymbol.equals("=")) return "EQ";       
    		if(opSymbol.equals("!=")) return "NEQ";       
    		if(opSymbol.equals(">")) return "GT";       
    		if(opSymbol.equals(">=")) return "GTE";       
    		if(opSymbol.equals("<")) return "LT";       
    		if(opSymbol.equals("<=")) return "LTE";       
    		if(opSymbol.equals("=~")) return "RE";       
    		if(opSymbol.equals("!~")) return "NRE";       
    		
    		// Any other text, including an empty string, ends here. This exception is not a
    		// RecognitionException, so topdown's catch block does not handle it and it reaches
    		// topdown's caller.
    		throw new RuntimeException("Could not find comparison operator name for "+opSymbol);
    	}

    /**
     * Carries topdown's result. start is the node where matching began, and tree is the rebuilt
     * predicate, which stays null unless a rewrite took place.
     */
    public static class topdown_return extends TreeRuleReturnScope {
        StencilTree tree;
        public Object getTree() { return tree; }
    };

    // $ANTLR start "topdown"
    // topdown : ( ^( PREDICATE ALL ) -> ^( PREDICATE ^( RULE ^( TARGET ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) ) ^( CALL_CHAIN ^( FUNCTION ^( OP_NAME DEFAULT ID[\"TrivialTrue\"] ID[\"query\"] ) ^( SPECIALIZER DEFAULT ) LIST_ARGS DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) ) ) ) ) | ^( PREDICATE lhs= . (patOp= RE |patOp= NRE ) pattern= STRING ) -> ^( PREDICATE ^( RULE ^( RESULT ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) ) ^( CALL_CHAIN ^( FUNCTION ^( OP_NAME DEFAULT ID[opName($patOp.getText())] ID[\"match\"] ) ^( SPECIALIZER ^( MAP_ENTRY[\"pattern\"] STRING[$pattern.getText()] ) ) ^( LIST_ARGS $lhs) DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) ) ) ) ) | ^( PREDICATE lhs= . op= . rhs= . ) -> ^( PREDICATE ^( RULE ^( RESULT ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) ) ^( CALL_CHAIN ^( FUNCTION ^( OP_NAME DEFAULT ID[opName($op.getText())] ID[\"query\"] ) ^( SPECIALIZER DEFAULT ) ^( LIST_ARGS $lhs $rhs) DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) ) ) ) ) );
    public final Predicate_Expand.topdown_return topdown() throws RecognitionException {
        // Created before any matching so that each early return on state.failed still hands back a
        // result object, with tree still null.
        Predicate_Expand.topdown_return retval = new Predicate_Expand.topdown_return();
        // The first node at the cursor, which is the PREDICATE node itself. Its parent and child
        // index later tell replaceChildren where to splice in the new tree.
        retval.start = input.LT(1);


        // Stays null until a rewrite starts. It then becomes a nil list whose only child is the
        // new PREDICATE tree.
        StencilTree root_0 = null;

        // Records the first node matched at the top level. It is only filled in at backtracking
        // level 1.
        StencilTree _first_0 = null;
        // Tracks the last node consumed at the current tree level. Its child index marks the end
        // of the span that replaceChildren replaces.
        StencilTree _last = null;

        StencilTree patOp=null;
        StencilTree pattern=null;
        StencilTree PREDICATE1=null;
        StencilTree ALL2=null;
        StencilTree PREDICATE3=null;
        StencilTree PREDICATE4=null;
        StencilTree lhs=null;
        StencilTree op=null;
        StencilTree rhs=null;

        StencilTree patOp_tree=null;
        StencilTree pattern_tree=null;
        StencilTree PREDICATE1_tree=null;
        StencilTree ALL2_tree=null;
        StencilTree PREDICATE3_tree=null;
        StencilTree PREDICATE4_tree=null;
        StencilTree lhs_tree=null;
        StencilTree op_tree=null;
        StencilTree rhs_tree=null;
        // Each rewrite stream collects matched nodes of one token type, so that the rewrite code
        // can pull them back out when it builds the replacement. Only streams for tokens that are
        // matched get filled, and only at backtracking level 1.
        RewriteRuleNodeStream stream_RE=new RewriteRuleNodeStream(adaptor,"token RE");
        RewriteRuleNodeStream stream_PREDICATE=new RewriteRuleNodeStream(adaptor,"token PREDICATE");
        RewriteRuleNodeStream stream_NRE=new RewriteRuleNodeStream(adaptor,"token NRE");
        RewriteRuleNodeStream stream_ALL=new RewriteRuleNodeStream(adaptor,"token ALL");
        RewriteRuleNodeStream stream_STRING=new RewriteRuleNodeStream(adaptor,"token STRING");
        // The three alternatives below are an always-true predicate, a regular-expression test,
        // and a general binary comparison. A failed match at backtracking level 0 raises a
        // RecognitionException, which the catch at the end handles.
        try {
            // ( ^( PREDICATE ALL ) -> ^( PREDICATE ^( RULE ^( TARGET ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) ) ^( CALL_CHAIN ^( FUNCTION ^( OP_NAME DEFAULT ID[\"TrivialTrue\"] ID[\"query\"] ) ^( SPECIALIZER DEFAULT ) LIST_ARGS DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) ) ) ) ) | ^( PREDICATE lhs= . (patOp= RE |patOp= NRE ) pattern= STRING ) -> ^( PREDICATE ^( RULE ^( RESULT ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) ) ^( CALL_CHAIN ^( FUNCTION ^( OP_NAME DEFAULT ID[opName($patOp.getText())] ID[\"match\"] ) ^( SPECIALIZER ^( MAP_ENTRY[\"pattern\"] STRING[$pattern.getText()] ) ) ^( LIST_ARGS $lhs) DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) ) ) ) ) | ^( PREDICATE lhs= . op= . rhs= . ) -> ^( PREDICATE ^( RULE ^( RESULT ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) ) ^( CALL_CHAIN ^( FUNCTION ^( OP_NAME DEFAULT ID[opName($op.getText())] ID[\"query\"] ) ^( SPECIALIZER DEFAULT ) ^( LIST_ARGS $lhs $rhs) DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) ) ) ) ) )
            int alt2=3;
            // The prediction looks down into the subtree before anything is consumed. A
            // regular-expression predicate also has three children, so it fits case 3's shape as
            // well; dfa2's prediction alone decides which rewrite it gets.
            alt2 = dfa2.predict(input);
            switch (alt2) {
                case 1 :
                    // ^( PREDICATE ALL )
                    {
                    	// Points _last at the PREDICATE node before the subtree is entered. That
                    	// value is saved just below and restored after UP, so the span handed to
                    	// replaceChildren covers only this one node.
                    	_last = (StencilTree)input.LT(1);
                    	{
                    	// Saves the outer _last so the matches inside the subtree, which move
                    	// _last to child nodes, do not change the span used at the top level.
                    	StencilTree _save_last_1 = _last;
                    	StencilTree _first_1 = null;
                    	_last = (StencilTree)input.LT(1);
                    	// At backtracking level above 0, a mismatch sets state.failed and returns
                    	// instead of throwing, so the check right after the match must stay.
                    	PREDICATE1=(StencilTree)match(input,PREDICATE,FOLLOW_PREDICATE_in_topdown87); if (state.failed) return retval; 
                    	// The node is kept only at backtracking level 1, the same level at which
                    	// the rewrite block reads it back.
                    	if ( state.backtracking==1 ) stream_PREDICATE.add(PREDICATE1);



                    	if ( state.backtracking==1 ) {
                    	if ( _first_0==null ) _first_0=PREDICATE1;}

                    	// DOWN and UP are the marker nodes the tree stream uses to show entry into
                    	// and exit from a node's children; matching them checks that ALL is the
                    	// only child.
                    	match(input, Token.DOWN, null); if (state.failed) return retval;
                    	_last = (StencilTree)input.LT(1);
                    	// The FOLLOW set passed here holds only UP, since ALL must be the last
                    	// child.
                    	ALL2=(StencilTree)match(input,ALL,FOLLOW_ALL_in_topdown89); if (state.failed) return retval; 
                    	if ( state.backtracking==1 ) stream_ALL.add(ALL2);



                    	// Restoring _last right after UP makes the replaced span begin and end at
                    	// the PREDICATE node.
                    	match(input, Token.UP, null); if (state.failed) return retval;
                    	_last = _save_last_1;
                    	}



                    // AST REWRITE
                    // elements: PREDICATE
                    // rule labels: retval
                    if ( state.backtracking==1 ) {
                    // stream_retval is built from this value. root_0 is still null at this point,
                    // so that stream starts empty.
                    retval.tree = root_0;
                    RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"rule retval",retval!=null?retval.tree:null);

                    // A nil node serves as a list head, so the rebuilt tree can be attached and
                    // then collapsed by rulePostProcessing.
                    root_0 = (StencilTree)adaptor.nil();
                    // -> ^( PREDICATE ^( RULE ^( TARGET ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) ) ^( CALL_CHAIN ^( FUNCTION ^( OP_NAME DEFAULT ID[\"TrivialTrue\"] ID[\"query\"] ) ^( SPECIALIZER DEFAULT ) LIST_ARGS DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) ) ) ) )
                    {
                        // ^( PREDICATE ^( RULE ^( TARGET ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) ) ^( CALL_CHAIN ^( FUNCTION ^( OP_NAME DEFAULT ID[\"TrivialTrue\"] ID[\"query\"] ) ^( SPECIALIZER DEFAULT ) LIST_ARGS DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) ) ) ) )
                        {
                        StencilTree root_1 = (StencilTree)adaptor.nil();
                        // The PREDICATE node matched above becomes the root of the new tree. This
                        // is why the rewrite requires the node to have been stored at backtracking
                        // level 1.
                        root_1 = (StencilTree)adaptor.becomeRoot(stream_PREDICATE.nextNode(), root_1);

                        // ^( RULE ^( TARGET ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) ) ^( CALL_CHAIN ... ) )
                        {
                        StencilTree root_2 = (StencilTree)adaptor.nil();
                        // Each becomeRoot on a fresh nil list makes the created node that list's
                        // root. Its later addChild calls then nest the parts in the order the rule
                        // lists them.
                        root_2 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(RULE, "RULE"), root_2);

                        // ^( TARGET ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) )
                        {
                        StencilTree root_3 = (StencilTree)adaptor.nil();
                        // Unlike cases 2 and 3, this alternative wraps the RESULT field tuple in a
                        // TARGET node rather than a RESULT node.
                        root_3 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(TARGET, "TARGET"), root_3);

                        // ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) )
                        {
                        StencilTree root_4 = (StencilTree)adaptor.nil();
                        root_4 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(TARGET_TUPLE, "TARGET_TUPLE"), root_4);

                        // ^( TUPLE_FIELD ID[\"RESULT\"] )
                        {
                        StencilTree root_5 = (StencilTree)adaptor.nil();
                        root_5 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(TUPLE_FIELD, "TUPLE_FIELD"), root_5);

                        // The ID text is "RESULT", so the answer of the call is written to a field
                        // of that name.
                        adaptor.addChild(root_5, (StencilTree)adaptor.create(ID, "RESULT"));

                        adaptor.addChild(root_4, root_5);
                        }

                        adaptor.addChild(root_3, root_4);
                        }

                        adaptor.addChild(root_2, root_3);
                        }

                        // ^( CALL_CHAIN ^( FUNCTION ^( OP_NAME DEFAULT ID[\"TrivialTrue\"] ID[\"query\"] ) ^( SPECIALIZER DEFAULT ) LIST_ARGS DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) ) )
                        {
                        StencilTree root_3 = (StencilTree)adaptor.nil();
                        // The call chain holds exactly one FUNCTION, which carries operator name,
                        // specializer, arguments, yield symbol and pack, in that order.
                        root_3 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(CALL_CHAIN, "CALL_CHAIN"), root_3);

                        // ^( FUNCTION ^( OP_NAME DEFAULT ID[\"TrivialTrue\"] ID[\"query\"] ) ^( SPECIALIZER DEFAULT ) LIST_ARGS DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) )
                        {
                        StencilTree root_4 = (StencilTree)adaptor.nil();
                        root_4 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(FUNCTION, "FUNCTION"), root_4);

                        // ^( OP_NAME DEFAULT ID[\"TrivialTrue\"] ID[\"query\"] )
                        {
                        StencilTree root_5 = (StencilTree)adaptor.nil();
                        root_5 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(OP_NAME, "OP_NAME"), root_5);

                        adaptor.addChild(root_5, (StencilTree)adaptor.create(DEFAULT, "DEFAULT"));
                        // For a predicate of ALL, the operator is TrivialTrue, called through its
                        // "query" facet. No comparison symbol is involved, so opName is not called
                        // here.
                        adaptor.addChild(root_5, (StencilTree)adaptor.create(ID, "TrivialTrue"));
                        adaptor.addChild(root_5, (StencilTree)adaptor.create(ID, "query"));

                        adaptor.addChild(root_4, root_5);
                        }

                        // ^( SPECIALIZER DEFAULT )
                        {
                        StencilTree root_5 = (StencilTree)adaptor.nil();
                        root_5 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(SPECIALIZER, "SPECIALIZER"), root_5);

                        adaptor.addChild(root_5, (StencilTree)adaptor.create(DEFAULT, "DEFAULT"));

                        adaptor.addChild(root_4, root_5);
                        }

                        // An empty argument list, since ALL has no operands.
                        adaptor.addChild(root_4, (StencilTree)adaptor.create(LIST_ARGS, "LIST_ARGS"));
                        // The yield node's text is whatever Utilities.genSym returns for the
                        // prefix "Frame". The call is made for each rewrite.
                        adaptor.addChild(root_4, (StencilTree)adaptor.create(DIRECT_YIELD, Utilities.genSym("Frame")));

                        // ^( PACK DEFAULT )
                        {
                        StencilTree root_5 = (StencilTree)adaptor.nil();
                        root_5 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(PACK, "PACK"), root_5);

                        adaptor.addChild(root_5, (StencilTree)adaptor.create(DEFAULT, "DEFAULT"));

                        adaptor.addChild(root_4, root_5);
                        }

                        adaptor.addChild(root_3, root_4);
                        }

                        adaptor.addChild(root_2, root_3);
                        }

                        adaptor.addChild(root_1, root_2);
                        }

                        // The rebuilt PREDICATE becomes the only child of the nil list root_0.
                        adaptor.addChild(root_0, root_1);
                        }

                    }


                    // rulePostProcessing removes the nil list root and leaves the PREDICATE tree
                    // built above as the result.
                    retval.tree = (StencilTree)adaptor.rulePostProcessing(root_0);
                    // Swaps the original PREDICATE subtree for the rebuilt one inside its parent.
                    // Start and end index are the same here, because _last was restored to the
                    // PREDICATE node, so exactly one child is replaced.
                    input.replaceChildren(adaptor.getParent(retval.start),
                                              adaptor.getChildIndex(retval.start),
                                              adaptor.getChildIndex(_last),
                                              retval.tree);

                    }


                    }
                    break;
                // A predicate with one left-hand operand, a regular-expression operator and a
                // STRING pattern. The pattern moves into the specializer, and only the left
                // operand becomes an argument.
                case 2 :
                    // ^( PREDICATE lhs= . (patOp= RE |patOp= NRE ) pattern= STRING )
                    {
                    	// Marks the PREDICATE node as the end of the span; this value is saved and
                    	// restored around the subtree as in case 1.
                    	_last = (StencilTree)input.LT(1);
                    	{
                    	StencilTree _save_last_1 = _last;
                    	StencilTree _first_1 = null;
                    	_last = (StencilTree)input.LT(1);
                    	PREDICATE3=(StencilTree)match(input,PREDICATE,FOLLOW_PREDICATE_in_topdown355); if (state.failed) return retval; 
                    	if ( state.backtracking==1 ) stream_PREDICATE.add(PREDICATE3);



                    	if ( state.backtracking==1 ) {
                    	if ( _first_0==null ) _first_0=PREDICATE3;}

                    	match(input, Token.DOWN, null); if (state.failed) return retval;
                    	_last = (StencilTree)input.LT(1);
                    	// The left operand may be any subtree. Its reference is taken before
                    	// matchAny consumes it, because the rewrite later needs the whole subtree,
                    	// not just its first node.
                    	lhs=(StencilTree)input.LT(1);
                    	// matchAny skips the entire subtree rooted at the current node, so lhs can
                    	// be a nested expression of any size.
                    	matchAny(input); if (state.failed) return retval;

                    	if ( state.backtracking==1 ) {
                    	if ( _first_1==null ) _first_1=lhs;}

                    	// (patOp= RE |patOp= NRE )
                    	int alt1=2;
                    	// Chooses between the two operator tokens by one token of lookahead; a
                    	// simple token test is enough here, so no DFA is needed.
                    	int LA1_0 = input.LA(1);

                    	if ( (LA1_0==RE) ) {
                    	    alt1=1;
                    	}
                    	else if ( (LA1_0==NRE) ) {
                    	    alt1=2;
                    	}
                    	else {
                    	    // While backtracking, a token other than RE or NRE marks the attempt
                    	    // as failed and returns quietly. At level 0 it throws instead.
                    	    if (state.backtracking>0) {state.failed=true; return retval;}
                    	    NoViableAltException nvae =
                    	        new NoViableAltException("", 1, 0, input);

                    	    // Thrown at backtracking level 0; the catch at the end of topdown
                    	    // reports it and recovers.
                    	    throw nvae;

                    	}
                    	switch (alt1) {
                    	    case 1 :
                    	        // patOp= RE
                    	        {
                    	        _last = (StencilTree)input.LT(1);
                    	        // patOp keeps the matched operator node, whose text opName later
                    	        // maps to RE or NRE.
                    	        patOp=(StencilTree)match(input,RE,FOLLOW_RE_in_topdown364); if (state.failed) return retval; 
                    	        if ( state.backtracking==1 ) stream_RE.add(patOp);


                    	        if ( state.backtracking==1 ) {
                    	        retval.tree =_first_0;
                    	        if ( adaptor.getParent(retval.tree)!=null && adaptor.isNil( adaptor.getParent(retval.tree) ) )
                    	            retval.tree =(StencilTree)adaptor.getParent(retval.tree);}

                    	        }
                    	        break;
                    	    case 2 :
                    	        // patOp= NRE
                    	        {
                    	        _last = (StencilTree)input.LT(1);
                    	        patOp=(StencilTree)match(input,NRE,FOLLOW_NRE_in_topdown370); if (state.failed) return retval; 
                    	        if ( state.backtracking==1 ) stream_NRE.add(patOp);


                    	        if ( state.backtracking==1 ) {
                    	        retval.tree =_first_0;
                    	        if ( adaptor.getParent(retval.tree)!=null && adaptor.isNil( adaptor.getParent(retval.tree) ) )
                    	            retval.tree =(StencilTree)adaptor.getParent(retval.tree);}

                    	        }
                    	        break;

                    	}

                    	_last = (StencilTree)input.LT(1);
                    	// The pattern must be a STRING token, and the FOLLOW set here holds only
                    	// UP, so nothing may follow it inside the predicate.
                    	pattern=(StencilTree)match(input,STRING,FOLLOW_STRING_in_topdown375); if (state.failed) return retval; 
                    	if ( state.backtracking==1 ) stream_STRING.add(pattern);



                    	// Closing the subtree here ensures the predicate has exactly these three
                    	// children; a fourth child would make this match fail.
                    	match(input, Token.UP, null); if (state.failed) return retval;
                    	_last = _save_last_1;
                    	}



                    // AST REWRITE
                    // elements: PREDICATE, lhs
                    // rule labels: retval
                    // wildcard labels: lhs
                    if ( state.backtracking==1 ) {
                    retval.tree = root_0;
                    // Wraps the already matched left operand so it can be attached to LIST_ARGS
                    // below.
                    RewriteRuleSubtreeStream stream_lhs=new RewriteRuleSubtreeStream(adaptor,"wildcard lhs",lhs);
                    RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"rule retval",retval!=null?retval.tree:null);

                    root_0 = (StencilTree)adaptor.nil();
                    // -> ^( PREDICATE ^( RULE ^( RESULT ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) ) ^( CALL_CHAIN ^( FUNCTION ^( OP_NAME DEFAULT ID[opName($patOp.getText())] ID[\"match\"] ) ^( SPECIALIZER ^( MAP_ENTRY[\"pattern\"] STRING[$pattern.getText()] ) ) ^( LIST_ARGS $lhs) DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) ) ) ) )
                    {
                        // ^( PREDICATE ^( RULE ^( RESULT ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) ) ^( CALL_CHAIN ^( FUNCTION ^( OP_NAME DEFAULT ID[opName($patOp.getText())] ID[\"match\"] ) ^( SPECIALIZER ^( MAP_ENTRY[\"pattern\"] STRING[$pattern.getText()] ) ) ^( LIST_ARGS $lhs) DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) ) ) ) )
                        {
                        StencilTree root_1 = (StencilTree)adaptor.nil();
                        // Reuses the matched PREDICATE node as the new root, as in case 1.
                        root_1 = (StencilTree)adaptor.becomeRoot(stream_PREDICATE.nextNode(), root_1);

                        // ^( RULE ^( RESULT ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) ) ^( CALL_CHAIN ... ) )
                        {
                        StencilTree root_2 = (StencilTree)adaptor.nil();
                        root_2 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(RULE, "RULE"), root_2);

                        // ^( RESULT ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) )
                        {
                        StencilTree root_3 = (StencilTree)adaptor.nil();
                        // Here the field tuple sits under RESULT, where case 1 uses TARGET.
                        root_3 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(RESULT, "RESULT"), root_3);

                        // ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) )
                        {
                        StencilTree root_4 = (StencilTree)adaptor.nil();
                        root_4 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(TARGET_TUPLE, "TARGET_TUPLE"), root_4);

                        // ^( TUPLE_FIELD ID[\"RESULT\"] )
                        {
                        StencilTree root_5 = (StencilTree)adaptor.nil();
                        root_5 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(TUPLE_FIELD, "TUPLE_FIELD"), root_5);

                        adaptor.addChild(root_5, (StencilTree)adaptor.create(ID, "RESULT"));

                        adaptor.addChild(root_4, root_5);
                        }

                        adaptor.addChild(root_3, root_4);
                        }

                        adaptor.addChild(root_2, root_3);
                        }

                        // ^( CALL_CHAIN ^( FUNCTION ^( OP_NAME DEFAULT ID[opName($patOp.getText())] ID[\"match\"] ) ^( SPECIALIZER ^( MAP_ENTRY[\"pattern\"] STRING[$pattern.getText()] ) ) ^( LIST_ARGS $lhs) DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) ) )
                        {
                        StencilTree root_3 = (StencilTree)adaptor.nil();
                        root_3 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(CALL_CHAIN, "CALL_CHAIN"), root_3);

                        // ^( FUNCTION ^( OP_NAME DEFAULT ID[opName($patOp.getText())] ID[\"match\"] ) ^( SPECIALIZER ^( MAP_ENTRY[\"pattern\"] STRING[$pattern.getText()] ) ) ^( LIST_ARGS $lhs) DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) )
                        {
                        StencilTree root_4 = (StencilTree)adaptor.nil();
                        root_4 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(FUNCTION, "FUNCTION"), root_4);

                        // ^( OP_NAME DEFAULT ID[opName($patOp.getText())] ID[\"match\"] )
                        {
                        StencilTree root_5 = (StencilTree)adaptor.nil();
                        root_5 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(OP_NAME, "OP_NAME"), root_5);

                        adaptor.addChild(root_5, (StencilTree)adaptor.create(DEFAULT, "DEFAULT"));
                        // Uses the operator node's text, not its token type. Text "=~" gives ID
                        // "RE" and "!~" gives "NRE"; any other text makes opName throw.
                        adaptor.addChild(root_5, (StencilTree)adaptor.create(ID, opName(patOp.getText())));
                        // The "match" facet is used here, where the other two cases use "query".
                        adaptor.addChild(root_5, (StencilTree)adaptor.create(ID, "match"));

                        adaptor.addChild(root_4, root_5);
                        }

                        // ^( SPECIALIZER ^( MAP_ENTRY[\"pattern\"] STRING[$pattern.getText()] ) )
                        {
                        StencilTree root_5 = (StencilTree)adaptor.nil();
                        root_5 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(SPECIALIZER, "SPECIALIZER"), root_5);

                        // ^( MAP_ENTRY[\"pattern\"] STRING[$pattern.getText()] )
                        {
                        StencilTree root_6 = (StencilTree)adaptor.nil();
                        // Creates a MAP_ENTRY whose text is the key "pattern".
                        root_6 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(MAP_ENTRY, "pattern"), root_6);

                        // Copies only the pattern's text into a new STRING node, so the matched
                        // STRING node itself is not moved into the new tree.
                        adaptor.addChild(root_6, (StencilTree)adaptor.create(STRING, pattern.getText()));

                        adaptor.addChild(root_5, root_6);
                        }

                        adaptor.addChild(root_4, root_5);
                        }

                        // ^( LIST_ARGS $lhs)
                        {
                        StencilTree root_5 = (StencilTree)adaptor.nil();
                        root_5 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(LIST_ARGS, "LIST_ARGS"), root_5);

                        // The sole argument is the left operand subtree; the pattern is passed
                        // only through the specializer.
                        adaptor.addChild(root_5, stream_lhs.nextTree());

                        adaptor.addChild(root_4, root_5);
                        }

                        // Gets its own symbol from Utilities.genSym with the "Frame" prefix, built
                        // the same way as in the other cases.
                        adaptor.addChild(root_4, (StencilTree)adaptor.create(DIRECT_YIELD, Utilities.genSym("Frame")));

                        // ^( PACK DEFAULT )
                        {
                        StencilTree root_5 = (StencilTree)adaptor.nil();
                        root_5 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(PACK, "PACK"), root_5);

                        adaptor.addChild(root_5, (StencilTree)adaptor.create(DEFAULT, "DEFAULT"));

                        adaptor.addChild(root_4, root_5);
                        }

                        adaptor.addChild(root_3, root_4);
                        }

                        adaptor.addChild(root_2, root_3);
                        }

                        adaptor.addChild(root_1, root_2);
                        }

                        adaptor.addChild(root_0, root_1);
                        }

                    }


                    retval.tree = (StencilTree)adaptor.rulePostProcessing(root_0);
                    input.replaceChildren(adaptor.getParent(retval.start),
                                              adaptor.getChildIndex(retval.start),
                                              adaptor.getChildIndex(_last),
                                              retval.tree);

                    }


                    }
                    break;
                // The general binary form, whose children are left operand, operator and right
                // operand, each of them any subtree. For example, PREDICATE(a, >, 5) becomes
                // PREDICATE(RULE(RESULT(TARGET_TUPLE(TUPLE_FIELD RESULT)),
                // CALL_CHAIN(FUNCTION(OP_NAME(DEFAULT GT query), SPECIALIZER(DEFAULT), LIST_ARGS(a
                // 5), DIRECT_YIELD, PACK(DEFAULT))))).
                case 3 :
                    // ^( PREDICATE lhs= . op= . rhs= . )
                    {
                    	_last = (StencilTree)input.LT(1);
                    	{
                    	StencilTree _save_last_1 = _last;
                    	StencilTree _first_1 = null;
                    	_last = (StencilTree)input.LT(1);
                    	PREDICATE4=(StencilTree)match(input,PREDICATE,FOLLOW_PREDICATE_in_topdown617); if (state.failed) return retval; 
                    	if ( state.backtracking==1 ) stream_PREDICATE.add(PREDICATE4);



                    	if ( state.backtracking==1 ) {
                    	if ( _first_0==null ) _first_0=PREDICATE4;}

                    	match(input, Token.DOWN, null); if (state.failed) return retval;
                    	_last = (StencilTree)input.LT(1);
                    	// Each operand reference is taken before matchAny consumes it, so the
                    	// whole subtree can be reattached under LIST_ARGS.
                    	lhs=(StencilTree)input.LT(1);
                    	matchAny(input); if (state.failed) return retval;

                    	if ( state.backtracking==1 ) {
                    	if ( _first_1==null ) _first_1=lhs;}

                    	_last = (StencilTree)input.LT(1);
                    	// The operator child is matched as any node. Its text only has to be a
                    	// symbol opName knows, and that is checked when the rewrite runs, not
                    	// during matching.
                    	op=(StencilTree)input.LT(1);
                    	matchAny(input); if (state.failed) return retval;

                    	if ( state.backtracking==1 ) {
                    	if ( _first_1==null ) _first_1=op;}

                    	_last = (StencilTree)input.LT(1);
                    	// The right operand may also be a nested subtree of any size.
                    	rhs=(StencilTree)input.LT(1);
                    	matchAny(input); if (state.failed) return retval;

                    	if ( state.backtracking==1 ) {
                    	if ( _first_1==null ) _first_1=rhs;}

                    	// Fails the match if the predicate has more than three children.
                    	match(input, Token.UP, null); if (state.failed) return retval;
                    	_last = _save_last_1;
                    	}



                    // AST REWRITE
                    // elements: PREDICATE, lhs, rhs
                    // rule labels: retval
                    // wildcard labels: lhs, rhs
                    if ( state.backtracking==1 ) {
                    retval.tree = root_0;
                    // Left and right operands each get their own stream, so the two are attached
                    // in lhs-then-rhs order below.
                    RewriteRuleSubtreeStream stream_rhs=new RewriteRuleSubtreeStream(adaptor,"wildcard rhs",rhs);
                    RewriteRuleSubtreeStream stream_lhs=new RewriteRuleSubtreeStream(adaptor,"wildcard lhs",lhs);
                    RewriteRuleSubtreeStream stream_retval=new RewriteRuleSubtreeStream(adaptor,"rule retval",retval!=null?retval.tree:null);

                    root_0 = (StencilTree)adaptor.nil();
                    // -> ^( PREDICATE ^( RULE ^( RESULT ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) ) ^( CALL_CHAIN ^( FUNCTION ^( OP_NAME DEFAULT ID[opName($op.getText())] ID[\"query\"] ) ^( SPECIALIZER DEFAULT ) ^( LIST_ARGS $lhs $rhs) DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) ) ) ) )
                    {
                        // ^( PREDICATE ^( RULE ^( RESULT ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) ) ^( CALL_CHAIN ^( FUNCTION ^( OP_NAME DEFAULT ID[opName($op.getText())] ID[\"query\"] ) ^( SPECIALIZER DEFAULT ) ^( LIST_ARGS $lhs $rhs) DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) ) ) ) )
                        {
                        StencilTree root_1 = (StencilTree)adaptor.nil();
                        // Takes the matched PREDICATE node as the root, just as the other two
                        // cases do.
                        root_1 = (StencilTree)adaptor.becomeRoot(stream_PREDICATE.nextNode(), root_1);

                        // ^( RULE ^( RESULT ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) ) ^( CALL_CHAIN ... ) )
                        {
                        StencilTree root_2 = (StencilTree)adaptor.nil();
                        root_2 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(RULE, "RULE"), root_2);

                        // ^( RESULT ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) )
                        {
                        StencilTree root_3 = (StencilTree)adaptor.nil();
                        root_3 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(RESULT, "RESULT"), root_3);

                        // ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) )
                        {
                        StencilTree root_4 = (StencilTree)adaptor.nil();
                        root_4 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(TARGET_TUPLE, "TARGET_TUPLE"), root_4);

                        // ^( TUPLE_FIELD ID[\"RESULT\"] )
                        {
                        StencilTree root_5 = (StencilTree)adaptor.nil();
                        root_5 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(TUPLE_FIELD, "TUPLE_FIELD"), root_5);

                        adaptor.addChild(root_5, (StencilTree)adaptor.create(ID, "RESULT"));

                        adaptor.addChild(root_4, root_5);
                        }

                        adaptor.addChild(root_3, root_4);
                        }

                        adaptor.addChild(root_2, root_3);
                        }

                        // ^( CALL_CHAIN ^( FUNCTION ^( OP_NAME DEFAULT ID[opName($op.getText())] ID[\"query\"] ) ^( SPECIALIZER DEFAULT ) ^( LIST_ARGS $lhs $rhs) DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) ) )
                        {
                        StencilTree root_3 = (StencilTree)adaptor.nil();
                        root_3 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(CALL_CHAIN, "CALL_CHAIN"), root_3);

                        // ^( FUNCTION ^( OP_NAME DEFAULT ID[opName($op.getText())] ID[\"query\"] ) ^( SPECIALIZER DEFAULT ) ^( LIST_ARGS $lhs $rhs) DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) )
                        {
                        StencilTree root_4 = (StencilTree)adaptor.nil();
                        root_4 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(FUNCTION, "FUNCTION"), root_4);

                        // ^( OP_NAME DEFAULT ID[opName($op.getText())] ID[\"query\"] )
                        {
                        StencilTree root_5 = (StencilTree)adaptor.nil();
                        root_5 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(OP_NAME, "OP_NAME"), root_5);

                        adaptor.addChild(root_5, (StencilTree)adaptor.create(DEFAULT, "DEFAULT"));
                        // The operator's text picks the function, for example "!=" gives "NEQ".
                        // The call goes through the "query" facet with a DEFAULT specializer.
                        adaptor.addChild(root_5, (StencilTree)adaptor.create(ID, opName(op.getText())));
                        adaptor.addChild(root_5, (StencilTree)adaptor.create(ID, "query"));

                        adaptor.addChild(root_4, root_5);
                        }

                        // ^( SPECIALIZER DEFAULT )
                        {
                        StencilTree root_5 = (StencilTree)adaptor.nil();
                        root_5 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(SPECIALIZER, "SPECIALIZER"), root_5);

                        adaptor.addChild(root_5, (StencilTree)adaptor.create(DEFAULT, "DEFAULT"));

                        adaptor.addChild(root_4, root_5);
                        }

                        // ^( LIST_ARGS $lhs $rhs)
                        {
                        StencilTree root_5 = (StencilTree)adaptor.nil();
                        root_5 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(LIST_ARGS, "LIST_ARGS"), root_5);

                        // Operand order is kept: left operand first, right operand second.
                        adaptor.addChild(root_5, stream_lhs.nextTree());
                        adaptor.addChild(root_5, stream_rhs.nextTree());

                        adaptor.addChild(root_4, root_5);
                        }

                        // Every rewrite asks Utilities.genSym for a yield symbol with the "Frame"
                        // prefix.
                        adaptor.addChild(root_4, (StencilTree)adaptor.create(DIRECT_YIELD, Utilities.genSym("Frame")));

                        // ^( PACK DEFAULT )
                        {
                        StencilTree root_5 = (StencilTree)adaptor.nil();
                        root_5 = (StencilTree)adaptor.becomeRoot((StencilTree)adaptor.create(PACK, "PACK"), root_5);

                        adaptor.addChild(root_5, (StencilTree)adaptor.create(DEFAULT, "DEFAULT"));

                        adaptor.addChild(root_4, root_5);
                        }

                        adaptor.addChild(root_3, root_4);
                        }

                        adaptor.addChild(root_2, root_3);
                        }

                        adaptor.addChild(root_1, root_2);
                        }

                        adaptor.addChild(root_0, root_1);
                        }

                    }


                    // Collapses the one-child nil list down to the new PREDICATE tree.
                    retval.tree = (StencilTree)adaptor.rulePostProcessing(root_0);
                    // Replaces only the original PREDICATE node in its parent, since start and
                    // _last are both that node.
                    input.replaceChildren(adaptor.getParent(retval.start),
                                              adaptor.getChildIndex(retval.start),
                                              adaptor.getChildIndex(_last),
                                              retval.tree);

                    }


                    }
                    break;

            }
        }
        catch (RecognitionException re) {
            // Handles recognition errors from any case, including the NoViableAltException thrown
            // inside case 2, by reporting them.
            reportError(re);
            // Recovery moves the stream on past the problem. retval is still returned, and its
            // tree is null unless a rewrite had already finished.
            recover(input,re);
        }
        // The caller gets the start node in every case, but a tree only when a rewrite block ran
        // at backtracking level 1.
        return retval;
    }
    // $ANTLR end "topdown"


    protected DFA2 dfa2 = new DFA2(this);
    /**
     * These packed strings feed the prediction made by dfa2; the static fields and block below
     * unpack them once, when the class loads.
     */
    static final String DFA2_eotS =
        "\16\uffff";
    static final String DFA2_eofS =
        "\16\uffff";
    static final String DFA2_minS =
        "\1\63\1\2\1\4\2\2\1\uffff\1\4\2\2\1\uffff\1\3\1\2\1\4\1\uffff";
    static final String DFA2_maxS =
        "\1\63\1\2\3\212\1\uffff\3\212\1\uffff\1\212\1\3\1\212\1\uffff";
    static final String DFA2_acceptS =
        "\5\uffff\1\1\3\uffff\1\3\3\uffff\1\2";
    static final String DFA2_specialS =
        "\16\uffff}>";
    /**
     * Holds one packed transition row per DFA state, so the number of rows equals the number of
     * states.
     */
    static final String[] DFA2_transitionS = {
            "\1\1",
            "\1\2",
            "L\4\1\3:\4",
            "\1\6\1\5o\11\1\7\1\10\26\11",
            "\1\6\1\uffffo\11\1\7\1\10\26\11",
            "",
            "\207\12",
            "\1\11\1\uffff~\11\1\13\b\11",
            "\1\11\1\uffff~\11\1\13\b\11",
            "",
            "\1\14\207\12",
            "\1\11\1\15",
            "o\11\1\7\1\10\26\11",
            ""
    };

    /**
     * Unpacked once into shared static arrays that all instances of DFA2 read.
     */
    static final short[] DFA2_eot = DFA.unpackEncodedString(DFA2_eotS);
    static final short[] DFA2_eof = DFA.unpackEncodedString(DFA2_eofS);
    static final char[] DFA2_min = DFA.unpackEncodedStringToUnsignedChars(DFA2_minS);
    static final char[] DFA2_max = DFA.unpackEncodedStringToUnsignedChars(DFA2_maxS);
    static final short[] DFA2_accept = DFA.unpackEncodedString(DFA2_acceptS);
    static final short[] DFA2_special = DFA.unpackEncodedString(DFA2_specialS);
    /**
     * Filled by the static block below, one unpacked row per entry of DFA2_transitionS.
     */
    static final short[][] DFA2_transition;

    static {
        // The row count comes from the packed array, so adding or removing a row changes the
        // number of states without other edits here.
        int numStates = DFA2_transitionS.length;
        DFA2_transition = new short[numStates][];
        for (int i=0; i<numStates; i++) {
            DFA2_transition[i] = DFA.unpackEncodedString(DFA2_transitionS[i]);
        }
    }

    /**
     * Supplies the tables for the rule's only multi-way decision, used by topdown through
     * dfa2.predict.
     */
    class DFA2 extends DFA {

        public DFA2(BaseRecognizer recognizer) {
            this.recognizer = recognizer;
            // Decision number 2 appears in errors raised from this DFA and must match the decision
            // it drives in topdown.
            this.decisionNumber = 2;
            this.eot = DFA2_eot;
            this.eof = DFA2_eof;
            this.min = DFA2_min;
            this.max = DFA2_max;
            this.accept = DFA2_accept;
            this.special = DFA2_special;
            this.transition = DFA2_transition;
        }
        /**
         * This text names the rule and its alternatives in error messages when no alternative
         * fits.
         */
        public String getDescription() {
            return "38:1: topdown : ( ^( PREDICATE ALL ) -> ^( PREDICATE ^( RULE ^( TARGET ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) ) ^( CALL_CHAIN ^( FUNCTION ^( OP_NAME DEFAULT ID[\"TrivialTrue\"] ID[\"query\"] ) ^( SPECIALIZER DEFAULT ) LIST_ARGS DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) ) ) ) ) | ^( PREDICATE lhs= . (patOp= RE |patOp= NRE ) pattern= STRING ) -> ^( PREDICATE ^( RULE ^( RESULT ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) ) ^( CALL_CHAIN ^( FUNCTION ^( OP_NAME DEFAULT ID[opName($patOp.getText())] ID[\"match\"] ) ^( SPECIALIZER ^( MAP_ENTRY[\"pattern\"] STRING[$pattern.getText()] ) ) ^( LIST_ARGS $lhs) DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) ) ) ) ) | ^( PREDICATE lhs= . op= . rhs= . ) -> ^( PREDICATE ^( RULE ^( RESULT ^( TARGET_TUPLE ^( TUPLE_FIELD ID[\"RESULT\"] ) ) ) ^( CALL_CHAIN ^( FUNCTION ^( OP_NAME DEFAULT ID[opName($op.getText())] ID[\"query\"] ) ^( SPECIALIZER DEFAULT ) ^( LIST_ARGS $lhs $rhs) DIRECT_YIELD[genSym(FRAME_SYM_PREFIX)] ^( PACK DEFAULT ) ) ) ) ) );";
        }
    }
 

    /**
     * Each FOLLOW set lists the token types allowed right after a match. Here 0x4 sets bit 2,
     * which is the type of DOWN, so the PREDICATE node must have children.
     */
    public static final BitSet FOLLOW_PREDICATE_in_topdown87 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Bit 3 is the type of UP, so ALL must be the last child.
     */
    public static final BitSet FOLLOW_ALL_in_topdown89 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_PREDICATE_in_topdown355 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The third word covers types 128 to 191, and its bit 2 is type 130, STRING, so a pattern
     * string must follow the operator.
     */
    public static final BitSet FOLLOW_RE_in_topdown364 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000004L});
    public static final BitSet FOLLOW_NRE_in_topdown370 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000004L});
    /**
     * Only UP may follow the pattern, so the pattern must be the predicate's last child.
     */
    public static final BitSet FOLLOW_STRING_in_topdown375 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_PREDICATE_in_topdown617 = new BitSet(new long[]{0x0000000000000004L});

}
