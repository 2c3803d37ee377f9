// Core library (not shipped with the parts): written from its callers in 001_tw/002_tw.
package tasty.deser;

/**
 * Moves one part of a T into a builder B (serialize) and back from a source S (parse).
 */
public interface Field<T, B, S> {
    void serialize(T source, B destination);

    void parse(S source, T destination);
}
