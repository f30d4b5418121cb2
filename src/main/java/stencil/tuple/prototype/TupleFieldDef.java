package stencil.tuple.prototype;

/**
 * A field of a tuple prototype.
 */
public final class TupleFieldDef {
    /**
     * Only the name is kept; the field's type from the tree is not.
     */
    private final String name;

    public TupleFieldDef(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
