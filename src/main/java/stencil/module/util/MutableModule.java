package stencil.module.util;

import java.util.HashMap;
import java.util.Map;

import stencil.module.operator.StencilOperator;

/**
 * A module whose operators are added while a program compiles, such as the ad-hoc module that
 * holds the operators a program defines.
 */
public class MutableModule {
    private final ModuleData moduleData;
    /**
     * A HashMap keeps no order; the order of registration is kept in moduleData.
     */
    private final Map<String, StencilOperator> operators = new HashMap<>();

    public MutableModule(String name) {
        moduleData = new ModuleData(name);
    }

    public String getName() {
        return moduleData.getName();
    }

    public ModuleData getModuleData() {
        return moduleData;
    }

    /** The operator registered under the name, or null. */
    public StencilOperator getOperator(String name) {
        return operators.get(name);
    }

    /**
     * Registers the operator under the name its own data gives.
     */
    public void addOperator(StencilOperator operator) {
        addOperator(operator, operator.getOperatorData());
    }

    public void addOperator(StencilOperator operator, OperatorData data) {
        addOperator(data.getName(), operator, data);
    }

    /** Registers the operator under the name; the data recorded for it carries that name. */
    public void addOperator(String name, StencilOperator operator, OperatorData data) {
        operators.put(name, operator);
        // When the name differs from the operator's own, as for a reference Bar to Foo, new data
        // with this module and that name is recorded. This way Foo's entry is not reused for Bar.
        moduleData.addOperator(name.equals(data.getName()) ? data : new OperatorData(getName(), name));
    }
}
