package it.csi.custom.component.tree.exception;

/**
 * Raised when the tree cannot be written. It is unchecked, so TreeView.start keeps the signature
 * inherited from Component.
 */
public class TreeCreationException extends RuntimeException {
    private static final long serialVersionUID = -3520466128377307841L;

    public TreeCreationException(String message) {
        super(message);
    }
}
