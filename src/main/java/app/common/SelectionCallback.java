package app.common;

/**
 * Selection callback: T is the selected value, P its position.
 */
public interface SelectionCallback<T, P> {
    void onSuccess(T data, P position);

    /**
     * On failure only a P is passed, named data here, with no selected value.
     */
    void onFailure(P data);
}
