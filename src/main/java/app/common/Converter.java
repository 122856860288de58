package app.common;

/**
 * Selection callback: T is the selected value, P its position.
 */
public interface Converter<T, P> {
    void onSuccess(T data, P position);

    void onFailure(P data);

    /**
     * Called with the clicked position alone; implementers that need it override this.
     */
    default void callBackMethod(P position) {
    }
}
