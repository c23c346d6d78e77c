/*
 * A single-method interface that receives an untyped payload to dispatch.
 */
package dispatch;

public interface MethodDispatcher {
    void dispatch(Object payload);
}
