package res;

/** Theme attributes holding colours. */
public final class ColorAttrs {
    public static final int controlNormal = androidx.appcompat.R.attr.colorControlNormal;

    private ColorAttrs() {
    }
}
