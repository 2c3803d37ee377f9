// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.deser;

/**
 * Fills target from source.
 */
public interface Parser<T, S> {
    void parse(T target, S source);
}
