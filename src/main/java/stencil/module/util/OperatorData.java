package stencil.module.util;

/**
 * What a module records of an operator: the module it belongs to and the name it is known by.
 */
public final class OperatorData {
    private final String module;
    private final String name;

    public OperatorData(String module, String name) {
        this.module = module;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Module AdHoc and name Twice give "AdHoc::Twice".
        return module + "::" + name;
    }
}
