package stencil.module.operator.wrappers;

import stencil.display.DisplayLayer;
import stencil.module.operator.StencilOperator;
import stencil.module.util.OperatorData;

/**
 * The operator through which a program reaches one of its display layers, named after the layer.
 */
public class LayerOperator implements StencilOperator {
    private final OperatorData operatorData;
    private final DisplayLayer layer;

    public LayerOperator(String module, DisplayLayer layer) {
        this.layer = layer;
        // The layer's name is read once, here. It becomes the operator's name.
        operatorData = new OperatorData(module, layer.getName());
    }

    @Override
    public OperatorData getOperatorData() {
        return operatorData;
    }
}
