/*
 * Keeps one Holder reference, fixed at construction by a final field.
 */
package unnamed;

public final class ValueHolder {
    public final Holder value;

    public ValueHolder(Holder initialValue) {
        value = initialValue;
    }
}
