package stencil.interpreter.tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stencil.parser.string.OperatorInlineSimple;
import stencil.parser.tree.StencilTree;
import stencil.tuple.prototype.TupleFieldDef;
import stencil.tuple.prototype.TuplePrototype;

/**
 * Turns parts of a program's tree into the values the interpreter works with.
 */
public final class Freezer {
    private Freezer() {}

    /** From ^(SPECIALIZER ^(MAP_ENTRY[key] value)...) or ^(SPECIALIZER DEFAULT). */
    public static Specializer specializer(StencilTree spec) {
        Map<String, String> entries = new LinkedHashMap<>();
        // Only direct MAP_ENTRY children count, so ^(SPECIALIZER DEFAULT) gives an empty
        // specializer. A repeated key keeps its first place but takes its last value.
        for (StencilTree entry : spec.findAll(OperatorInlineSimple.MAP_ENTRY)) {
            // The value is the text of the entry's first child, so NUMBER[2] gives the string "2".
            entries.put(entry.getText(), entry.getChild(0).getText());
        }
        return new Specializer(entries);
    }

    /** From an OP_NAME or OPERATOR_BASE node: children prefix (or DEFAULT), name and facet. */
    public static MultiPartName multiName(StencilTree name) {
        StencilTree prefix = name.getChild(0);
        // A two-child name, as (OPERATOR_BASE DEFAULT ID[Dbl]), has no facet.
        String facet = name.getChildCount() > 2 ? name.getChild(2).getText() : null;
        return new MultiPartName(prefix.getType() == OperatorInlineSimple.DEFAULT ? null : prefix.getText(), name.getChild(1).getText(), facet);
    }

    /** From ^(TUPLE_PROTOTYPE ^(TUPLE_FIELD_DEF ID[field] type)...). */
    public static TuplePrototype prototype(StencilTree prototype) {
        List<TupleFieldDef> fields = new ArrayList<>();
        for (StencilTree field : prototype.findAll(OperatorInlineSimple.TUPLE_FIELD_DEF)) {
            // Only the field's name is kept; its type child, such as DEFAULT, is dropped.
            fields.add(new TupleFieldDef(field.getChild(0).getText()));
        }
        return new TuplePrototype(fields);
    }
}
