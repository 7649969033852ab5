/*
 * Single-method callback that hands back a result as an untyped Object.
 */
package teldenix.com.three_d.Pojo;

public interface ValueCallback {
    void onResult(Object object);
}
