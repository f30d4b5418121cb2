/*
 * Holds a fixed, ordered list of field definitions. List.copyOf takes a copy, so later changes to
 * the caller's list do not reach it.
 */
package stencil.tuple.prototype;

import java.util.List;

/**
 * The fields of a tuple, in order.
 */
public final class TuplePrototype {
    private final List<TupleFieldDef> fields;

    public TuplePrototype(List<TupleFieldDef> fields) {
        this.fields = List.copyOf(fields);
    }

    public int size() {
        return fields.size();
    }

    public TupleFieldDef get(int i) {
        return fields.get(i);
    }
}
