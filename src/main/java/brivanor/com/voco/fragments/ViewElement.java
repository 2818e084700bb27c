package brivanor.com.voco.fragments;

/**
 * A simple tuple that describes an element and the type
 * of element to be instantiated.
 */
class ViewElement {
    final ViewElementsInfo outer;
    final int type;
    final LazyContactItem item;

    /**
     * Used for separators and the placeholder. Their item is null, which getView checks before
     * adding a chat listener.
     */
    public ViewElement(ViewElementsInfo outer_, int type_) {
        super();
        outer = outer_;
        type = type_;
        item = null;
    }

    public ViewElement(ViewElementsInfo outer_, int type_, LazyContactItem item_) {
        super();
        outer = outer_;
        type = type_;
        item = item_;
    }

}
