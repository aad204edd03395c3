package androidx.databinding;

/**
 * The data-binding compiler's component interface (written by hand: no compiler runs here). The
 * app's layouts use no binding adapters of their own, so it declares none.
 */
public interface DataBindingComponent {
}
